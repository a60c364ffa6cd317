/*
 * Shows a batch's or course's students as two tabs, active and inactive, each a StudentsFragment,
 * with a shared search box and entry points for adding students and reviewing join requests.
 * setupViews reads the arguments written by one of the two factories, reuses tab fragments the
 * child FragmentManager already holds or creates them, and then wires up the pager, the debounced
 * search stream and the app event bus. Both tab fragments are then reached directly through their
 * presenters, so setupViews must run before search, events, loadData or the update methods touch
 * them. All subscriptions share one CompositeDisposable, which is cleared when the view is
 * destroyed.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.llp.R;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import co.valmera.app.data.analytics.ActionTracker;
import co.valmera.app.data.analytics.AnalyticsLogger;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.utils.adapter.BatchDetailsPagerAdapter;
import co.valmera.app.ui.tutor.batchdetails.overview.OverviewFragment;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.DeeplinkHelper;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.events.BatchCodeEvent;
import co.valmera.app.utils.events.PermissionEvent;
import co.valmera.app.utils.events.StudentsUpdatedEvent;

public class BatchStudentFragment extends BaseFragment {


    @BindView(R.id.layout_search)
    public LinearLayout layout_search;
    @BindView(R.id.search_view)
    public SearchView search_view;
    @BindView(R.id.tv_search)
    public TextView tv_search;
    @BindView(R.id.viewPager)
    public ViewPager viewPager;
    @BindView(R.id.tab_layout)
    public TabLayout tabLayout;
    @BindView(R.id.ll_students_type)
    public LinearLayout ll_students_type;
    @BindView(R.id.ll_help_videos)
    public LinearLayout ll_help_videos;
    @BindView(R.id.ll_add_student)
    public LinearLayout ll_add_student;

    public BatchDetailsPagerAdapter pagerAdapter;
    /**
     * Set in onAttach, which throws if the host does not implement the interface, so it is
     * non-null from attach until onDestroy nulls it.
     */
    public StudentsFragment.InteractionListener listener;

    public String batchCode;
    public String batchShareMessage;

    public boolean isOnlineBatch = false;
    public boolean isOnlineCourse = false;
    /**
     * Passed to every loadStudents call on both tabs; setStatusFilter replaces it and setupViews
     * resets it to CURRENT.
     */
    public String currentStatusFilter = Analytics.StudentStatus.CURRENT.getValue();
    /**
     * Both ids are -1 when the course factory was used, because setupViews reads them with -1 as
     * the default. batchId -1 selects the course tab factories, and batchOwnerId -1 makes
     * canManageStudents return true.
     */
    public int batchId;
    public int batchOwnerId;
    public StudentsFragment activeStudentsFragment;
    public StudentsFragment inactiveStudentsFragment;
    public BatchCoownerSettings coownerSettings;
    public int courseId;
    /**
     * Filled by setupHelpVideo with the first ADD_STUDENT video found; a later call that finds no
     * match keeps the earlier value.
     */
    public HelpVideoData addStudentHelpVideo = null;
    /**
     * Receives every query text change; it is created in setupSearch and consumed through a
     * debounced subscription.
     */
    public io.reactivex.subjects.PublishSubject<String> searchSubject = null;
    /**
     * Its pending callbacks and messages are removed in onDestroy.
     */
    public final Handler handler = new Handler();
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    //for batch
    public static BatchStudentFragment newBatchInstance(String batchShareMessage, String batchCode, int batchId, int batchOwnerId, boolean isOnlineBatch, BatchCoownerSettings coownerSettings) {
        // The keys must match those read in setupViews. This factory leaves the course keys unset,
        // so courseId reads as 0 and isOnlineCourse as false.
        Bundle args = new Bundle();
        args.putString("PARAM_BATCH_CODE", batchCode);
        args.putString("PARAM_BATCH_SHARE_MESSAGE", batchShareMessage);
        args.putInt("PARAM_BATCH_ID", batchId);
        args.putInt("PARAM_BATCH_OWNER_ID", batchOwnerId);
        args.putBoolean("PARAM_IS_ONLINE_BATCH", isOnlineBatch);
        args.putParcelable("param_coowner_settings", coownerSettings);

        BatchStudentFragment fragment = new BatchStudentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //for course
    public static BatchStudentFragment newCourseInstance(boolean isOnlineCourse, int courseId, BatchCoownerSettings coownerSettings) {
        // No batch keys are written, so setupViews gets batchId and batchOwnerId as -1 and a null
        // batch code and share message.
        Bundle args = new Bundle();
        args.putInt("PARAM_COURSE_ID", courseId);
        args.putBoolean("PARAM_IS_ONLINE_COURSE", isOnlineCourse);
        args.putParcelable("param_coowner_settings", coownerSettings);

        BatchStudentFragment fragment = new BatchStudentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupViews(View view) {
        // getArguments() is dereferenced directly, so the fragment has to be built by one of the
        // two factories.
        batchCode = getArguments().getString("PARAM_BATCH_CODE");
        batchShareMessage = getArguments().getString("PARAM_BATCH_SHARE_MESSAGE");
        batchId = getArguments().getInt("PARAM_BATCH_ID", -1);
        batchOwnerId = getArguments().getInt("PARAM_BATCH_OWNER_ID", -1);
        isOnlineBatch = getArguments().getBoolean("PARAM_IS_ONLINE_BATCH", false);
        coownerSettings = getArguments().getParcelable("param_coowner_settings");
        currentStatusFilter = Analytics.StudentStatus.CURRENT.getValue();
        courseId = getArguments().getInt("PARAM_COURSE_ID");
        isOnlineCourse = getArguments().getBoolean("PARAM_IS_ONLINE_COURSE", false);

        setupSearch();

        // The child fragment manager ties the tab fragments to this fragment, so they are restored
        // along with it.
        pagerAdapter = new BatchDetailsPagerAdapter(getChildFragmentManager());

        // After recreation the child FragmentManager restores the tab fragments itself. Looking
        // them up by the adapter's tag under the pager id reuses those instances, so the fields
        // point at the fragments actually on screen instead of at fresh duplicates.
        activeStudentsFragment = (StudentsFragment) BatchDetailsPagerAdapter.findFragment(getChildFragmentManager(),
                viewPager.getId(), pagerAdapter.getFragmentTag("Active"));
        if (null == activeStudentsFragment) {
            if (batchId != -1) {
                // The active and inactive instances differ only in the middle one of the three
                // trailing boolean flags (true here, false for the inactive tab).
                activeStudentsFragment = StudentsFragment.newBatchInstance(batchShareMessage, batchCode, batchId, batchOwnerId, isOnlineBatch, currentStatusFilter, coownerSettings, false, true, false);
            } else {
                activeStudentsFragment = StudentsFragment.newCourseInstance(isOnlineCourse, courseId, currentStatusFilter, coownerSettings, false, true);
            }
        }
        // The add order fixes the tab positions: Active is 0 and Inactive is 1, which
        // updateTabTitles relies on.
        pagerAdapter.addFragment(activeStudentsFragment, "Active");

        inactiveStudentsFragment = (StudentsFragment) BatchDetailsPagerAdapter.findFragment(getChildFragmentManager(),
                viewPager.getId(), pagerAdapter.getFragmentTag("Inactive"));

        if (null == inactiveStudentsFragment) {
            if (batchId != -1) {
                inactiveStudentsFragment = StudentsFragment.newBatchInstance(batchShareMessage, batchCode, batchId, batchOwnerId, isOnlineBatch, currentStatusFilter, coownerSettings, false, false, false);
            } else {
                inactiveStudentsFragment = StudentsFragment.newCourseInstance(isOnlineCourse, courseId, currentStatusFilter, coownerSettings, false, false);
            }
        }
        pagerAdapter.addFragment(inactiveStudentsFragment, "Inactive");

        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count (2) keeps both tab fragments alive, so search and event
        // handlers can call either one at any time.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // A tab loads only the first time it is selected, judged by its own isDataLoaded
                // flag; setDataLoaded then marks this parent fragment as loaded.
                BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(i);
                if (!fragment.isDataLoaded()) {
                    fragment.loadData();
                    setDataLoaded(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        Timer timer = new Timer();
        // Runs last because the event handlers dereference both tab fragments assigned above.
        subscribeToEvents();
    }

    public final void setupSearch() {
        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));
        searchSubject = io.reactivex.subjects.PublishSubject.create();
        // With the debounce, fast typing of "abc" emits only "abc", 750 ms after the last
        // keystroke. Each emission then reloads both tabs once on the main thread.
        disposables.add(searchSubject
                .debounce(750, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(query -> {
                    // Both branches reload both tabs with the current filter. They differ only in
                    // the query they set: the text, or null for empty text so the lists come back
                    // unfiltered.
                    if (!TextUtils.isEmpty(query)) {
                        activeStudentsFragment.presenter.setSearchQuery(query);
                        inactiveStudentsFragment.presenter.setSearchQuery(query);
                        activeStudentsFragment.loadStudents(true, currentStatusFilter);
                        inactiveStudentsFragment.loadStudents(true, currentStatusFilter);
                    } else {
                        activeStudentsFragment.presenter.setSearchQuery(null);
                        inactiveStudentsFragment.presenter.setSearchQuery(null);
                        activeStudentsFragment.loadStudents(true, currentStatusFilter);
                        inactiveStudentsFragment.loadStudents(true, currentStatusFilter);
                    }
                }, Throwable::printStackTrace));

        search_view.setOnCloseListener(() -> {
            tv_search.setVisibility(View.VISIBLE);
            // Returning false keeps SearchView's default close behaviour; the placeholder label is
            // shown again first.
            return false;
        });
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit is left to SearchView's default handling; searching is driven only by
                // text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change goes into the debounced stream, including clearing the box to empty
                // text, which resets the search.
                searchSubject.onNext(newText);
                return true;
            }
        });
        search_view.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_search.setVisibility(View.GONE);
            }
        });
        search_view.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The box collapses only when focus leaves and it is empty, so a typed query keeps
                // the search open.
                if (!hasFocus && search_view.getQuery().toString().isEmpty()) {
                    search_view.onActionViewCollapsed();
                    tv_search.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setStatusFilter(String statusFilter) {
        currentStatusFilter = statusFilter;
        // The filter is stored before the check, so later reloads use it. Choosing REQUESTED opens
        // the join-requests screen at once, through the same access checks as tapping the link.
        if (statusFilter.equals(Analytics.StudentStatus.REQUESTED.getValue())) {
            onStudentsTypeClicked();
        }
    }

    @Override
    public void loadData() {
        // The adapter is null until setupViews has run. Only the visible tab is loaded here; the
        // other tab loads when it is selected, through the page listener.
        if (null != pagerAdapter && (pagerAdapter.getCount() > 0)) {
            BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
            if (!fragment.isDataLoaded()) {
                fragment.loadData();
                setDataLoaded(true);
            }
        }
        // The add-student and join-request controls, and the help video row, appear only for
        // batches and courses that are not online.
        if (!isOnlineBatch && !isOnlineCourse) {
            ll_add_student.setVisibility(View.VISIBLE);
            ll_students_type.setVisibility(View.VISIBLE);
            setupHelpVideo();
        } else {
            ll_add_student.setVisibility(View.GONE);
            ll_students_type.setVisibility(View.GONE);
        }
    }

    public void updateTabTitles(int activeCount, int inactiveCount) {
        // Positions 0 and 1 follow the add order in setupViews; for example, (12, 3) gives "Active
        // (12)" and "Inactive (3)".
        tabLayout.getTabAt(0).setText("Active (" + activeCount + ")");
        tabLayout.getTabAt(1).setText("Inactive (" + inactiveCount + ")");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_batch_students, container, false);
        bindViews(view);
        return view;
    }

    public final void bindViews(View view) {
        // ButterKnife fills the @BindView fields and the @OnClick handlers, and the unbinder is
        // handed to the base class.
        setUnbinder(ButterKnife.bind(this, view));
        getFragmentComponent().inject(this);
        setupUi((ViewGroup) view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attach fails straight away unless the host context implements the listener that the
        // click handlers call.
        if (context instanceof StudentsFragment.InteractionListener) {
            listener = (StudentsFragment.InteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        listener = null;
        // Drops anything still queued on the handler so it cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The composite is cleared with the view but stays usable, so a recreated view can add
        // new subscriptions to it.
        if (!disposables.isDisposed()) {
            disposables.clear();
        }
        super.onDestroyView();
    }

    @OnClick(R.id.layout_search)
    public void onSearchClicked() {
        // Only an iconified box is expanded, and the placeholder label is hidden while the box is
        // open; tapping an open box does nothing.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    @OnClick(R.id.button_add_students)
    public void onAddStudentClicked() {
        // Without batch access the tap does nothing. An analytics failure is logged and does not
        // block navigation.
        if (listener.hasBatchAccess()) {
            try {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("batchId", batchId);
                properties.put("batchCode", batchCode);
                properties.put("from", "STUDENTS_TAB");
                AnalyticsLogger.AnalyticsTracker.logAddStudentClicked(requireContext(), properties);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            if (canManageStudents()) {
                // The host activity is cast to OverviewFragment.OverviewListener on the next line,
                // so it must implement that interface too.
                Analytics.logEvent(getActivity(), "Add student click");
                ((OverviewFragment.OverviewListener) getActivity()).openAddStudents();
            } else {
                showToast(R.string.faculty_access_error);
            }
        }
    }

    @OnClick(R.id.tv_students_type)
    public void onStudentsTypeClicked() {

        // Tracking runs before the access checks, so every tap is recorded even when the screen
        // does not open.
        try {
            HashMap<String, Object> properties = new HashMap<String, Object>();
            properties.put("ACTION", "Join requests click");
            properties.put("batchId", batchId);
            properties.put("batchCode", batchCode);
            ActionTracker.INSTANCE.trackAction(properties, requireContext());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }


        if (listener.hasBatchAccess()) {
            if (canManageStudents()) {
                // The extras reuse the fragment's argument keys. PARAM_IS_BATCH_PREMIUM is always
                // true here, because this branch is reached only when hasBatchAccess() returned
                // true.
                Intent intent = new Intent(getContext(), RequestedStudentsActivity.class);
                intent.putExtra("PARAM_BATCH_CODE", batchCode);
                intent.putExtra("PARAM_BATCH_SHARE_MESSAGE", batchShareMessage);
                intent.putExtra("PARAM_BATCH_ID", batchId);
                intent.putExtra("PARAM_BATCH_OWNER_ID", batchOwnerId);
                intent.putExtra("PARAM_IS_ONLINE_BATCH", isOnlineBatch);
                intent.putExtra("param_coowner_settings", coownerSettings);
                intent.putExtra("PARAM_COURSE_ID", courseId);
                intent.putExtra("PARAM_IS_ONLINE_COURSE", isOnlineCourse);
                intent.putExtra("PARAM_IS_BATCH_PREMIUM", listener.hasBatchAccess());

                startActivity(intent);
            } else {
                showToast(R.string.faculty_access_error);
            }
        }
    }

    // Allowed without owner or co-owner settings, for the owner, or with the student management permission
    public final boolean canManageStudents() {
        // The checks short-circuit in order: owner id -1 or null settings allow access without
        // touching the presenter; otherwise the current user must be the owner or hold the YES
        // permission. For example, owner 42 with settings present, user 7 and permission NO gives
        // false, which shows the toast.
        return batchOwnerId == -1 || null == coownerSettings || activeStudentsFragment.presenter.isCurrentUser(batchOwnerId) || coownerSettings.getStudentManagementPermission() == Analytics.YesNo.YES.getValue();
    }

    // Reloads the lists and updates the batch code on app-wide events
    public final void subscribeToEvents() {
        // The application-wide bus is subscribed here, and the subscription goes into disposables
        // so it ends with the view. Each event type is checked on its own.
        disposables.add(((ValmeraApplication) requireActivity().getApplicationContext()).getEventBusPrimary().toObservable().subscribe(o -> {
            if (o instanceof PermissionEvent) {
                // A PermissionEvent reloads only the tab its inactive flag names; a
                // StudentsUpdatedEvent reloads only the active tab.
                if (!((PermissionEvent) o).isInactive()) {
                    activeStudentsFragment.loadStudents(true, currentStatusFilter);
                } else {
                    inactiveStudentsFragment.loadStudents(true, currentStatusFilter);
                }
            }
            if (o instanceof StudentsUpdatedEvent) {
                activeStudentsFragment.loadStudents(true, currentStatusFilter);
            }
            if (o instanceof BatchCodeEvent) {
                // The new code is kept here for later intents and analytics, and it is pushed to
                // both tabs.
                batchCode = ((BatchCodeEvent) o).getBatchCode();
                activeStudentsFragment.setBatchCode(batchCode);
                inactiveStudentsFragment.setBatchCode(batchCode);
            }
        }));
    }

    public final void setupHelpVideo() {
        // A null list returns before any visibility change, so the help row keeps its current
        // state.
        if (activeStudentsFragment.presenter.getHelpVideos() == null) return;
        // The first non-null video whose type equals ADD_STUDENT is kept.
        for (HelpVideoData helpVideo : activeStudentsFragment.presenter.getHelpVideos()) {
            if (helpVideo != null && helpVideo.getType().equals(Analytics.HelpVideoType.ADD_STUDENT.getValue())) {
                addStudentHelpVideo = helpVideo;
                break;
            }
        }
        // The row is shown only when a video was found and the presenter enables help videos; its
        // label comes from the video's button text.
        if (addStudentHelpVideo != null && activeStudentsFragment.presenter.isHelpVideosEnabled()) {
            ll_help_videos.setVisibility(View.VISIBLE);
            TextView tv_help_text = ll_help_videos.findViewById(R.id.tv_help_text);
            tv_help_text.setText(addStudentHelpVideo.getButtonText());
        } else {
            ll_help_videos.setVisibility(View.GONE);
        }

        // The listener is set even when the row is hidden, and it reads addStudentHelpVideo at
        // click time.
        ll_help_videos.setOnClickListener(view ->
                DeeplinkHelper.INSTANCE.openHelpVideo(getActivity(), addStudentHelpVideo));

    }

    public void setCoownerSettings(BatchCoownerSettings coownerSettings) {
        // The value is only stored here; canManageStudents reads it on the next tap, and the tab
        // fragments are not updated.
        this.coownerSettings = coownerSettings;
    }

    public void updateBatchCodeAndOwner(String batchCode, int batchOwnerId) {
        this.batchCode = batchCode;
        this.batchOwnerId = batchOwnerId;
        // Both tabs receive the new code and owner, and canManageStudents compares batchOwnerId
        // against the current user.
        activeStudentsFragment.setBatchInfo(batchCode, batchOwnerId);
        inactiveStudentsFragment.setBatchInfo(batchCode, batchOwnerId);
    }
}
