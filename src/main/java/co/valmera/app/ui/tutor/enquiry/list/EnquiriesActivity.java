/*
 * Shows a tutor's enquiry list with paging, search, filters, sorting and multi-selection, and
 * starts bulk SMS or lead assignment for the selected enquiries. The activity is the view for
 * EnquiriesPresenter: it asks the presenter to load tutors and pages of enquiries, and the
 * presenter calls back through onTutorsLoaded, onEnquiriesLoaded and the refresh methods. The
 * filter, sort and search values live in the presenter, and fetchEnquiries always restarts paging
 * from the first page with them. Selection state is shared between selectAllMode, the selected and
 * deselected lists and the ll_select tag, and several methods keep these in step. Those values go
 * into the JSON sent to the SMS and assign-lead screens.
 */
package co.valmera.app.ui.tutor.enquiry.list;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.TutorBaseModel;
import co.valmera.app.data.model.caretaker.GetTutorsModel;
import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.data.model.enquiry.EnquiryListModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.composemessage.CreateMessageActivity;
import co.valmera.app.ui.tutor.enquiry.create.AddEnquiryActivity;
import co.valmera.app.ui.tutor.enquiry.create.AssignLeadActivity;
import co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsActivity;
import co.valmera.app.ui.tutor.enquiry.list.filter.EnquiryFilterActivity;
import co.valmera.app.ui.tutor.feemanagement.CaretakerTutorsAdapter;
import co.valmera.app.ui.tutor.feemanagement.settings.caretaker.CaretakerSettingsActivity;
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment;
import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import co.valmera.app.data.analytics.ActionTracker;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.tutor.enquiry.list.EnquiriesPresenter;
import co.valmera.app.ui.tutor.enquiry.list.EnquiryView;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DeeplinkHelper;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.ImageLoader;

import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class EnquiriesActivity extends BaseActivity implements EnquiryView, SearchView.OnQueryTextListener, CaretakerTutorsAdapter.TutorSelectListener {

    @Inject
    public EnquiriesPresenter<EnquiryView> presenter;

    @BindView(R.id.search_view)
    public SearchView search_view;

    @BindView(R.id.rv_enquiries)
    public RecyclerView rv_enquiries;

    @BindView(R.id.tv_no_enquiries)
    public TextView tv_no_enquiries;

    @BindView(R.id.ll_help_videos)
    public LinearLayout ll_help_videos;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;

    @BindView(R.id.iv_filter)
    public ImageView iv_filter;

    @BindView(R.id.iv_sortType)
    public ImageView iv_sortType;

    @BindView(R.id.ll_sort_type)
    public LinearLayout ll_sort_type;

    @BindView(R.id.ll_filter)
    public LinearLayout ll_filter;

    @BindView(R.id.ll_select)
    public LinearLayout ll_select;

    @BindView(R.id.tv_filter)
    public TextView tv_filter;

    @BindView(R.id.tv_sort_type)
    public TextView tv_sort_type;

    @BindView(R.id.tv_select)
    public TextView tv_select;

    @BindView(R.id.rl_selected)
    public RelativeLayout rl_selected;

    @BindView(R.id.cv_tutors)
    public CardView cv_tutors;

    @BindView(R.id.tv_name)
    public TextView tv_name;

    @BindView(R.id.iv_dp)
    public CircularImageView iv_dp;

    @BindView(R.id.tv_search)
    public TextView tv_search;

    /**
     * Both sheets are built once in setupViews and reused; the sort and message sheets are built
     * fresh on each use.
     */
    public com.google.android.material.bottomsheet.BottomSheetDialog chatOptionsDialog, caretakerDialog;
    public EnquiriesAdapter enquiriesAdapter;
    /**
     * Replaced on every non-empty keystroke, because a cancelled Timer cannot schedule new tasks.
     */
    public Timer searchTimer;
    /**
     * Holds every page loaded since the last fetchEnquiries, in order; it stays null until the
     * first page arrives.
     */
    public ArrayList<Enquiry> enquiries;
    /**
     * These values are stored as the ll_select tag, and checkSelection reads the tag back to
     * decide which way to toggle.
     */
    public String selectedTag = "CASE_SELECTED", unselectedTag = "CASE_UNSELECTED";
    public TutorBaseModel currentTutor;
    public CaretakerTutorsAdapter tutorsAdapter;
    /**
     * False when the account has no premium tutor to act for; enquiry loads then pass -1 and never
     * read currentTutor.
     */
    public boolean canAddEnquiry = true;
    public HelpVideoData helpVideo = null;
    /**
     * Created on the main thread, so posts from the search Timer's background thread run back on
     * the UI thread.
     */
    public final Handler handler = new Handler();
    /**
     * The raw search text, sent as "search" in the bulk SMS and assign-lead payloads; it stays
     * null while the query is empty.
     */
    public String searchQuery = null;
    /**
     * 1 means every enquiry matching the current query is selected, with deselectedEnquiries as
     * exceptions; 0 means only selectedEnquiries count. selectAllSearchMode tracks the same toggle
     * while a search is active.
     */
    public int selectAllMode = 0, selectAllSearchMode = 0;
    public ArrayList<Enquiry> selectedEnquiries = new ArrayList<>();
    public ArrayList<Enquiry> deselectedEnquiries = new ArrayList<>();
    /**
     * Built as a side effect of getSelectedIds(true), e.g. "Asha" or "Ravi and others".
     */
    public String multiEnquiryLabel = null;

    /**
     * Makes the PARAM_ENQUIRY_ID extra act only once, even though onEnquiriesLoaded runs for every
     * page.
     */
    public boolean enquiryIdHandled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiries);
        // Binding must come first, since it injects the presenter and the views that setupViews
        // uses.
        bindViews();
        setupViews();

        // The tutor list decides which tutor's enquiries to load, so the first enquiry fetch
        // starts from onTutorsLoaded, not from here.
        presenter.fetchTutors();
    }

    @Override
    public BaseViewModel getComponent() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_enquiries, menu);
        SearchManager searchManager = (SearchManager) EnquiriesActivity.this.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.item_search));
        searchView.setQueryHint("Search by Name/Course");
        searchView.setOnQueryTextListener(this);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Settings shows only when the current tutor is premium and is the signed-in user; until a
        // tutor is chosen it stays hidden.
        MenuItem itemSettings = menu.findItem(R.id.item_settings);
        if (currentTutor != null && currentTutor.getPremiumStatus() == AppConstants.YesNo.YES.getValue() &&
                currentTutor.getTutorId() == presenter.getCurrentUserId()) {
            itemSettings.setVisible(true);

        }
        else itemSettings.setVisible(false);
        return true;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) presenter.onDetach();
        // Drops any search that the debounce Timer posted but that has not run yet, so it cannot
        // fetch after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @OnClick(R.id.ll_sort_type)

    public void onSortByClicked() {
        trackEvent("sortBy");
        showSortSheet();
    }

    @OnClick(R.id.ll_filter)

    public void onFilterClicked() {
        trackEvent("filter");
        Intent intent = new Intent(this, EnquiryFilterActivity.class);
        // Passes the current filter state to the filter screen, which returns the edited values
        // under the same keys for request 653.
        intent.putParcelableArrayListExtra("param_statuses", presenter.getStatuses());
        intent.putParcelableArrayListExtra("param_followups", presenter.getFollowups());
        intent.putParcelableArrayListExtra("param_date", presenter.getDateFilters());
        intent.putParcelableArrayListExtra("param_activity_status", presenter.getActivityStatuses());
        intent.putParcelableArrayListExtra("param_assignee", presenter.getAssignees());
        intent.putParcelableArrayListExtra("param_class_sub", presenter.getClassSubjects());
        intent.putParcelableArrayListExtra("param_sources", presenter.getSources());
        intent.putExtra("param_start_date", presenter.getStartDate());
        intent.putExtra("param_end_date", presenter.getEndDate());
        startActivityForResult(intent, 653);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        else if (item.getItemId() == R.id.item_add) {
            trackEvent("addIcon");
            if (canAddEnquiry) {
                // Non-premium owners are offered the upgrade; when the tutor being viewed belongs
                // to someone else, only a toast is shown.
                if (currentTutor.getPremiumStatus() == AppConstants.YesNo.YES.getValue()) openAddEnquiry();
                else {

                    if (currentTutor.getTutorId() == presenter.getCurrentUserId()) {
                        UpgradeProTutorFragment upgradeProTutorFragment = new UpgradeProTutorFragment();
                        upgradeProTutorFragment.show(getSupportFragmentManager(), UpgradeProTutorFragment.TAG);
                    }
                    else showToast("Owner premium expired!!");

                }
            }
            else onError("You can't Add Enquiry");
            return true;
        }
        else if (item.getItemId() == R.id.item_settings) {
            trackEvent("settings");
            // Returns nothing here, so the settings item also falls through to the superclass
            // handler.
            startActivity(new Intent(this, CaretakerSettingsActivity.class).putExtra("PARAM_VIEW_TYPE", 102));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 653 comes back from the filter screen: every filter is copied into the presenter before
        // refetching, so the new query uses all of them.
        if (requestCode == 653 && resultCode == RESULT_OK) {
            presenter.setStatuses(data.getParcelableArrayListExtra("param_statuses"));
            presenter.setFollowups(data.getParcelableArrayListExtra("param_followups"));
            presenter.setDateFilters(data.getParcelableArrayListExtra("param_date"));
            presenter.setActivityStatuses(data.getParcelableArrayListExtra("param_activity_status"));
            presenter.setAssignees(data.getParcelableArrayListExtra("param_assignee"));
            presenter.setClassSubjects(data.getParcelableArrayListExtra("param_class_sub"));
            presenter.setSources(data.getParcelableArrayListExtra("param_sources"));
            presenter.setStartDate(data.getStringExtra("param_start_date"));
            presenter.setEndDate(data.getStringExtra("param_end_date"));

            // The param_is_any_set flag only changes how the filter button looks and resets the
            // selection; the values were already stored above.
            if (data.getBooleanExtra("param_is_any_set", false)) applyFilterState();
            else clearFilterState();
            fetchEnquiries();
        }
        else if (requestCode == 868 && resultCode == RESULT_OK) {
            fetchEnquiries();
        }
        else if (requestCode == 9011 && resultCode == RESULT_OK) {
            fetchEnquiries();
        }
        else if (requestCode == 123 && resultCode == RESULT_OK) {
            refreshData(true);
        }
    }

    /**
     * Records the action in upper case under "enquiryUtil"; any failure is printed and swallowed,
     * so analytics errors never stop the UI action that called it.
     */
    public final void trackEvent(String eventName) {
        try {
            eventName = eventName.toUpperCase();
            HashMap<String, Object> props = new HashMap<>();
            props.put("enquiryUtil", eventName);
            ActionTracker.Analytics.trackEnquiryUtil(this, props);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideRefreshing() {
        swipe_refresh_layout.setRefreshing(false);
    }

    @Override
    public void showRefreshing() {
        swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public boolean isLoading() {
        // Reports true when the refresh spinner is not showing, and false when the layout is
        // missing.
        return swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing();
    }

    @Override
    public void onEnquiriesLoaded(EnquiryListModel enquiryListModel) {
        // Appends each page to the running list; fetchEnquiries clears it first, so a fresh query
        // starts empty.
        if (enquiries == null) enquiries = new ArrayList<>();
        enquiries.addAll(enquiryListModel.getEnquiryModel().getEnquiries());

        // Passes the whole accumulated list plus the selection state, so the adapter can mark rows
        // chosen through select-all or through explicit picks.
        enquiriesAdapter.replaceEnquiries(enquiries, selectAllMode, selectedEnquiries, deselectedEnquiries);

        if (enquiriesAdapter.getItemCount() < 1) tv_no_enquiries.setVisibility(View.VISIBLE);
        else tv_no_enquiries.setVisibility(View.GONE);

        // With no search, the toggle is lit only when select-all is on with no exceptions; during
        // a search, the adapter decides from the loaded rows.
        if (TextUtils.isEmpty(search_view.getQuery())) {
            if (selectAllMode == 1 && deselectedEnquiries.size() == 0) setSelectAllState(true);
            else setSelectAllState(false);
        }
        else setSelectAllState(enquiriesAdapter.areAllSelected());

        // Explicit picks that cover only some loaded rows, or any deselection, force the toggle
        // off; e.g. 20 loaded with 5 selected turns it off.
        if ((selectedEnquiries.size() > 0 && enquiries.size() > selectedEnquiries.size()) ||
                deselectedEnquiries.size() > 0)
            setSelectAllState(false);

        if (getSupportActionBar() != null) {

            getSupportActionBar().setTitle("Enquiries");
            // The subtitle shows the server's total count, not the number of rows loaded so far.
            getSupportActionBar().setSubtitle(String.format(Locale.getDefault(), "%d enquiries", enquiryListModel.getEnquiryModel().getTotalCount()));
        }

        // The flag is set only after a successful parse and lookup, so a failure is logged and
        // tried again on the next page load.
        if (!enquiryIdHandled && getIntent().hasExtra("PARAM_ENQUIRY_ID") && getIntent().getStringExtra("PARAM_ENQUIRY_ID") != null) {
            try {
                int enquiryId = Integer.parseInt(getIntent().getStringExtra("PARAM_ENQUIRY_ID"));
                enquiriesAdapter.reportEnquiryById(enquiryId);
                enquiryIdHandled = true;
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    @OnClick(R.id.cv_tutors)

    public void onCaretakerCardClicked() {
        trackEvent("selectTutors");
        caretakerDialog.show();
    }

    @OnClick(R.id.ll_select)
    public void checkSelection() {
        trackEvent("selectAll");
        // Without a search, the toggle switches the query-wide mode and clears both lists, so no
        // old exceptions carry over.
        if (TextUtils.isEmpty(search_view.getQuery())) {
            if (ll_select.getTag().equals(unselectedTag)) {
                selectAllMode = 1;
                ll_select.setTag(selectedTag);
            }
            else {
                selectAllMode = 0;
                ll_select.setTag(unselectedTag);
            }

            selectedEnquiries.clear();
            deselectedEnquiries.clear();
            applySelectMode(selectAllMode);

        }
        else {
            // During a search, select-all cannot use the query-wide mode, so the loaded rows are
            // moved into the selected or the deselected list instead. They are removed from both
            // lists first so that no row ends up in both.
            if (ll_select.getTag().equals(unselectedTag)) {
                selectAllSearchMode = 1;
                ll_select.setTag(selectedTag);

                selectedEnquiries.removeAll(enquiries);
                deselectedEnquiries.removeAll(enquiries);
                selectedEnquiries.addAll(enquiries);
            }
            else {
                selectAllSearchMode = 0;
                ll_select.setTag(unselectedTag);

                selectedEnquiries.removeAll(enquiries);
                deselectedEnquiries.removeAll(enquiries);
                deselectedEnquiries.addAll(enquiries);
            }

            applySelectMode(selectAllSearchMode);

        }

    }

    /**
     * The parameter shadows the field, so the search branch of checkSelection can pass
     * selectAllSearchMode without changing selectAllMode.
     */
    public final void applySelectMode(int selectAllMode) {
        if (enquiriesAdapter != null) {
            enquiriesAdapter.setAllSelected(selectAllMode);
        }
        setSelectAllState(selectAllMode == 1);
    }

    @OnClick(R.id.ll_sendsms)

    public void sendSMSToEnquiries() {
        trackEvent("fabAction");
        // The isShowing check stops a second tap from calling show again while the sheet is
        // already open.
        if (chatOptionsDialog != null && !chatOptionsDialog.isShowing()) chatOptionsDialog.show();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Handles the search field in the options menu. It waits 1000 ms, while the inline search view
     * set up in setupSearch waits 500 ms.
     */
    @Override
    public boolean onQueryTextChange(String query) {

        // Clearing the query cancels any pending search and refetches at once, without waiting.
        if (TextUtils.isEmpty(query)) {
            searchTimer.cancel();
            searchQuery = null;
            presenter.setSearchQuery(null);
            fetchEnquiries();
            if (deselectedEnquiries.size() > 0) setSelectAllState(false);

        }
        else {
            searchQuery = query;
            // Each keystroke cancels the previous Timer, so only the last change in a burst
            // reaches the presenter.
            searchTimer.cancel();
            searchTimer = new Timer();
            searchTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs off the main thread, so the presenter call and the
                    // UI-touching fetch are posted to the main-thread handler.
                    handler.post(() -> {
                        presenter.setSearchQuery(query);
                        fetchEnquiries();
                    });
                }
            }, 1000);
        }
        return true;
    }

    public final void bindViews() {
        // Injection has to run before presenter.onAttach, and ButterKnife must bind first so view
        // callbacks find their views.
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.onAttach(this);
    }

    @Override
    public void onTutorSelected(TutorBaseModel tutor1) {
        // Saves the choice and restarts this screen; the new instance reads the saved id in
        // onTutorsLoaded and selects that tutor.
        presenter.saveSelectedTutorId(tutor1.getTutorId());
        startActivity(new Intent(this, EnquiriesActivity.class));
        finish();
    }

    /**
     * Makes the tutor current in the field, the sheet adapter and saved preferences, then
     * refetches that tutor's enquiries. Calling setupToolbar resets the support action bar, which
     * makes AppCompat rebuild the options menu, so the settings visibility is checked again.
     */
    public final void setCurrentTutor(TutorBaseModel tutor1) {
        currentTutor = tutor1;
        tutorsAdapter.setSelectedTutorId(tutor1.getTutorId());
        presenter.saveSelectedTutorId(tutor1.getTutorId());

        tv_name.setText(tutor1.getName());
        ImageLoader.loadImage(iv_dp, tutor1.getImageUrl(), tutor1.getName());
        setupToolbar();
        fetchEnquiries();
    }

    public final void setupViews() {

        m.r.a.p_2.a("SCREEN_ENQUIRY");

        setupToolbar();
        setupCaretakerSheet();
        setupSearch();
        showChatOptions();

        rv_enquiries.setHasFixedSize(true);
        rv_enquiries.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty and is filled by replaceEnquiries from onEnquiriesLoaded.
        enquiriesAdapter = new EnquiriesAdapter(this, new ArrayList<>(), presenter);
        enquiriesAdapter.setListener(new EnquiriesAdapter.EnquiryActionListener() {

            @Override
            public void onEnquiryClicked(Enquiry enquiry) {
                try {
                    HashMap<String, Object> props = new HashMap<>();
                    props.put("enquiryId", enquiry.getId());
                    props.put("enquiryName", enquiry.getName());
                    props.put("enquiryStatus", enquiry.getStatus());
                    ActionTracker.Analytics.trackEnquiryClicked(EnquiriesActivity.this, props);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(EnquiriesActivity.this, EnquiryDetailsActivity.class);
                intent.putExtra("param_enquiry", enquiry);
                intent.putExtra("PARAM_CURRENT_TUTOR", currentTutor);
                intent.putExtra("PARAM_IS_EDITABLE", canAddEnquiry);
                startActivityForResult(intent, 868);
            }

            @Override
            public void onFollowupStatusRequested(Enquiry enquiry) {
                // Opens the same details screen as a tap on the row, under the same request code,
                // so the list refetches when it returns.
                Intent intent = new Intent(EnquiriesActivity.this, EnquiryDetailsActivity.class);
                intent.putExtra("param_enquiry", enquiry);
                intent.putExtra("PARAM_CURRENT_TUTOR", currentTutor);
                intent.putExtra("PARAM_IS_EDITABLE", canAddEnquiry);
                startActivityForResult(intent, 868);
            }

            @Override
            public void onViewBatchesRequested(String batchTitle) {
                showMessageSheet(batchTitle);
            }

            @Override
            public void onSelectionChanged(Enquiry enquiry, boolean selected) {
                // Selections are matched by id, so a re-fetched copy of the same enquiry is not
                // added twice.
                if (selected) {

                    if (!containsEnquiry(enquiry, selectedEnquiries)) {
                        selectedEnquiries.add(enquiry);
                        deselectedEnquiries.remove(enquiry);
                    }

                    if (enquiriesAdapter.areAllSelected()) {
                        setSelectAllState(true);
                    }
                }
                else { //unselected
                    // Deselecting adds an exception, which turns the select-all toggle off at
                    // once.
                    if (!containsEnquiry(enquiry, deselectedEnquiries)) {
                        deselectedEnquiries.add(enquiry);
                        selectedEnquiries.remove(enquiry);
                        setSelectAllState(false);
                    }

                }

                try {
                    HashMap<String, Object> props = new HashMap<>();
                    props.put("enquiryId", enquiry.getId());
                    props.put("enquiryName", enquiry.getName());
                    props.put("enquiryStatus", enquiry.getStatus());
                    props.put("enquirySelected", selected);
                    ActionTracker.Analytics.trackEnquirySelected(EnquiriesActivity.this, props);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Sets the starting tag, which checkSelection reads, before any user interaction.
        ll_select.setTag(unselectedTag);
        rv_enquiries.setAdapter(enquiriesAdapter);

        setupHelpVideo();
        swipe_refresh_layout.setOnRefreshListener(() -> {
            if (!isLoading()) refreshData(true);//обновление

        });
        // A Timer must exist before the first keystroke, because the query listeners cancel it
        // without a null check.
        searchTimer = new Timer();

        rv_enquiries.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Loads the next page when the last adapter row becomes visible. Setting the
                // fetching flag before the request stops repeated onScrolled calls from asking for
                // the same page twice.
                if ((layoutManager.findLastVisibleItemPosition() + 1) == layoutManager.getItemCount() && !(presenter.isFetching())
                        && presenter.hasMoreItems()) {
                    presenter.setFetching(true);
                    if (canAddEnquiry) {
                        // -1 loads the signed-in user's own enquiries; otherwise the id of the
                        // tutor being viewed is sent.
                        presenter.loadEnquiries(currentTutor.getTutorId() == presenter.getCurrentUserId() ? -1 : currentTutor.getTutorId());
                    }

                    else {
                        presenter.loadEnquiries(-1);
                    }

                }
            }
        });
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Enquiries");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupSearch() {
        ((View) search_view.findViewById(R.id.search_plate)).setBackgroundColor(getResources().getColor(R.color.white));

        // The placeholder label is hidden while the search field is open and shown again when it
        // closes.
        search_view.setOnSearchClickListener(view -> tv_search.setVisibility(View.GONE));
        search_view.setOnCloseListener(() -> {
            tv_search.setVisibility(View.VISIBLE);
            return false;
        });

        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {

                if (TextUtils.isEmpty(query)) {
                    searchTimer.cancel();
                    searchQuery = null;
                    presenter.setSearchQuery(null);

                    fetchEnquiries();
                    if (deselectedEnquiries.size() > 0) setSelectAllState(false);

                }
                else {
                    searchQuery = query;
                    searchTimer.cancel();
                    searchTimer = new Timer();
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(() -> {
                                presenter.setSearchQuery(query);
                                trackEvent("search");
                                fetchEnquiries();
                            });
                        }
                    }, 500);
                }

                return true;
            }
        });
    }

    public final void setupCaretakerSheet() {

        caretakerDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_user_list, null);

        TextView tv_heading = sheetView.findViewById(R.id.tv_heading);
        RecyclerView rv_users = sheetView.findViewById(R.id.rv_users);
        TextView cancel = sheetView.findViewById(R.id.tv_cancel);

        tv_heading.setText("View As");

        // -1 means no tutor is marked yet; setCurrentTutor marks one once the tutors load.
        tutorsAdapter = new CaretakerTutorsAdapter(this, new ArrayList<>(), -1, this);
        rv_users.setAdapter(tutorsAdapter);
        rv_users.setLayoutManager(new LinearLayoutManager(this));

        cancel.setOnClickListener(view -> caretakerDialog.dismiss());

        caretakerDialog.setContentView(sheetView);
    }

    public final void setupHelpVideo() {
        // Uses the first non-null entry of the ENQUIRY help-video type, and shows the banner only
        // when a match exists and help videos are enabled.
        if (presenter.getHelpVideos() != null) {
            for (HelpVideoData helpVideoData : presenter.getHelpVideos()) {
                if (helpVideoData != null) {
                    if (helpVideoData.getType().equals(AppConstants.HelpVideoType.ENQUIRY.getValue())) {
                        helpVideo = helpVideoData;
                        break;
                    }
                }
            }

            if (helpVideo != null && presenter.isHelpVideoEnabled()) {
                ll_help_videos.setVisibility(View.VISIBLE);
                ((TextView) ll_help_videos.findViewById(R.id.tv_help_text)).setText(helpVideo.getButtonText());
            }
            else ll_help_videos.setVisibility(View.GONE);

            ll_help_videos.setOnClickListener(view -> {
                DeeplinkHelper.openHelpVideo(EnquiriesActivity.this, helpVideo);
            });
        }
    }

    public final void showChatOptions() {
        chatOptionsDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this);

        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_chats_new, null);

        TextView tv_option1 = sheetView.findViewById(R.id.tv_option_1);
        TextView tv_option2 = sheetView.findViewById(R.id.tv_option_2);
        TextView tv_cancel = sheetView.findViewById(R.id.tv_cancel);
        tv_option1.setVisibility(View.VISIBLE);
        tv_option2.setVisibility(View.VISIBLE);

        tv_option1.setText("Assign Lead");
        tv_option2.setText("Send SMS");
        tv_option1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_assign_lead, 0, 0, 0);
        tv_option2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_send_sms, 0, 0, 0);

        // Each option dismisses the sheet before starting its flow, and each flow checks that
        // something is selected.
        tv_option1.setOnClickListener((View v) -> {
            chatOptionsDialog.dismiss();
            assignLead();
        });

        tv_option2.setOnClickListener((View v) -> {
            chatOptionsDialog.dismiss();
            sendSms();
        });

        tv_cancel.setOnClickListener((View v) -> chatOptionsDialog.dismiss());
        chatOptionsDialog.setContentView(sheetView);
    }

    /**
     * Returns the ids of either the selected or the deselected enquiries. For the selected list it
     * also sets multiEnquiryLabel to the name of the last one, adding " and others" when there is
     * more than one. For example, [Asha, Ravi] gives "Ravi and others".
     */
    public final JsonArray getSelectedIds(boolean forSelected) {
        ArrayList<Enquiry> array = new ArrayList<>();
        JsonArray jsonArray = new JsonArray();
        array = forSelected ? selectedEnquiries : deselectedEnquiries;

        if (array.size() > 0) {
            for (Enquiry enquiry : array) {
                jsonArray.add(Integer.valueOf(enquiry.getId()));
                if (forSelected) {
                    multiEnquiryLabel = enquiry.getName();
                    if (array.size() > 1) {
                        multiEnquiryLabel = String.format("%s and others", multiEnquiryLabel);
                    }
                }
            }
        }

        return jsonArray;
    }

    public final void sendSms() {
        // Having no explicit picks is allowed only in query-wide select-all mode, where the server
        // works out the recipients from the filters and exceptions.
        if (selectAllMode == 0 && selectedEnquiries.size() == 0) {
            onError("Please select some enquiries first");
            return;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("allSelected", Boolean.valueOf(selectAllMode == 1));
        jsonObject.addProperty("search", searchQuery);
        // getSelectedIds(true) has to run before the label extra below is read, because it is what
        // sets multiEnquiryLabel.
        jsonObject.add("enquiryIdArray", getSelectedIds(true));
        jsonObject.add("deselectedArray", getSelectedIds(false));
        // The filters and search go with the ids, so that with select-all the receiver can rebuild
        // the same result set. The key names here differ from those in assignLead, so keep each
        // set as the receiving screen expects.
        jsonObject.add("followUpType", presenter.getFollowUpTypeValue());
        jsonObject.add("status", presenter.getStatusValue());
        jsonObject.add("source", presenter.buildFilterArray(presenter.getSources(), 1));
        jsonObject.add("activitystatus", presenter.getActivityStatusValue());
        jsonObject.add("assignedLead", presenter.buildFilterArray(presenter.getAssignees(), 2));
        jsonObject.add("subject", presenter.buildFilterArray(presenter.getClassSubjects(), 1));
        jsonObject.addProperty("startDate", presenter.getStartDate());
        jsonObject.addProperty("endDate", presenter.getEndDate());

        startActivityForResult(new Intent(this, CreateMessageActivity.class)
                .putExtra("PARAM_ENQUIRY_JSON", new Gson().toJson(jsonObject))
                .putExtra("param_message_type", "TYPE_MULTI_ENQUIRY_SMS")
                .putExtra("PARAM_MULTI_ENQUIRY_SMS_RECIPIENT_LABEL", multiEnquiryLabel)
                , 555);
    }

    public final void assignLead() {
        if (selectAllMode == 0 && selectedEnquiries.size() == 0) {
            onError("Please select some enquiries first");
            return;
        }

        JsonObject jsonObject = new JsonObject();
        // The same selection and filter payload as sendSms, under this screen's key names
        // (isAllSelected, selectedArray, deSelectedArray, assignedTo); it is sent as a JSON
        // string.
        jsonObject.addProperty("isAllSelected", Boolean.valueOf(selectAllMode == 1));
        jsonObject.addProperty("search", searchQuery);
        jsonObject.add("selectedArray", getSelectedIds(true));
        jsonObject.add("deSelectedArray", getSelectedIds(false));
        jsonObject.add("followUpType", presenter.getFollowUpTypeValue());
        jsonObject.add("status", presenter.getStatusValue());
        jsonObject.add("source", presenter.buildFilterArray(presenter.getSources(), 1));
        jsonObject.add("activitystatus", presenter.getActivityStatusValue());
        jsonObject.add("assignedTo", presenter.buildFilterArray(presenter.getAssignees(), 2));
        jsonObject.add("subject", presenter.buildFilterArray(presenter.getClassSubjects(), 1));
        jsonObject.addProperty("startDate", presenter.getStartDate());
        jsonObject.addProperty("endDate", presenter.getEndDate());

        startActivityForResult(new Intent(this, AssignLeadActivity.class)
                .putExtra("param_send_json", jsonObject.toString())
                .putExtra("PARAM_TYPE", 2)
                , 123);
    }

    @Override
    public void onTutorsLoaded(GetTutorsModel getTutorsModel) {
        // With no tutors, enquiries load in own-account mode (-1).
        if (getTutorsModel.getGetTutors().getTutorsList().size() < 1) {
            canAddEnquiry = false;
        }
        else if (getTutorsModel.getGetTutors().getTutorsList().size() < 2) {
            TutorBaseModel tutor1 = getTutorsModel.getGetTutors().getTutorsList().get(0);
            if (tutor1.getPremiumStatus() == AppConstants.YesNo.YES.getValue()) {
                setCurrentTutor(tutor1);
                cv_tutors.setVisibility(View.GONE);
            }
            else canAddEnquiry = false;

        }
        else {
            // With several tutors, only premium ones go into the picker, and the one matching the
            // saved id becomes current.
            cv_tutors.setVisibility(View.VISIBLE);
            tutorsAdapter.clear();
            boolean settedUserInList = false;
            for (TutorBaseModel tutor1 : getTutorsModel.getGetTutors().getTutorsList()) {
                if (tutor1.getPremiumStatus() == AppConstants.YesNo.YES.getValue()) {
                    tutorsAdapter.addTutor(tutor1);
                    if (tutor1.getTutorId() == presenter.getSavedTutorId()) {
                        setCurrentTutor(tutor1);
                        settedUserInList = true;
                    }
                }
            }

            // If the saved tutor is missing or not premium, the first premium tutor is used; if
            // there is none, own-account mode is used.
            if (!settedUserInList) {
                if (tutorsAdapter.getItemCount() < 1) canAddEnquiry = false;
                else setCurrentTutor(tutorsAdapter.getTutors().get(0));

            }
        }

        // When a tutor was set, setCurrentTutor has already fetched, so a fetch is needed here
        // only in own-account mode.
        if (!canAddEnquiry) fetchEnquiries();
    }

    /**
     * Always restarts from the first page: clears the loaded rows and resets paging before asking
     * for the current filters, sort and search. Needs currentTutor set whenever canAddEnquiry is
     * true.
     */
    public final void fetchEnquiries() {
        if (enquiries != null) enquiries.clear();

        presenter.resetPaging();
        if (canAddEnquiry) {
            presenter.loadEnquiries(currentTutor.getTutorId() == presenter.getCurrentUserId() ? -1 : currentTutor.getTutorId());
        }
        else {
            presenter.loadEnquiries(-1);
        }
    }

    public final void openAddEnquiry() {
        startActivityForResult(new Intent(this, AddEnquiryActivity.class), 9011);
    }

    /**
     * A new filter changes which enquiries match, so select-all and both selection lists are reset
     * along with the button colour.
     */
    public final void applyFilterState() {
        selectAllMode = 0;
        selectedEnquiries = new ArrayList<>();
        deselectedEnquiries = new ArrayList<>();
        tv_filter.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        iv_filter.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    public final void clearFilterState() {
        selectAllMode = 0;
        selectedEnquiries = new ArrayList<>();
        deselectedEnquiries = new ArrayList<>();
        tv_filter.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
        iv_filter.setColorFilter(ContextCompat.getColor(this, R.color.colorSecondaryText));
    }

    public final void applySortState() {
        tv_sort_type.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        iv_sortType.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    public final void clearSortState() {
        tv_sort_type.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
        iv_sortType.setColorFilter(ContextCompat.getColor(this, R.color.colorSecondaryText));
    }

    /**
     * Sets the ll_select tag and the visuals together, so the next tap in checkSelection toggles
     * from the state the user sees.
     */
    public final void setSelectAllState(boolean selectAll) {


        if (selectAll) ll_select.setTag(selectedTag);
        else ll_select.setTag(unselectedTag);


        if (selectAll) {
            tv_select.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_filled_green));
        }
        else {
            tv_select.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
            rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_filled_white_gray_outline));
        }
    }

    /**
     * With forAll, every filter and the sort are cleared in the presenter and on the buttons
     * before the reload; otherwise it only refetches.
     */
    public final void refreshData(boolean forAll) {
        if (forAll) {
            presenter.setStatuses(null);
            presenter.setFollowups(null);
            presenter.setDateFilters(null);
            presenter.setStartDate(null);
            presenter.setEndDate(null);
            presenter.setSources(null);
            presenter.setAssignees(null);
            presenter.setActivityStatuses(null);
            presenter.setClassSubjects(null);
            clearFilterState();
            presenter.setSortType(null);
            clearSortState();
        }
        fetchEnquiries();
    }

    public final void showSortSheet() {
        final com.google.android.material.bottomsheet.BottomSheetDialog sortSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_enquiry_sort, null);
        sortSheetDialog.setContentView(sheetView);

        TextView tv_ra = sheetView.findViewById(R.id.tv_ra);
        tv_ra.setText(AppConstants.EnquirySort.RECENTLY_ADDED.getName());
        // The sort that is currently active is shown in the primary colour; the other options are
        // black.
        if (presenter.getSortType() == AppConstants.EnquirySort.RECENTLY_ADDED) {
            tv_ra.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        else {
            tv_ra.setTextColor(ContextCompat.getColor(this, R.color.black));
        }

        TextView tv_lm = sheetView.findViewById(R.id.tv_lm);
        tv_lm.setText(AppConstants.EnquirySort.LATEST_MODIFIED.getName());
        if (presenter.getSortType() == AppConstants.EnquirySort.LATEST_MODIFIED) {
            tv_lm.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        else {
            tv_lm.setTextColor(ContextCompat.getColor(this, R.color.black));
        }

        TextView tv_fdt = sheetView.findViewById(R.id.tv_fdt);
        tv_fdt.setText(AppConstants.EnquirySort.FOLLOWUP_DATE_TIME.getName());
        if (presenter.getSortType() == AppConstants.EnquirySort.FOLLOWUP_DATE_TIME) {
            tv_fdt.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        else {
            tv_fdt.setTextColor(ContextCompat.getColor(this, R.color.black));
        }

        tv_ra.setOnClickListener((View v) -> {

            try {
                HashMap<String, Object> props = new HashMap<>();
                props.put("sortValue", "RECENTLY ADDED");
                ActionTracker.Analytics.trackEnquirySort(EnquiriesActivity.this, props);
            } catch (Exception e) {
                e.printStackTrace();
            }

            sortSheetDialog.dismiss();
            // Each choice marks the sort button as active, stores the sort in the presenter and
            // refetches from page one.
            applySortState();
            presenter.setSortType(AppConstants.EnquirySort.RECENTLY_ADDED);
            fetchEnquiries();
        });

        tv_lm.setOnClickListener((View v) -> {
            try {
                HashMap<String, Object> props = new HashMap<>();
                props.put("sortValue", "LATEST MODIFIED");
                ActionTracker.Analytics.trackEnquirySort(EnquiriesActivity.this, props);
            } catch (Exception e) {
                e.printStackTrace();
            }

            sortSheetDialog.dismiss();
            applySortState();
            presenter.setSortType(AppConstants.EnquirySort.LATEST_MODIFIED);
            fetchEnquiries();

        });

        tv_fdt.setOnClickListener((View v) -> {

            try {
                HashMap<String, Object> props = new HashMap<>();
                props.put("sortValue", "FOLLOWUP DATE-TIME");
                ActionTracker.Analytics.trackEnquirySort(EnquiriesActivity.this, props);
            } catch (Exception e) {
                e.printStackTrace();
            }

            sortSheetDialog.dismiss();
            applySortState();
            presenter.setSortType(AppConstants.EnquirySort.FOLLOWUP_DATE_TIME);
            fetchEnquiries();
        });

        TextView tv_cancel = sheetView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener((View v) -> sortSheetDialog.dismiss());

        sortSheetDialog.show();
    }

    /**
     * Used by the adapter's view-batches callback to show the full text in a one-off sheet.
     */
    public final void showMessageSheet(String message) {

        final com.google.android.material.bottomsheet.BottomSheetDialog messageSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_all_text_bottom_sheet, null);
        messageSheetDialog.setContentView(sheetView);

        TextView tv_cancel = sheetView.findViewById(R.id.tv_cancel);
        TextView tv_desc = sheetView.findViewById(R.id.tv_desc);
        tv_desc.setText(message);

        tv_cancel.setOnClickListener((View v) -> messageSheetDialog.dismiss());
        messageSheetDialog.show();
    }

    /**
     * Matches by id with ==, not by object identity, so copies of the same enquiry from different
     * page loads count as the same one.
     */
    public final boolean containsEnquiry(Enquiry enquiry, ArrayList<Enquiry> enquiryArray) {
        for (Enquiry enquiry1 : enquiryArray) {
            if (enquiry1.getId() == enquiry.getId()) return true;
        }
        return false;
    }

}
