/*
 * Drives a tutor's day-by-day timetable screen: a horizontal strip of dates, a paged list of that
 * day's events, a filter sheet, a debounced search box and a help-video entry. Every way of
 * changing the day, filters or query ends in fetchEvents, which hands the selected date, the
 * current query text, the applied filter set and the scope mode to the presenter. The presenter
 * answers through the TimeTableView callbacks, such as onEventsLoaded, progress and delete
 * success. setupViews depends on bindViews having already run in onCreateView, because the views
 * and the injected presenter are null until then.
 */
package co.valmera.app.ui.tutor.home.timetable.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.timetable.TimetableEvent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.utils.adapter.VerticalDateListAdapter;
import co.valmera.app.ui.custom.ScrollCenterLayoutManager;
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity;
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity;
import co.valmera.app.ui.student.testdetails.givetest.WebTestActivity;
import co.valmera.app.ui.tutor.home.timetable.create.CreateEventActivity;
import co.valmera.llp.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.datepicker.MaterialDatePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.tutor.home.timetable.list.TimeTablePresenter;
import co.valmera.app.ui.tutor.home.timetable.list.TimeTableView;
import co.valmera.app.ui.common.dialogs.listener.ConfirmDialogCallback;
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.DatePickerUtils;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.StringUtils;
import co.valmera.app.utils.DeeplinkHelper;

import m.r.a.p_2;

/**
 * Only a host that implements OnFragmentInteractionListener can attach this fragment; onAttach
 * rejects any other host.
 */
public class TimeTableFragment extends BaseFragment implements TimeTableView {

    @BindView(R.id.rv_date_select)
    RecyclerView rv_date_select;
    @BindView(R.id.rv_timetable)
    RecyclerView rv_timetable;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.tv_filter)
    TextView tv_filter;
    @BindView(R.id.iv_filter)
    ImageView iv_filter;
    @BindView(R.id.iv_date)
    ImageView iv_date;
    @BindView(R.id.ll_no_timetable_items)
    LinearLayout ll_no_timetable_items;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.search_view)
    SearchView svTimeTable;
    @BindView(R.id.layout_search_container)
    LinearLayout llSearchLayout;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.ll_help_videos)
    LinearLayout ll_help_videos;

    @Inject
    TimeTablePresenter<TimeTableView> presenter;

    private TimeTableAdapter timetableAdapter;
    private VerticalDateListAdapter dateAdapter;
    /**
     * Date entries for the strip, built once in setupViews; index 30 is treated throughout as the
     * initial selection.
     */
    private ArrayList<VerticalDayModelSelected> days;
    /**
     * First help video whose type matches ADD_TIMETABLE_EVENT, or null when none matches.
     */
    private HelpVideoData helpVideo = null;
    /**
     * Holds the search subscription so onDestroy can cancel it.
     */
    private io.reactivex.disposables.CompositeDisposable disposable = null;
    /**
     * Receives each search text change; setupSearch subscribes to it with a debounce.
     */
    private io.reactivex.subjects.PublishSubject<String> searchSubject = null;
    /**
     * Read from the arguments in onAttach; when true, setupViews starts the first load itself.
     */
    private boolean performApiWork = false;

    // 1 = classes, 2 = events, 3 = tests
    private HashSet<Integer> selectedFilters = new HashSet<>();
    /**
     * Scope of the class filter as last applied: 1 when the "my classes" radio was checked on
     * Apply, 0 otherwise.
     */
    private int filterMode = 0;

    /**
     * Public no-argument constructor, needed so Android can recreate the fragment; arguments
     * travel through the Bundle instead.
     */
    public TimeTableFragment() {

    }

    /**
     * Builds the fragment with no flag, so onAttach leaves performApiWork false and setupViews
     * does not load data.
     */
    public static TimeTableFragment newInstance() {
        Bundle args = new Bundle();
        TimeTableFragment fragment = new TimeTableFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the flag under "TO_PERFORM_API_WORK", the key onAttach reads back.
     */
    public static TimeTableFragment newInstance(boolean performApiWork) {
        Bundle args = new Bundle();
        args.putBoolean("TO_PERFORM_API_WORK", performApiWork);
        TimeTableFragment fragment = new TimeTableFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupViews(View view) {
        // The list is built from the current calendar with 30 as the argument, and the rest of the
        // code relies on position 30 existing.
        days = ErrorLogger.buildDayList(Calendar.getInstance(), 30);

        // Header label starts on entry 30, matching the adapter selection and scroll set in
        // setupDateList.
        tv_date.setText(presenter.formatDisplayDate(days.get(30).getDate()));

        iv_date.setImageDrawable(ErrorLogger.getDrawable(R.drawable.ic_chevron_down_black, requireContext()));
        iv_filter.setImageDrawable(ErrorLogger.getDrawable(R.drawable.ic_filter_outline, requireContext()));

        // Search must be set up before the lists because the debounced subscription and the
        // disposable are created here, and onDestroy disposes it.
        setupSearch();

        setupDateList();
        setupTimetableList();
        setupHelpVideos();

        // Loads only once: a fragment whose data is already marked loaded skips the fetch when its
        // views are set up again.
        if (performApiWork && !isDataLoaded()) {
            loadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timetable, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Injection must come before presenter.onAttach because the presenter field stays null until
     * the fragment component fills it.
     */
    private void bindViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getFragmentComponent().inject(this);
        presenter.onAttach(this);
    }

    @OnClick({R.id.ll_date, R.id.tv_date})
    public void onDateTextClicked() {

        // The picker's bounds come from day offsets of 31 and 30, and it opens on the date
        // currently selected in the strip.
        long maxTime = StringUtils.getDayOffsetMillis(31, false);
        long minTime = StringUtils.getDayOffsetMillis(30, true);
        long selectedTime = StringUtils.toCalendar(days.get(dateAdapter.getSelectedPosition()).getDate(), getString(R.string.date_format)).getTimeInMillis();
        MaterialDatePicker picker = DatePickerUtils.Companion.createDatePicker(maxTime, minTime, selectedTime);
        picker.addOnPositiveButtonClickListener(selection -> {
            // The picked millis are formatted with the same date pattern as the strip entries and
            // then looked up in the strip; a date not in the strip gives a negative index and the
            // pick is ignored.
            int selectedPosition = dateAdapter.indexOfDate(StringUtils.formatMillis((long) selection, getString(R.string.date_format)));
            if (selectedPosition >= 0) {

                tv_date.setText(presenter.formatDisplayDate(days.get(selectedPosition).getDate()));

                rv_date_select.smoothScrollToPosition(selectedPosition);

                // Unlike a tap in the strip, a picker choice must move the adapter's selection
                // explicitly so the highlighted cell follows it.
                dateAdapter.selectAndRefresh(selectedPosition);

                fetchEvents(days.get(selectedPosition).getDate(), true);
            }
        });
        picker.show(getChildFragmentManager(), "MP");
    }

    @OnClick({R.id.ll_filter, R.id.tv_filter})
    public void onFilterClicked() {

        // The sheet edits a copy of selectedFilters, so closing it without Apply leaves the
        // applied filters and scope unchanged.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext());
        final View view = getLayoutInflater().inflate(R.layout.layout_bottomsheet_checkbox_group, null);

        LinearLayout llClass = view.findViewById(R.id.ll_class);
        LinearLayout llEvents = view.findViewById(R.id.ll_events);
        LinearLayout llTests = view.findViewById(R.id.ll_tests);

        MaterialCheckBox cbClass = view.findViewById(R.id.cb_class);
        MaterialCheckBox cbEvents = view.findViewById(R.id.cb_events);
        MaterialCheckBox cbTests = view.findViewById(R.id.cb_tests);

        RadioGroup radioGroup = view.findViewById(R.id.rb_grp);

        ImageView iv_close = view.findViewById(R.id.iv_close);
        TextView tvClearAll = view.findViewById(R.id.tv_clear_all);

        LinearLayout radioGrp = view.findViewById(R.id.ll_classes_grp);
        if (presenter.canEditTimetable())
            radioGrp.setVisibility(View.VISIBLE);
        else
            radioGrp.setVisibility(View.GONE);


        Button btnApply = view.findViewById(R.id.btn_apply);

        HashSet<Integer> pendingSelectedFilters = new HashSet<>();
        pendingSelectedFilters.addAll(selectedFilters);

        // These checks run before the listeners below are attached, so they do not fire them; the
        // radio enable state is therefore set by hand after the class listener.
        if (pendingSelectedFilters.contains(1)) {
            cbClass.setChecked(true);
        }
        if (pendingSelectedFilters.contains(2)) {
            cbEvents.setChecked(true);
        }
        if (pendingSelectedFilters.contains(3)) {
            cbTests.setChecked(true);
        }
        // Tapping a whole row toggles its checkbox, which in turn fires that checkbox's listener.
        llClass.setOnClickListener(v -> cbClass.performClick());

        llEvents.setOnClickListener(v -> cbEvents.performClick());

        llTests.setOnClickListener(v -> cbTests.performClick());

        // The two scope radios only apply to classes: unchecking classes resets the scope to "my
        // classes" and disables both, and checking enables them again.
        cbClass.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                radioGroup.getChildAt(0).setEnabled(true);
                radioGroup.getChildAt(1).setEnabled(true);
                pendingSelectedFilters.add(1);
            }else {
                radioGroup.check(R.id.rb_my_classes);
                radioGroup.getChildAt(0).setEnabled(false);
                radioGroup.getChildAt(1).setEnabled(false);
                pendingSelectedFilters.remove(1);
            }
        });

        if (pendingSelectedFilters.contains(1)) {
            radioGroup.getChildAt(0).setEnabled(true);
            radioGroup.getChildAt(1).setEnabled(true);
        } else {
            radioGroup.getChildAt(0).setEnabled(false);
            radioGroup.getChildAt(1).setEnabled(false);
        }

        // The sheet opens on the scope last applied.
        int otherScopeId = radioGroup.getChildAt(0).getId() == R.id.rb_my_classes
                ? radioGroup.getChildAt(1).getId() : radioGroup.getChildAt(0).getId();
        // Example: filterMode 1 checks rb_my_classes, while filterMode 0 checks whichever of the
        // first two radios is not rb_my_classes.
        radioGroup.check(filterMode == 1 ? R.id.rb_my_classes : otherScopeId);

        cbEvents.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            if (isChecked){
                pendingSelectedFilters.add(2);
            }else {
                pendingSelectedFilters.remove(2);
            }
        }));

        cbTests.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            if (isChecked){
                pendingSelectedFilters.add(3);
            }else {
                pendingSelectedFilters.remove(3);
            }
        }));

        // Unchecking each box fires its listener too; clearing the set afterwards empties it in
        // any case, and the scope returns to "my classes".
        tvClearAll.setOnClickListener(v -> {
            cbClass.setChecked(false);
            cbEvents.setChecked(false);
            cbTests.setChecked(false);
            radioGroup.check(R.id.rb_my_classes);
            pendingSelectedFilters.clear();
        });

        iv_close.setOnClickListener(v -> bottomSheetDialog.dismiss());

        // Apply is the only place the pending choices are copied into selectedFilters and
        // filterMode. The list is then reloaded from its first page for the selected day.
        btnApply.setOnClickListener(v -> {
            selectedFilters.clear();
            selectedFilters.addAll(pendingSelectedFilters);
            // Example: after Clear all and Apply, the set is empty and filterMode becomes 1,
            // because Clear all checks rb_my_classes.
            if (radioGroup.getCheckedRadioButtonId() == R.id.rb_my_classes) {
                filterMode = 1;
            } else {
                filterMode = 0;
            }

            // The filled filter icon marks that at least one category is applied; an empty set
            // shows the outline icon again.
            if(pendingSelectedFilters.isEmpty()) {
                iv_filter.setImageDrawable(ErrorLogger.getDrawable(R.drawable.ic_filter_outline, requireContext()));
            } else {
                iv_filter.setImageDrawable(ErrorLogger.getDrawable(R.drawable.ic_filter_color_primary_14dp, requireContext()));
            }

            fetchEvents(days.get(dateAdapter.getSelectedPosition()).getDate(), true);
            bottomSheetDialog.dismiss();
        });

        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    @Override
    public void onDestroy() {

        // Detaches the presenter so its later responses stop reaching this view.
        if (presenter != null) {
            presenter.onDetach();
        }
        // disposable is only non-null after setupSearch has run in onViewReady, so it is
        // disposed only when present.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public BaseActivity getBaseActivity() {
        return super.getBaseActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener interface has no methods; the check only forces the host to declare it.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // A fragment made without arguments keeps performApiWork at its default of false.
        if (getArguments() != null) {
            performApiWork = getArguments().getBoolean("TO_PERFORM_API_WORK", false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9132 is the request code used by both create and edit; a successful return reloads the
        // selected day from its first page.
        if (requestCode == 9132 && resultCode == Activity.RESULT_OK) {
            fetchEvents(days.get(dateAdapter.getSelectedPosition()).getDate(), true);
        }
    }

    public void resetState() {

    }

    /**
     * Fetches entry 30 and marks the data loaded only when the day list exists and is not empty;
     * otherwise the flag stays false, so a later call can try again.
     */
    @Override
    public void loadData() {
        p_2.b("SCREEN_TIMETABLE");

        if (days != null && days.size() > 0) {
            fetchEvents(days.get(30).getDate(), true);
            setDataLoaded(true);
        }
    }

    private void setupDateList() {
        rv_date_select.setHasFixedSize(true);
        rv_date_select.setLayoutManager(new ScrollCenterLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        dateAdapter = new VerticalDateListAdapter(getActivity(), days);
        // Initial selection and the scrollToPosition below both use 30, so the highlighted cell is
        // also the visible one.
        dateAdapter.setSelectedPosition(30);

        // Tapping a date updates the header, centres the strip on it and reloads that day from its
        // first page with the progress indicator.
        dateAdapter.setListener(position -> {

            tv_date.setText(presenter.formatDisplayDate(days.get(position).getDate()));

            rv_date_select.smoothScrollToPosition(position);

            fetchEvents(days.get(position).getDate(), true);
        });

        rv_date_select.setAdapter(dateAdapter);

        rv_date_select.scrollToPosition(30);
    }

    private void setupTimetableList() {
        rv_timetable.setHasFixedSize(true);
        rv_timetable.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The adapter starts empty; onEventsLoaded fills it after each fetch.
        timetableAdapter = new TimeTableAdapter(getActivity(), presenter, new ArrayList<>());
        timetableAdapter.setListener(new TimeTableAdapter.EventActionListener() {
            @Override
            public void onEventDelete(TimetableEvent event) {
                // Despite its name, this callback opens a sheet offering edit or delete; the
                // delete choice only opens a confirmation dialog.
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext());
                View view = getLayoutInflater().inflate(R.layout.layout_bottomsheet_2_option_new, null);
                LinearLayout llHeader = view.findViewById(R.id.ll_header);
                llHeader.setVisibility(View.GONE);
                TextView optionEdit = view.findViewById(R.id.tv_option_1);
                TextView optionDelete = view.findViewById(R.id.tv_option_2);
                TextView cancel = view.findViewById(R.id.tv_cancel);

                optionEdit.setText("Edit Details");
                optionDelete.setText("Delete Event");

                optionEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_pencil_grey,
                        0, 0, 0);

                optionDelete.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cross_round,
                        0, 0, 0);

                optionEdit.setVisibility(View.VISIBLE);
                optionDelete.setVisibility(View.VISIBLE);

                optionEdit.setOnClickListener(v -> {
                    onEditClicked(event);
                    bottomSheetDialog.dismiss();
                });

                optionDelete.setOnClickListener(v -> {
                    showDeleteConfirm(event);
                    bottomSheetDialog.dismiss();
                });

                cancel.setOnClickListener(v -> bottomSheetDialog.dismiss());

                bottomSheetDialog.setContentView(view);
                bottomSheetDialog.show();
            }

            // Edit is silently ignored when the presenter says the timetable cannot be edited.
            public void onEditClicked(TimetableEvent event) {
                if (presenter.canEditTimetable()) {
                    openEditEvent(event);
                }
            }

            @Override
            public void onEventClick(TimetableEvent event) {
                // Events without a deeplink do nothing when tapped.
                if (event.getDeeplinkModel() != null)
                    DeeplinkHelper.openDeeplink(requireContext(), event.getDeeplinkModel(), null);
            }
        });

        rv_timetable.setAdapter(timetableAdapter);

        rv_timetable.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast assumes the LinearLayoutManager installed just above.
                int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

                // Reaching the last item requests the next page with needLoading false. The
                // isLoading check stops repeated scroll callbacks from sending overlapping
                // requests, and hasMoreItems stops paging at the end.
                if (lastPosition + 1 == recyclerView.getAdapter().getItemCount()) {
                    if (!presenter.isLoading() && presenter.hasMoreItems()) {
                        fetchEvents(days.get(dateAdapter.getSelectedPosition()).getDate(), false);
                    }
                }
            }
        });
    }

    private void setupHelpVideos() {

        // When the presenter has no help-video list, the section keeps the visibility it was given
        // in the layout.
        if (presenter.getHelpVideos() != null) {
            for (HelpVideoData helpVideoData : presenter.getHelpVideos()) {
                if (helpVideoData != null) {
                    // The first non-null entry whose type matches ADD_TIMETABLE_EVENT wins; later
                    // matches are ignored.
                    if (helpVideoData.getType().equals(Analytics.HelpVideoType.ADD_TIMETABLE_EVENT.getValue())) {
                        helpVideo = helpVideoData;
                        break;
                    }
                }
            }

            // The help entry shows only when a matching video exists and the user may edit the
            // timetable.
            if (helpVideo != null && presenter.canEditTimetable()) {
                ll_help_videos.setVisibility(View.VISIBLE);
                TextView tv_help_text = ll_help_videos.findViewById(R.id.tv_help_text);
                tv_help_text.setText(helpVideo.getButtonText());
            } else
                ll_help_videos.setVisibility(View.GONE);

            ll_help_videos.setOnClickListener(view -> DeeplinkHelper.openHelpVideo(getActivity(), helpVideo));
        }
    }

    @OnClick(R.id.layout_search)
    public void onSearchClicked() {
        // The search view only expands from its collapsed state; while it is open the placeholder
        // label stays hidden.
        if (svTimeTable.isIconified()) {
            tvSearch.setVisibility(View.GONE);
            svTimeTable.setIconified(false);
        }
    }

    private void setupSearch() {
        svTimeTable.findViewById(R.id.search_plate).setBackgroundColor(
                getResources().getColor(R.color.white));
        // The subject and disposable are created here, so fetchEvents and onDestroy depend on
        // setupSearch having run.
        searchSubject = io.reactivex.subjects.PublishSubject.create();
        disposable = new io.reactivex.disposables.CompositeDisposable();
        // A fetch runs only after 750 ms without a new keystroke, on the main thread. Example:
        // typing "m", "ma" and "mat" within that window gives a single fetch. The fetch reads the
        // query from the view itself, not from the emitted value.
        disposable.add(searchSubject.debounce(750, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(query -> fetchEvents(days.get(dateAdapter.getSelectedPosition()).getDate(), true), Throwable::printStackTrace));
        // Returning false lets the search view collapse as usual, and the placeholder label comes
        // back.
        svTimeTable.setOnCloseListener(() -> {
            tvSearch.setVisibility(View.VISIBLE);
            return false;
        });

        svTimeTable.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Every text change, including clearing the box, goes through the debounce instead
                // of fetching at once.
                searchSubject.onNext(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit gets default handling; searching is driven by text changes only.
                return false;
            }
        });
    }

    /**
     * needLoading true asks for a fresh first page with the progress indicator, while false
     * appends the next page during scrolling.
     */
    private void fetchEvents(String date, Boolean needLoading) {
        // For a restricted user, nothing is fetched unless the timetable is allowed; other users
        // always fetch.
        if (presenter.isRestricted()) {
            if (presenter.isTimetableAllowed()) {
                presenter.fetchTimetable(date, svTimeTable.getQuery().toString(), selectedFilters, filterMode, needLoading);
            }
        } else
            presenter.fetchTimetable(date, svTimeTable.getQuery().toString(), selectedFilters, filterMode, needLoading);

    }

    @Override
    public void onEventsLoaded(ArrayList<TimetableEvent> events, String date, Boolean needLoading) {
        // The adapter decides from needLoading whether to replace or append the events for the
        // given date.
        timetableAdapter.updateEvents(date, needLoading, events);

        // The empty-state view follows the adapter's total count after the update, not the size of
        // this batch.
        if (timetableAdapter.getItemCount() < 1) {
            ll_no_timetable_items.setVisibility(View.VISIBLE);
        } else {
            ll_no_timetable_items.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same request code as edit so that onActivityResult reloads the day after either
     * one.
     */
    public void openCreateEvent() {
        Analytics.logEvent(getActivity(), "Create event click");
        startActivityForResult(new Intent(getActivity(), CreateEventActivity.class)
                .putExtra("PARAM_IS_UPDATING", false), 9132);
    }

    private void openEditEvent(TimetableEvent event) {
        Analytics.logEvent(getActivity(), "Event edit");
        // The event date comes from the adapter's current date, not from the event. The time is
        // converted from the chat time pattern to HH:mm:ss for the edit screen.
        startActivityForResult(new Intent(getActivity(), CreateEventActivity.class)
                .putExtra("PARAM_IS_UPDATING", true)
                .putExtra("PARAM_EVENT_ID", event.getId())
                .putExtra("PARAM_EVENT_NAME", event.getName())
                .putExtra("PARAM_EVENT_DATE", timetableAdapter.getCurrentDate())
                .putExtra("PARAM_EVENT_TIME", StringUtils.convertDateFormat(event.getTime(), getString(R.string.time_format_date_chat), "HH:mm:ss"))
                .putExtra("PARAM_BATCH_NAME", event.getBatchName()), 9132);
    }

    private void showDeleteConfirm(TimetableEvent event) {
        final ConfirmDialog dialog = ConfirmDialog.newInstance("Cancel", "Delete", "Delete event", "Are you sure you want to delete this event?");
        dialog.setCallback(new ConfirmDialogCallback() {
            @Override
            public void onPositiveClicked() {
                Analytics.logEvent(getActivity(), "Event delete");
                dialog.dismiss();
                // The dialog is dismissed before the request; the list is refreshed only when the
                // presenter reports success through onEventDeleteSuccess.
                presenter.deleteEvent(event.getId());
            }

            @Override
            public void onNegativeClicked() {
                dialog.dismiss();
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), ConfirmDialog.TAG);
    }

    @Override
    public void onEventDeleteSuccess() {
        showToast("Event delete success");
        fetchEvents(days.get(dateAdapter.getSelectedPosition()).getDate(), true);
    }

    @Override
    public void openTestLink(TestLinkModel.TestLink testLink, TestBaseModel test) {
        // ProProfs tests open in a web test screen under request code 1324. Otherwise a null or
        // YES native flag opens the instructions screen with the test id and CMS token, and any
        // other value opens the CMS web view with the link's URL.
        if (testLink.getOnlineTestType() == Analytics.OnlineTestType.PRO_PROFS.getValue())
            startActivityForResult(new Intent(getActivity(), WebTestActivity.class).putExtra("PARAM_TEST", test)
                    .putExtra("PARAM_URL", testLink.getUrl()), 1324);
        else {
            if (testLink.getIsNative() == null || testLink.getIsNative() == Analytics.YesNo.YES.getValue()) // Native
                startActivity(new Intent(getActivity(), InstructionsActivity.class)
                        .putExtra("PARAM_TEST_ID", testLink.getTestId())
                        .putExtra("PARAM_CMS_ACT", testLink.getCmsAccessToken()));
            else
                startActivity(new Intent(getActivity(), CMSWebviewActivity.class).putExtra("PARAM_CMS_URL", testLink.getUrl()));
        }
    }

    /**
     * Marker interface with no methods that every host activity must implement, as onAttach
     * enforces.
     */
    public interface OnFragmentInteractionListener {

    }
}
