/*
 * Shows a batch's tests in a list and lets tutors assign and review tests and students attempt
 * them, while the injected presenter does all fetching and calls back through the view methods.
 * setupViews reads the batch and co-owner settings from the arguments and wires the list, paging,
 * search and two pull-to-refresh layouts. Fetch results arrive in onTestsFetched and search
 * results in onSearchResults; both swap between the list and an empty state. The flags isSearching
 * and isSearchReset link the query listener, resetSearch and onSearchResults. Screens opened for a
 * result come back to onActivityResult, and most of those return paths reload the list.
 */
package co.valmera.app.ui.tutor.batchdetails.tests;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.peerchallenge.FooterCard;
import co.valmera.app.data.model.peerchallenge.ScoreBoardCard;
import co.valmera.app.data.model.peerchallenge.ScoreBoardSummary;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity;
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity;
import co.valmera.app.ui.student.peerchallenge.PeerChallengeWebViewActivity;
import co.valmera.app.ui.student.testdetails.StudentTestPerformanceActivity;
import co.valmera.app.ui.student.testdetails.givetest.WebTestActivity;
import co.valmera.app.ui.tutor.createtest.CreateTestActivity;
import co.valmera.app.ui.tutor.testdetails.TestPerformanceActivity;
import co.valmera.llp.R;

import com.google.android.material.appbar.AppBarLayout;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import co.valmera.app.data.analytics.BatchEventsHelper;
import co.valmera.app.data.analytics.EventsHelper;
import co.valmera.app.data.analytics.uxcam.UxCamHelper;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.utils.StringUtils;
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog;
import co.valmera.app.ui.tutor.batchdetails.tests.BatchTestsAdapter;
import co.valmera.app.ui.tutor.batchdetails.tests.BatchTestsPresenter;
import co.valmera.app.ui.tutor.batchdetails.tests.BatchTestsView;
import co.valmera.app.ui.tutor.batchdetails.tests.TestItemListener;
import co.valmera.app.ui.tutor.batch.tests.TestListItem;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.ImageLoader;
import co.valmera.app.utils.DeeplinkHelper;
import co.valmera.app.utils.events.BatchCodeEvent;
import co.valmera.app.utils.events.PermissionEvent;
import timber.log.Timber;

/**
 * Acts as the presenter's view, listens for app bar offset changes to gate list refresh, and
 * receives row taps from the adapter.
 */
public class BatchDetailsTestsFragment extends BaseFragment implements BatchTestsView,
        AppBarLayout.OnOffsetChangedListener, TestItemListener {

    public static final String TAG = BatchDetailsTestsFragment.class.getSimpleName();

    @BindView(R.id.rv_swipe_refresh)
    SwipeRefreshLayout rv_swipe_refresh;

    @BindView(R.id.rv_tests)
    RecyclerView rv_tests;

    @BindView(R.id.ll_no_tests)
    View ll_no_tests;

    @BindView(R.id.btn_add_test)
    Button btn_add_test;

    @BindView(R.id.tv_empty_sub_msg)
    TextView tv_empty_sub_msg;

    @BindView(R.id.rl_tests_present)
    RelativeLayout rl_tests_present;

    @BindView(R.id.cl_header)
    CoordinatorLayout cl_header;

    @BindView(R.id.ll_upper_data)
    LinearLayout ll_upper_data;

    @BindView(R.id.ll_challenges)
    LinearLayout ll_challenges;

    @BindView(R.id.tv_challenges)

    TextView tv_challenges;

    @BindView(R.id.ll_help_videos)
    LinearLayout ll_help_videos;

    @Inject
    UxCamHelper analytics;

    @BindView(R.id.ll_item_batch_test_header)
    LinearLayout ll_item_batch_test_header;

    @BindView(R.id.rlBackgroundImage)
    RelativeLayout rlBackgroundImage;

    @BindView(R.id.ivPoints)
    ImageView ivPoints;

    @BindView(R.id.ivRank)
    ImageView ivRank;

    @BindView(R.id.ivWinCardPoints)
    ImageView ivWinCardPoints;

    @BindView(R.id.textPoints)
    TextView textPoints;

    @BindView(R.id.textRank)
    TextView textRank;

    @BindView(R.id.rlWinPoints)
    RelativeLayout rlWinPoints;

    @BindView(R.id.tvPoints)
    TextView tvPoints;

    @BindView(R.id.ll_win_card)
    CardView ll_win_card;

    @BindView(R.id.tvWinPoints)
    TextView tvWinPoints;

    @BindView(R.id.ivNext)
    ImageView ivNext;

    @BindView(R.id.ivBottomPoints)
    ImageView ivBottomPoints;

    @BindView(R.id.tvRank)
    TextView tvRank;

    @BindView(R.id.tvScoreboard)
    TextView tvScoreboard;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.tvWinCardPoints)
    TextView tvWinCardPoints;

    @Inject
    BatchTestsPresenter<BatchTestsView> presenter;

    @BindView(R.id.layout_search)
    LinearLayout layout_search;

    @BindView(R.id.search_view)
    SearchView search_view;

    @BindView(R.id.tv_search)
    TextView tv_search;

    /**
     * Refresh layout for the empty state; the list layout above it is rv_swipe_refresh, and
     * updateListVisibility keeps exactly one of the two enabled.
     */
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipe_refresh_layout;

    /**
     * Host activity callbacks, set in onAttach and cleared in onDestroy.
     */
    private BatchTestsListener listener;
    /**
     * Set when a non-blank query is typed and cleared by the first search result that follows, so
     * only that result scrolls the list to the top.
     */
    private boolean isSearching=false;
    /**
     * True only while resetSearch clears the query, so the query listener can tell a programmatic
     * reset from the user deleting the text.
     */
    private boolean isSearchReset=false;
    private BatchBaseModel batch;
    private BatchCoownerSettings coownerSettings;
    /**
     * Starts true so assigning is allowed before the first fetch reports a student count.
     */
    private Boolean hasStudents = true;
    private BatchTestsAdapter adapter;
    private Disposable disposable;
    /**
     * First help video of the assign-test type, or null when the presenter has none.
     */
    private HelpVideoData helpVideo=null;

    @Override
    public void setupViews(View view) {
        // These keys match the ones newInstance writes; setBatch and setCoownerSettings can later
        // replace the values read here.
        batch = getArguments().getParcelable("param_batch_details");
        coownerSettings = getArguments().getParcelable("param_coowner_settings");
        // The header row and the empty-state add button are shown to tutors only.
        ll_item_batch_test_header.setVisibility(StringUtils.visibleIf(presenter.isTutor()));
        updateEmptyState(presenter.isTutor());
        setupHelpVideo();
        // The adapter starts with the presenter's cached tests; later updates go through
        // submitList.
        adapter = new BatchTestsAdapter(presenter.getTests(),this);
        rv_tests.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_tests.setAdapter(adapter);
        rv_tests.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page once the list has settled at its bottom edge, meaning it
                // cannot scroll further down and the scroll state is idle.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The search state is captured now, so the callback returns true only if
                    // search mode was switched on or off between this request and the moment the
                    // presenter calls it.
                    boolean lastSearchActive = hasSearchQuery();
                    presenter.fetchMoreTests(batch.getBatchCode(), getSearchText(), () -> lastSearchActive != hasSearchQuery());
                }
            }
        });
        setupSearchView();
        // A pull on the empty state always clears the search first, then reloads the full list.
        swipe_refresh_layout.setOnRefreshListener(() -> {
            resetSearch();
            if(!isLoading())
                presenter.fetchTests(batch.getBatchCode());
        });

        // A pull on the list keeps the current query, re-running the search when one is typed and
        // fetching everything otherwise.
        rv_swipe_refresh.setOnRefreshListener(() -> {
            if(!isLoading()){
                if (getSearchText()==null) {
                    presenter.fetchTests(batch.getBatchCode());
                } else {
                    presenter.searchTests(batch.getBatchCode(),getSearchText());
                }
            }
        });

        // Subscribing last means batch is already set when a BatchCodeEvent or PermissionEvent
        // arrives.
        subscribeEvents();
    }

    /**
     * Nothing is set up when the presenter returns a null list, and the section keeps its layout
     * visibility.
     */
    private void setupHelpVideo() {
        if(presenter.getHelpVideos()!=null){
            for(HelpVideoData helpVideo1 : presenter.getHelpVideos()){
                if(helpVideo1!=null && helpVideo1.getType().equals(Analytics.HelpVideoType.ASSIGN_TEST.getValue())) {
                    helpVideo=helpVideo1;
                    break;
                }
            }
            // The section is shown only to tutors when a matching video exists; the click listener
            // is attached either way but can only be reached while the section is visible.
            if(helpVideo!=null && presenter.isTutor()){
                ll_help_videos.setVisibility(View.VISIBLE);
                TextView tv_help_text=ll_help_videos.findViewById(R.id.tv_help_text);
                tv_help_text.setText(helpVideo.getButtonText());
            } else {
                ll_help_videos.setVisibility(View.GONE);
            }
            ll_help_videos.setOnClickListener(view -> DeeplinkHelper.openHelpVideo(getActivity(),helpVideo));
        }
    }

    private void setupSearchView() {
        // Gives the SearchView's inner text plate a white background so it matches the layout.
        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));
        // The static search label and the expanded SearchView take turns: the label hides on
        // expand and comes back when the view closes.
        search_view.setOnSearchClickListener(v -> tv_search.setVisibility(View.GONE));
        search_view.setOnCloseListener(() -> {
            tv_search.setVisibility(View.VISIBLE);
            // Returning false lets SearchView run its default close handling, which collapses it.
            return false;
        });
        search_view.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String keyword) {
                // Returning false leaves submit to SearchView's default behaviour; searching runs
                // on every text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String keyword) {
                // Both an empty string and all-whitespace text, such as "   ", count as a cleared
                // query.
                if (TextUtils.isEmpty(keyword) || keyword.trim().length() == 0) {
                    presenter.cancelSearch();
                    // A reset query keeps the list that is being reloaded
                    if (!isSearchReset) {
                        adapter.submitList(presenter.getTests());
                        scrollToTop();
                    }
                    else
                        isSearchReset = false;
                    // The empty state shown here depends only on the cached list now in the
                    // adapter, not on any search result.
                    if(adapter.getItemCount()==0){
                        cl_header.setVisibility(View.GONE);
                        ll_no_tests.setVisibility(View.VISIBLE);
                        updateEmptyState(presenter.isTutor());
                    }
                    else{
                        ll_upper_data.setVisibility(View.VISIBLE);
                        cl_header.setVisibility(View.VISIBLE);
                        ll_no_tests.setVisibility(View.GONE);
                    }
                }
                else {
                    // Marks the search as fresh so the next onSearchResults scrolls to the top
                    // once.
                    isSearching = true;
                    presenter.searchTests(batch.getBatchCode(),keyword);
                }
                return true;
            }
        });
    }


    /**
     * Any earlier subscription is disposed first, so calling this again does not leave two
     * listeners on the application's primary event bus.
     */
    private void subscribeEvents() {
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
        disposable = new CompositeDisposable();
        disposable = ((ValmeraApplication) requireActivity().getApplicationContext()).getEventBusPrimary().toObservable().subscribe(o -> {
            // A permission change reloads the list, clearing any search first.
            if (o instanceof PermissionEvent)
                refreshTests();
            // Only the code on the batch object is updated; no reload happens here.
            if (o instanceof BatchCodeEvent)
                batch.setBatchCode(((BatchCodeEvent) o).getBatchCode());
        });
    }

    public void setBatch(BatchBaseModel batch) {
        this.batch = batch;
    }

    public void setCoownerSettings(BatchCoownerSettings coownerSettings) {
        this.coownerSettings = coownerSettings;
    }

    /**
     * Passes for the batch owner or for a co-owner whose test permission equals the YES value;
     * this reads coownerSettings whenever the caller is not the owner.
     */
    private boolean hasTestPermission() {
        return presenter.isOwner(batch.getOwnerId()) || this.coownerSettings.getTestPermission() == Analytics.YesNo.YES.getValue();
    }

    /**
     * The from value is sent only in the analytics event; the checks are the same for every
     * caller.
     */
    public void onAssignTest(String from) {
        // Built on every call, but shown only on the path where the batch has no students and the
        // user may manage students.
        final Dialog noStudentDialog = new IconConfirmDialog(requireContext(), 4, R.drawable.ic_delete_dialog,
                "No Students Added", "There are no students in the batch. Please add students to assign tests.",
                "ADD STUDENTS", new IconConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onNegativeClick(int viewId) {
            }

            @Override
            public void onPositiveClick(int viewId) {
                listener.openAddStudents();
            }
        }, true, "CANCEL", true);

        // Analytics failures are logged and do not stop the assign flow below.
        try{
            HashMap<String, Object> eventMap = new HashMap<>();
            eventMap.put("from",from);
            eventMap.put("batchId", batch.getBatchId());
            eventMap.put("batchCode", batch.getBatchCode());
            EventsHelper.Companion.trackAssignTestClick(requireContext(),eventMap);
        } catch (Exception e){
            ErrorLogger.log(e);
        }

        // The host decides whether tests can be managed at all; if it says no, nothing happens and
        // no message is shown.
        if (listener.canManageTests()) {
            Analytics.logEvent(getActivity(), "Assign test click");
            if (hasTestPermission()) {
                // With students present, CreateTestActivity opens with request code 434, which
                // onActivityResult handles.
                if (hasStudents) {
                    Intent intent = new Intent(getActivity(), CreateTestActivity.class);
                    intent.putExtra("param_batch_details", batch);
                    startActivityForResult(intent, 434);
                } else {
                    // Without students, the add-students prompt appears only for the owner or a
                    // co-owner with student-management permission; anyone else gets the access
                    // message.
                    if (presenter.isOwner(batch.getOwnerId()) || coownerSettings.getStudentManagementPermission() == Analytics.YesNo.YES.getValue()) {
                        if (!noStudentDialog.isShowing()) {
                            noStudentDialog.show();
                        }
                    } else {
                        showMessage(R.string.faculty_access_error);
                    }
                }
            } else {
                showError(R.string.faculty_access_error);
            }
        }
    }

    /**
     * Stores both values under the keys that setupViews reads back.
     */
    public static BatchDetailsTestsFragment newInstance(BatchBaseModel batch, BatchCoownerSettings coownerSettings) {
        Bundle args = new Bundle();
        args.putParcelable("param_batch_details", batch);
        args.putParcelable("param_coowner_settings", coownerSettings);
        BatchDetailsTestsFragment fragment = new BatchDetailsTestsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tests, container, false);
        initView(view);
        return view;
    }

    /**
     * Binding comes before injection, and injection before onAttach, so the presenter and the
     * bound views exist before setupUi runs.
     */
    private void initView(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getFragmentComponent().inject(this);
        presenter.onAttach(this);
        setupUi((ViewGroup) view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement BatchTestsListener, otherwise attaching fails at once
        // with a RuntimeException.
        if (context instanceof BatchTestsListener) {
            listener = (BatchTestsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onTestsFetched(List<? extends TestListItem> testsList, int studentSize,
                  ScoreBoardSummary scoreboardResponse, FooterCard card) {
        // A count of -1 is treated as no students, just like 0, so 3 gives true while 0 and -1
        // both give false.
        if (studentSize != -1)
            hasStudents = studentSize > 0;
        else
            hasStudents = false;
        // Every fetch replaces the whole list and jumps to the top, then updates the empty state
        // and the student scoreboard.
        adapter.submitList(testsList);
        scrollToTop();
        updateListVisibility(testsList.size());
        updateScoreboard(scoreboardResponse,card);
    }

    @Override
    public boolean isLoading() {
        // Checks the refresh layout that is currently enabled, the empty-state one first, and
        // returns the negation of its isRefreshing.
        return swipe_refresh_layout.isEnabled() ?
                !(swipe_refresh_layout == null || swipe_refresh_layout.isRefreshing()) :
                !(rv_swipe_refresh == null || rv_swipe_refresh.isRefreshing());
    }

    @Override
    public void onTestLinkFetched(TestLinkModel.TestLink link, TestBaseModel test) {
        // Three routes: a PRO_PROFS link opens WebTestActivity with code 1324; otherwise a null or
        // YES native flag opens InstructionsActivity without a result, and anything else opens
        // CMSWebviewActivity with code 101.
        if (link.getOnlineTestType()==Analytics.OnlineTestType.PRO_PROFS.getValue()) {
            startActivityForResult(new Intent(getActivity(), WebTestActivity.class)
                            .putExtra("PARAM_TEST", test)
                            .putExtra("PARAM_URL", link.getUrl()),
                    1324);
        } else {
            if (link.getIsNative() == null || link.getIsNative() == Analytics.YesNo.YES.getValue()) {
                startActivity(new Intent(getActivity(), InstructionsActivity.class)
                        .putExtra("PARAM_TEST_ID", link.getTestId())
                        .putExtra("PARAM_CMS_ACT", link.getCmsAccessToken()));
            } else {
                startActivityForResult(new Intent(getActivity(), CMSWebviewActivity.class)
                        .putExtra("PARAM_CMS_URL", link.getUrl()), 101);
            }
        }
    }

    /**
     * The testArchived argument goes into the param_is_ongoing extra; request code 777 refreshes
     * on return whatever the result.
     */
    private void openTestPerformance(TestBaseModel test, boolean testArchived) {
        Intent intent = new Intent(getActivity(), TestPerformanceActivity.class);
        intent.putExtra("param_test", test);
        intent.putExtra("param_batch_details", batch);
        intent.putExtra("param_coowner_settings", coownerSettings);
        intent.putExtra("param_is_ongoing", testArchived);
        startActivityForResult(intent, 777);
    }

    /**
     * Opened with request code 102, which always reloads the list on return.
     */
    private void openStudentPerformance(TestBaseModel test, boolean testArchived) {
        Intent intent = new Intent(getActivity(), StudentTestPerformanceActivity.class);
        intent.putExtra("param_test", test);
        intent.putExtra("param_batch_details", batch);
        intent.putExtra(StudentTestPerformanceActivity.isOngoingParam, testArchived);
        startActivityForResult(intent, 102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes pair with their launches: 777 test performance, 434 create test, 1324 web
        // test, 101 CMS webview, 102 student performance, 1231 peer challenge.
        if (requestCode == 777) {
            refreshTests();
        } else if (requestCode == 434) {
            // Creating a test (434) and the web test (1324) reload only on RESULT_OK; the other
            // codes reload whatever the result.
            if (resultCode == Activity.RESULT_OK) {
                TestBaseModel test = data.getParcelableExtra("param_test");
                refreshTests();
            }
        } else if (requestCode == 1324) {
            if (resultCode == Activity.RESULT_OK) {
                refreshTests();
            }
        } else if (requestCode == 101) {
            refreshTests();
        } else if (requestCode == 102) {
            refreshTests();
        } else if (requestCode == 1231) {
            refreshTests();
        }
    }

    /**
     * The search is cleared before fetching, so the reload shows the full list and not filtered
     * results.
     */
    private void refreshTests() {
        resetSearch();
        presenter.fetchTests(batch.getBatchCode());
    }

    private void updateScoreboard(ScoreBoardSummary scoreboardResponse, FooterCard card) {
        // The scoreboard and challenge cards are updated for students only; for other roles their
        // views are left untouched.
        if(presenter.isStudent()) {
            if (scoreboardResponse != null) {
                tv_challenges.setVisibility(View.VISIBLE);
                ll_challenges.setVisibility(View.VISIBLE);
                tv_challenges.setText(scoreboardResponse.getTitle());
                ScoreBoardCard scoreboardCard = scoreboardResponse.getScoreboardCard();
                if (scoreboardCard != null) {
                    // Each image load supplies a bundled drawable as its fallback.
                    ImageLoader.loadImage(ivRank, scoreboardCard.getInfo().getIcon(), ContextCompat.getDrawable(requireContext(), R.drawable.ic_rank));
                    tvRank.setText(scoreboardCard.getInfo().getSubHeading());
                    textRank.setText(scoreboardCard.getInfo().getHeading());
                    ImageLoader.loadImage(ivPoints, scoreboardCard.getInfo2().getIcon(), ContextCompat.getDrawable(requireContext(), R.drawable.ic_price_cut));
                    tvPoints.setText(scoreboardCard.getInfo2().getSubHeading());
                    textPoints.setText(scoreboardCard.getInfo2().getHeading());
                    ImageLoader.loadBackground(rlBackgroundImage, scoreboardCard.getBackgroundUrl());
                    tvScoreboard.setText(scoreboardCard.getCta().getText());
                    // The server text colour is applied, with the given hex value as the fallback.
                    ImageLoader.setTextColor(tvScoreboard, scoreboardCard.getCta().getTextColor(), "#009AE0");
                    tvScoreboard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            trackScreen("Scoreboard click", batch);
                            // A missing deeplink still logs the click but opens nothing.
                            if (scoreboardCard.getCta().getDeeplink() != null) {
                                DeeplinkModel deeplinkModel = scoreboardCard.getCta().getDeeplink();
                                DeeplinkHelper.openDeeplink(requireContext(), deeplinkModel, null);
                            }
                        }
                    });
                    // The footer row inside the scoreboard card hides when the card has no footer.
                    if (scoreboardCard.getFooter() != null) {
                        rlWinPoints.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(ivBottomPoints, scoreboardCard.getFooter().getLeftIcon(), ContextCompat.getDrawable(requireContext(), R.drawable.ic_flag_circle));
                        ImageLoader.loadImage(ivNext, scoreboardCard.getFooter().getRightIcon(), ContextCompat.getDrawable(requireContext(), R.drawable.ic_navigate_next_black));
                        tvWinPoints.setText(scoreboardCard.getFooter().getText());
                        ImageLoader.setTextColor(tvWinPoints, scoreboardCard.getFooter().getTextColor(), "#000000");
                        rlWinPoints.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                trackScreen("View all challenges click", batch);
                                if (scoreboardCard.getFooter().getDeeplink() != null) {
                                    DeeplinkModel deeplinkModel = scoreboardCard.getFooter().getDeeplink();
                                    DeeplinkHelper.openDeeplink(requireContext(), deeplinkModel, null);
                                }
                            }
                        });
                    } else {
                        rlWinPoints.setVisibility(View.GONE);
                    }
                }
            } else {
                tv_challenges.setVisibility(View.GONE);
                ll_challenges.setVisibility(View.GONE);
            }
            // The separate win card is shown or hidden on its own, whether or not a scoreboard
            // exists.
            if(card!=null){
                ll_win_card.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(ivWinCardPoints, card.getLeftIcon(), ContextCompat.getDrawable(requireContext(), R.drawable.ic_navigate_next_black));
                tvWinCardPoints.setText(card.getText());
                ImageLoader.setTextColor(tvWinCardPoints, card.getTextColor(), "#000000");
                ll_win_card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        trackScreen("View all challenges click", batch);
                        if (card.getDeeplink() != null) {
                            DeeplinkModel deeplinkModel = card.getDeeplink();
                            DeeplinkHelper.openDeeplink(requireContext(), deeplinkModel, null);
                        }
                    }
                });
            }
            else{
                ll_win_card.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Moves pull-to-refresh to the visible layout: with 1 or more tests the list's layout takes
     * it, and with 0 the empty-state layout does.
     */
    private void updateListVisibility(int size) {
        if (size > 0) {
            ll_no_tests.setVisibility(View.GONE);
            rl_tests_present.setVisibility(View.VISIBLE);
            swipe_refresh_layout.setEnabled(false);
            rv_swipe_refresh.setEnabled(true);
        }else {
            ll_no_tests.setVisibility(View.VISIBLE);
            updateEmptyState(presenter.isTutor());
            swipe_refresh_layout.setEnabled(true);
            rv_swipe_refresh.setEnabled(false);
            rl_tests_present.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the add-test button and its hint together; onSearchResults passes false so an
     * empty search shows neither.
     */
    private void updateEmptyState(boolean show) {
        btn_add_test.setVisibility(StringUtils.visibleIf(show));
        tv_empty_sub_msg.setVisibility(StringUtils.visibleIf(show));
    }

    /**
     * Tutors who may manage tests go to the performance screen if they have test permission;
     * everyone else goes to the student performance screen, but only for tests matching the
     * conditions below.
     */
    @Override
    public void onTestClicked(TestBaseModel test) {
        try{
            HashMap<String, Object> eventMap = new HashMap<>();
            eventMap.put("batchId", batch.getBatchId());
            eventMap.put("batchCode", batch.getBatchCode());
            eventMap.put("testId", test.getBatchTestId());
            eventMap.put("testName", test.getTestName());
            eventMap.put("actionType", "VIEW");
            EventsHelper.Companion.trackTestAction(requireContext(), eventMap);
        } catch (Exception e){
            ErrorLogger.log(e);
        }

        if(presenter.isTutor() && listener.canManageTests()){
            if (hasTestPermission()) {
                openTestPerformance(test, true);
            } else {
                showError(R.string.faculty_access_error);
            }
        }else{
            // A date type of 2 opens student performance with the flag false; an attempted online
            // test opens it with the flag true; any other test does nothing.
            if(test.getTestDateType()==2){
                openStudentPerformance(test,false);
            }
            else if(test.getTestType()== Analytics.TestType.Online.getValue()
                    && test.getIsAttempted()==Analytics.YesNo.YES.getValue()){
                openStudentPerformance(test,true);
            }
        }

    }

    @Override
    public void reloadTests() {
        presenter.fetchTests(batch.getBatchCode());
        // Marks the tab as loaded as soon as the fetch starts, before any result comes back.
        setDataLoaded(true);
    }

    /** The batch details pager loads a tab's data when it is first shown. */
    @Override
    public void loadData() {
        reloadTests();
    }

    @Override
    public void onDestroy() {
        if(presenter!=null)
            presenter.onDetach();
        // The disposable is created in subscribeEvents during setupViews.
        if (!disposable.isDisposed())
            disposable.dispose();
        listener = null;
        super.onDestroy();
    }

    @OnClick(R.id.btn_add_test)
    public void onAddTestClicked() {
        // The event name shows whether the tap came from the empty state or from the list.
        if(ll_no_tests.getVisibility()==View.VISIBLE)
            trackEvent("Assign Test Empty State Click", batch);
        else
            trackEvent("Assign Test click", batch);
        onAssignTest("BUTTON");
    }

    @Override
    public void onAttemptTestClicked(TestBaseModel test) {
        try{
            HashMap<String, Object> eventMap = new HashMap<>();
            eventMap.put("batchId", batch.getBatchId());
            eventMap.put("batchCode", batch.getBatchCode());
            eventMap.put("testId", test.getBatchTestId());
            eventMap.put("testName", test.getTestName());
            eventMap.put("actionType", "ATTEMPT");
            EventsHelper.Companion.trackTestAction(requireContext(), eventMap);
        } catch (Exception e){
            ErrorLogger.log(e);
        }
        // Only online tests can be attempted here; taps on other test types are ignored.
        if (test.getTestType() == Analytics.TestType.Online.getValue()) {
            if (presenter.isStudent()) {
                // A test with an attempt deeplink opens the peer-challenge webview directly;
                // without one, the presenter fetches a link that comes back through
                // onTestLinkFetched.
                if(test.getAttemptDeeplink()!=null){
                    String finalUrl=test.getAttemptDeeplink().getParamOne();
                    // The {hash} placeholder is swapped for the user's hash, so "...?u={hash}"
                    // becomes "...?u=" followed by that hash; a URL without it passes through
                    // unchanged.
                    if(finalUrl!=null && finalUrl.contains("{hash}")){
                        finalUrl = finalUrl.replace("{hash}", presenter.getDataManager().getUserHash());
                    }
                    Intent intent = new Intent(requireContext(), PeerChallengeWebViewActivity.class);
                    intent.putExtra("PARAM_URL",finalUrl);
                    intent.putExtra("PARAM_TEST_NAME",test.getTestName());
                    intent.putExtra("PARAM_TITLE",batch.getName());
                    startActivityForResult(intent, 1231);
                }
                else
                    presenter.fetchTestLink(test);
            } else {
                showToast("Only Students can give a test !!");
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // List pull-to-refresh works only while the app bar is fully expanded (offset 0), so a
        // downward drag on a collapsed header scrolls instead of refreshing.
        rv_swipe_refresh.setEnabled(verticalOffset == 0);
    }

    /**
     * Stops both indicators, since the caller does not know which layout started one.
     */
    @Override
    public void hideRefresh() {
        swipe_refresh_layout.setRefreshing(false);
        rv_swipe_refresh.setRefreshing(false);
    }

    /**
     * The label tap expands the SearchView only when it is collapsed, so a second tap does
     * nothing.
     */
    @OnClick(R.id.tv_search)
    public void onSearchClicked() {
        if(search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    /**
     * Clearing the query text fires onQueryTextChange at once; the flag, set around that call,
     * tells the listener to keep the list being reloaded rather than restore the cached one.
     */
    private void resetSearch() {
            isSearchReset = true;
            search_view.setQuery("",false);
            isSearchReset = false;
            search_view.clearFocus();
            search_view.setIconified(true);
    }

    private String getSearchText() {
        CharSequence query = search_view.getQuery();
        // Returns null for empty or all-whitespace text; otherwise the raw query is returned
        // without trimming, so " algebra" keeps its leading space.
        return TextUtils.isEmpty(query) || query.toString().trim().length() == 0 ? null : query.toString();
    }

    private boolean hasSearchQuery() {
        return getSearchText() != null;
    }

    /**
     * The spinner shows on whichever layout is enabled, which updateListVisibility sets from the
     * last result size.
     */
    @Override
    public void showRefresh() {
        if (swipe_refresh_layout.isEnabled())
            swipe_refresh_layout.setRefreshing(true);
        else
            rv_swipe_refresh.setRefreshing(true);
    }
    @Override
    public void setListRefreshing(boolean refreshingEnabled) {
        rv_swipe_refresh.setRefreshing(refreshingEnabled);
    }

    @Override
    public boolean isStudent() {
        return presenter.isStudent();
    }

    /**
     * An empty keyword restores the list and the header area; a typed keyword applies the list
     * only when hasReloaded is true, and otherwise logs it and keeps the current rows.
     */
    @Override
    public void onSearchResults(String keyword,boolean hasReloaded,List<? extends TestListItem> list) {
        if (TextUtils.isEmpty(keyword)) {
            adapter.submitList(list);
            ll_upper_data.setVisibility(View.VISIBLE);
        } else {
            if(hasReloaded)
                adapter.submitList(list);
            else{
                Timber.e("Ignoring Update.("+list.size()+")" +  "\n" + list);
            }
            // The scroll to the top happens once per new query, for the first result after typing.
            if(isSearching) {
                isSearching = false;
                scrollToTop();
            }
            // The empty and header views follow this result's size even when the list itself was
            // not replaced.
            if(list.size()==0)  {
                updateEmptyState(false);
                ll_no_tests.setVisibility(View.VISIBLE);
                cl_header.setVisibility(View.GONE);
            }
            else{
                ll_upper_data.setVisibility(View.GONE);
                ll_no_tests.setVisibility(View.GONE);
                cl_header.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unlike trackScreen, this sends only the batch id, code and name through the injected helper,
     * and it has no try block around it.
     */
    private void trackEvent(String event_name, BatchBaseModel baseBatch) {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("batchId", baseBatch.getBatchId());
        eventProperties.put("batchCode", baseBatch.getBatchCode());
        eventProperties.put("batchName", baseBatch.getName());
        analytics.logEvent(event_name, eventProperties);
    }

    private void scrollToTop() {
        rv_tests.scrollToPosition(0);
    }

    /**
     * Adds the category, subject and course to the batch fields, sets a fixed screen name, and
     * logs any failure instead of throwing.
     */
    private void trackScreen(String event, BatchBaseModel batch) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("ACTION", event);
            params.put("batchId", batch.getBatchId());
            params.put("batchCode", batch.getBatchCode());
            params.put("batchName", batch.getName());
            params.put("batchCategory", batch.getCategoryName());
            params.put("batchSubject", batch.getSubjectName());
            params.put("batchCourse", batch.getCourseName());
            params.put("Screen name", "test_tab");
            BatchEventsHelper.Companion.trackBatchEvent(params,requireContext());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Callbacks the host activity must provide: whether tests can be managed, and how to open the
     * add-students flow from the no-students dialog.
     */
    public interface BatchTestsListener {
        boolean canManageTests();

        void openAddStudents();
    }
}
