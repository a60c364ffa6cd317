/*
 * Shows a paged list of students for either a batch or an online course, with empty-state
 * messages, pull-to-refresh, WhatsApp sharing of the batch code and per-student actions. The two
 * factory methods pack the arguments into a Bundle, and setupViews reads them back, builds the
 * adapter and starts the first load when asked to. loadStudents sends requests through the
 * injected presenter, which reports back through the StudentsView methods such as
 * onStudentsLoaded, onAddStudentsDone and the refresh toggles. The host activity must implement
 * InteractionListener. It gates each student action through hasBatchAccess and receives
 * share-visibility and student-count updates.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.llp.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import javax.inject.Inject;

import co.valmera.app.data.analytics.AnalyticsLogger;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.utils.StringUtils;
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog;
import co.valmera.app.ui.tutor.batchdetails.students.StudentsPresenter;
import co.valmera.app.ui.tutor.batchdetails.students.StudentsView;
import co.valmera.app.ui.tutor.batchdetails.students.RemoveStudentListener;
import co.valmera.app.ui.tutor.batchdetails.students.ToggleStudentStatusListener;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ShareHelper;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.events.PermissionEvent;
import co.valmera.app.utils.events.PermissionRefreshEvent;

public class StudentsFragment extends BaseFragment implements StudentsView, BatchStudentsAdapter.ItemListener {

    public static final String TAG = StudentsFragment.class.getSimpleName();

    /**
     * Argument keys written by the factory methods and read back in setupViews and getIsActive, so
     * each key must match on both sides.
     */
    private static final String PARAM_BATCH_CODE = "PARAM_BATCH_CODE";
    private static final String PARAM_BATCH_SHARE_MESSAGE = "PARAM_BATCH_SHARE_MESSAGE";
    private static final String PARAM_IS_ONLINE_BATCH = "PARAM_IS_ONLINE_BATCH";
    private static final String PARAM_BATCH_OWNER_ID = "PARAM_BATCH_OWNER_ID";
    private static final String PARAM_BATCH_ID = "PARAM_BATCH_ID";
    private static final String PARAM_IS_ACTIVE = "PARAM_IS_ACTIVE";
    private static final String PARAM_COURSE_ID = "PARAM_COURSE_ID";
    private static final String PARAM_IS_ONLINE_COURSE = "PARAM_IS_ONLINE_COURSE";
    private static final String PARAM_PERFORM_API = "PARAM_PERFORM_API";
    private static final String PARAM_STUDENTS_TYPE = "PARAM_STUDENTS_TYPE";
    private static final String PARAM_IS_BATCH_JOIN_REQUEST = "PARAM_IS_BATCH_JOIN_REQUEST";
    private static final String PARAM_COWNER_SETTINGS = "param_coowner_settings";
    /**
     * Created without a Looper argument, so it posts to the thread that builds the fragment;
     * onDestroy removes every pending callback and message on it.
     */
    public final Handler handler = new Handler();

    @Inject
    public StudentsPresenter<StudentsView> presenter;

    @BindView(R.id.search_layout)
    public View search_layout;

    @BindView(R.id.rv_students)
    public RecyclerView rv_students;

    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;

    @BindView(R.id.ll_no_students)
    public LinearLayout ll_no_students;

    @BindView(R.id.tv_empty_msg)
    public TextView tv_empty_msg;

    @BindView(R.id.tv_empty_sub_msg)
    public TextView tv_empty_sub_msg;

    @BindView(R.id.tv_share_wp)
    public TextView tvShareWp;

    @BindView(R.id.share_whatsapp_fl)
    public FrameLayout shareWhatsappFL;

    @BindView(R.id.fab_wp_share)
    public FloatingActionButton fabWPShare;

    /**
     * Built by setupStudentsAdapter inside setupViews; loadStudents and showStudents dereference
     * it, so neither may run before that.
     */
    public BatchStudentsAdapter studentsAdapter;
    /**
     * May be null, for example when a null Parcelable is passed, and canManageStudents then grants
     * management.
     */
    public BatchCoownerSettings coownerSettings;
    public String batchCode, shareMessage;
    public InteractionListener listener;
    public boolean isOnlineBatch = false;
    public boolean isOnlineCourse = false;
    public boolean isJoinRequest = false;
    /**
     * Both are -1 when absent, as in course instances; canManageStudents treats an owner id of -1
     * as full permission.
     */
    public int batchOwnerId, batchId;
    public int courseId;
    /**
     * Replaced from the arguments in setupViews; comparing it with CURRENT picks the adapter mode
     * and whether the share button appears.
     */
    public String studentsType = Analytics.StudentStatus.CURRENT.getValue();

    /**
     * Builds a batch-mode page. The three Boolean parameters are unboxed, so passing null for any
     * of them throws before the fragment exists.
     */
    public static StudentsFragment newBatchInstance(String shareMessage,
                                                    String batchCode,
                                                    int batchId,
                                                    int batchOwnerId,
                                                    boolean isOnlineBatch, String studentType,
                                                    BatchCoownerSettings coownerSettings,
                                                    Boolean performApi, Boolean isActive, Boolean isJoinRequest) {
        Bundle args = new Bundle();
        args.putString(PARAM_BATCH_SHARE_MESSAGE, shareMessage);
        args.putString(PARAM_BATCH_CODE, batchCode);
        args.putInt(PARAM_BATCH_ID, batchId);
        args.putInt(PARAM_BATCH_OWNER_ID, batchOwnerId);
        args.putBoolean(PARAM_IS_ONLINE_BATCH, isOnlineBatch);
        args.putString(PARAM_STUDENTS_TYPE, studentType);
        args.putBoolean(PARAM_PERFORM_API, performApi);
        args.putBoolean(PARAM_IS_BATCH_JOIN_REQUEST, isJoinRequest);
        // Stored as an int because getIsActive reads an int, for example true becomes 1.
        args.putInt(PARAM_IS_ACTIVE, isActive ? 1 : 0);
        args.putParcelable(PARAM_COWNER_SETTINGS, coownerSettings);
        StudentsFragment fragment = new StudentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Course-mode page: no batch code, batch id, owner id or share message is stored, so
     * setupViews falls back to null, -1 and -1, and courseId drives loading.
     */
    public static StudentsFragment newCourseInstance(boolean isOnlineCourse,
                                                     int courseId,
                                                     String studentType,
                                                     BatchCoownerSettings coownerSettings,
                                                     Boolean performApi,
                                                     Boolean isActive) {
        Bundle args = new Bundle();
        args.putInt(PARAM_COURSE_ID, courseId);
        args.putBoolean(PARAM_IS_ONLINE_COURSE, isOnlineCourse);
        args.putString(PARAM_STUDENTS_TYPE, studentType);
        args.putParcelable(PARAM_COWNER_SETTINGS, coownerSettings);
        args.putBoolean(PARAM_PERFORM_API, performApi);
        args.putInt(PARAM_IS_ACTIVE, isActive ? 1 : 0);
        StudentsFragment fragment = new StudentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public StudentsFragment() {
        // Required empty public constructor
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
    public Integer getIsActive() {
        // Returns 1 when the key is missing; setupViews and showStudents treat 0 as the inactive
        // or join-request view.
        return getArguments().getInt(PARAM_IS_ACTIVE, 1);
    }

    @Override
    public void reloadStudents() {
        // Restarts from the first page, then posts two events on the application's primary bus,
        // the first carrying whether this is the active view.
        loadStudents(true, studentsType);
        ((ValmeraApplication) requireContext().getApplicationContext()).getEventBusPrimary().post(new PermissionEvent(getIsActive() == 1));
        ((ValmeraApplication) requireContext().getApplicationContext()).getEventBusPrimary().post(new PermissionRefreshEvent());
    }

    /** The pager's first showing of the page (BatchStudentFragment) loads it. */
    @Override
    public void loadData() {
        // Goes through retryLoad so the page is also marked loaded, which stops setupViews from
        // loading it a second time.
        retryLoad();
    }

    @Override
    public void retryLoad() {
        loadStudents(true, studentsType);
        // Marked right after the request is sent, not when it completes.
        setDataLoaded(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK for request 1554 or 123 reloads from the first page; 123 is the code used
        // when the profile screen is opened from a row or its image. Other results are ignored.
        if (requestCode == 1554 && resultCode == Activity.RESULT_OK) {
            loadStudents(true, studentsType);
        }
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            loadStudents(true, studentsType);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Host must implement InteractionListener, otherwise attaching throws; listener is then
        // non-null until onDestroy clears it.
        if (context instanceof InteractionListener) {
            listener = (InteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_students, container, false);
        // initViews must run here so the views, presenter and setupUi are ready before the view is
        // returned.
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) presenter.detachView();
        listener = null;
        // Drops all queued work so nothing posted earlier runs against a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * True when any one holds: no owner id (-1), no co-owner settings, the current user owns the
     * batch, or the co-owner permission equals YES. The order short-circuits, so a course page
     * with owner -1 never asks the presenter, and the null check on coownerSettings comes before
     * its getter is called.
     */
    public final boolean canManageStudents() {
        return batchOwnerId == -1 || coownerSettings == null || presenter.isOwnerOfBatch(batchOwnerId) || coownerSettings.getStudentManagementPermission() == Analytics.YesNo.YES.getValue();
    }

    @OnClick(R.id.fab_wp_share)
    public void setFabWPShare() {
        // TextUtils.isEmpty also covers null, so course pages, which carry no share message, do
        // nothing on tap.
        if (!TextUtils.isEmpty(shareMessage))
            ShareHelper.Companion.getInstance().shareOnWhatsApp(shareMessage, requireContext());
    }

    @OnClick(R.id.share_whatsapp_fl)
    public void setShareWhatsappFL() {
        if (!TextUtils.isEmpty(shareMessage))
            ShareHelper.Companion.getInstance().shareOnWhatsApp(shareMessage, requireContext());
    }

    /**
     * Accept-all calls updateJoinRequest with student id -1 and both flags true, while the per-row
     * handlers pass a real student id and false as the last flag. Nothing happens without batch
     * access.
     */
    public void acceptAllRequests() {
        if (listener.hasBatchAccess()) {

            presenter.updateJoinRequest(batchCode, -1, true, true);
            // An analytics failure is only logged, so the join request already sent is unaffected.
            try {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("ACTION", "Join request accepted");
                hashMap.put("batchId", batchId);
                hashMap.put("batchCode", batchCode);
                AnalyticsLogger.AnalyticsTracker.logEvent(hashMap, requireContext());
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    }

    public final void initViews(View view) {
        // Order matters: views are bound first, then the presenter is injected and attached, and
        // setupUi runs last so its setup code can see both.
        setUnbinder(ButterKnife.bind(this, view));
        getFragmentComponent().inject(this);
        presenter.onAttach(this);
        setupUi((ViewGroup) view);
    }

    public final void setupStudentsAdapter() {
        // The mode argument is 98 when studentsType equals CURRENT and 99 otherwise.
        studentsAdapter = new BatchStudentsAdapter(getActivity(), new ArrayList<>(), studentsType.equals(Analytics.StudentStatus.CURRENT.getValue()) ?
                98 : 99);
        studentsAdapter.setShowingRequests(isOnlineCourse);
        rv_students.setAdapter(studentsAdapter);
        // Computed once here, so this runs after setupViews has read batchOwnerId and
        // coownerSettings; later changes to them don't update the dots.
        studentsAdapter.setDotsEnabled(canManageStudents());
        studentsAdapter.setItemListener(this);
        studentsAdapter.setImageListener(new BatchStudentsAdapter.ImageListener() {
            @Override
            public void onImageClicked(StudentBaseModel student) {
                // Opens the profile with request code 123 like onItemClicked, but without its
                // hasBatchAccess and online-course checks.
                Intent intent = new Intent(StudentsFragment.this.getActivity(), UserProfileActivity.class);
                intent.putExtra("EXTRA_USER_ID", String.valueOf(student.getId()));
                intent.putExtra("EXTRA_OPENED_BATCH_CODE", batchCode);
                startActivityForResult(intent, 123);
            }
        });
        studentsAdapter.setRequestListener(new BatchStudentsAdapter.RequestListener() {
            @Override
            public void onRejectClicked(StudentBaseModel student) {
                if (listener.hasBatchAccess()) {

                    // Join-request updates use getStudentId, while the profile screen is opened
                    // with getId.
                    presenter.updateJoinRequest(batchCode, student.getStudentId(), false, false);

                    try {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("ACTION", "Join request declined");
                        hashMap.put("batchId", batchId);
                        hashMap.put("batchCode", batchCode);
                        AnalyticsLogger.AnalyticsTracker.logEvent(hashMap, requireContext());
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                }
            }

            @Override
            public void onAcceptClicked(StudentBaseModel student) {
                if (listener.hasBatchAccess()) {

                    // Same as rejecting, but with the accept flag true and a different analytics
                    // action.
                    presenter.updateJoinRequest(batchCode, student.getStudentId(), true, false);

                    try {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("ACTION", "Join request accepted");
                        hashMap.put("batchId", batchId);
                        hashMap.put("batchCode", batchCode);
                        AnalyticsLogger.AnalyticsTracker.logEvent(hashMap, requireContext());
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                }
            }
        });
    }

    public void setBatchCode(String batchCode) {
        // setupViews reassigns batchCode from the arguments, so a value set before it runs is
        // replaced.
        this.batchCode = batchCode;
    }

    @Override
    public void onAddStudentsDone(boolean isAPICallRequired, boolean hasAdded) {
        // The flag only chooses which analytics event is logged: accept when true, denied when
        // false.
        if (isAPICallRequired) {
            Analytics.logEvent("Student request accept");
            Analytics.trackEvent(getContext(), "Student request accept");
        } else {
            Analytics.logEvent("Student request denied");
            Analytics.trackEvent(getContext(), "Student request denied");
        }

        try {
            HashMap<String, Object> hashMap = new HashMap<>();
            AnalyticsLogger.AnalyticsTracker logger = AnalyticsLogger.AnalyticsTracker;
            hashMap.put("ACTION", "Add students contact done");
            hashMap.put("batchId", batchId);
            hashMap.put("batchCode", batchCode);
            logger.logEvent(hashMap, requireContext());

            // The share control is hidden and the count is reported only when something was added
            // or the list is empty; for example, hasAdded false with 3 rows changes nothing.
            if (hasAdded || studentsAdapter.getItemCount() == 0) {
                listener.setShareVisible(false);
                fabWPShare.setVisibility(View.GONE);
                listener.updateStudentCount(studentsAdapter.getItemCount());
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    @Override
    public void onStudentsLoaded(StudentListModel.StudentList studentList) {
        // The page is shown first, so a failing tab-title update, including a parent that is not a
        // BatchStudentFragment and fails the cast, is logged without losing the list.
        showStudents(studentList);
        try {
            BatchStudentFragment parent = (BatchStudentFragment) getParentFragment();
            parent.updateTabTitles(studentList.getActiveStudentsCount(), studentList.getInactiveStudentsCount());
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public final void showStudents(StudentListModel.StudentList studentList) {
        studentsAdapter.setItemListener(this);
        // Appends rather than replaces; earlier pages stay until loadStudents clears the adapter
        // for a fresh load.
        studentsAdapter.addStudents(studentList.getStudents());

        if (studentsAdapter.getItemCount() > 0) {
            // The share button and count update appear only for lists whose type is not CURRENT.
            if (!studentsType.equals(Analytics.StudentStatus.CURRENT.getValue())) {
                fabWPShare.setVisibility(View.VISIBLE);
                listener.setShareVisible(true);
                listener.updateStudentCount(studentsAdapter.getItemCount());
            }
            ll_no_students.setVisibility(View.GONE);
            if (!isOnlineBatch && !isOnlineCourse) {
            }
        } else {
            ll_no_students.setVisibility(View.VISIBLE);
            if (isOnlineBatch || isOnlineCourse) {
            } else {
            }
            // Any non-null search text held by the presenter gives the no-results message; only
            // null falls through to the default empty states.
            if (presenter.getSearchText() == null) {
                tv_empty_sub_msg.setVisibility(View.VISIBLE);
                // With isActive 0, join-request pages get the share-code prompt and share button,
                // and other pages get a single line with no sub message.
                if (getIsActive() == 0) {
                    if (isJoinRequest) {
                        tv_empty_msg.setText(getString(R.string.no_new_requests));
                        tv_empty_sub_msg.setVisibility(View.VISIBLE);
                        // The entities &lt; and &gt; render as literal angle brackets around the
                        // bold batch code.
                        tv_empty_sub_msg.setText(Html.fromHtml(getString(R.string.share_batch_code) + " &lt;<b>" + batchCode + "</b>&gt; " + getString(R.string.with_your_students_to_join_the_batch)));
                        tvShareWp.setText(StringUtils.format(getString(R.string.share_batch_code)));
                        shareWhatsappFL.setVisibility(View.VISIBLE);
                    } else {
                        tv_empty_msg.setText(getString(R.string.no_active_students));
                        tv_empty_sub_msg.setVisibility(View.GONE);
                    }
                } else {
                    tv_empty_sub_msg.setVisibility(View.VISIBLE);
                    // Active pages ask to add students for offline batches, and show the
                    // no-students text for online batches and courses.
                    if (!isOnlineCourse && !isOnlineBatch) {
                        tv_empty_msg.setText(getString(R.string.add_your_students));
                    } else {
                        tv_empty_msg.setText(getString(R.string.no_students_in_course));
                    }
                }
            } else {
                tv_empty_msg.setText(getString(R.string.no_results_found));
                tv_empty_sub_msg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setupViews(View view) {
        // getArguments must be non-null here, which the factory methods ensure; each missing key
        // falls back to the default given in its call.
        batchCode = getArguments().getString(PARAM_BATCH_CODE);
        shareMessage = getArguments().getString(PARAM_BATCH_SHARE_MESSAGE);
        batchId = getArguments().getInt(PARAM_BATCH_ID, -1);
        batchOwnerId = getArguments().getInt(PARAM_BATCH_OWNER_ID, -1);
        isOnlineBatch = getArguments().getBoolean(PARAM_IS_ONLINE_BATCH, false);
        coownerSettings = getArguments().getParcelable(PARAM_COWNER_SETTINGS);
        studentsType = getArguments().getString(PARAM_STUDENTS_TYPE, Analytics.StudentStatus.CURRENT.getValue());
        isJoinRequest = getArguments().getBoolean(PARAM_IS_BATCH_JOIN_REQUEST, false);
        courseId = getArguments().getInt(PARAM_COURSE_ID);
        isOnlineCourse = getArguments().getBoolean(PARAM_IS_ONLINE_COURSE, false);

        // Initial empty-state texts; showStudents sets them again once a load returns no rows.
        if (isOnlineBatch || isOnlineCourse) {
            tv_empty_msg.setText(getString(R.string.no_students_in_course));
            tv_empty_sub_msg.setText(getString(R.string.no_purchase_done_yet));
        }

        if (getIsActive() == 0) {
            if (isJoinRequest)
                tv_empty_msg.setText(getString(R.string.no_student_has_sent_join_request));
            else
                tv_empty_msg.setText(getString(R.string.no_inactive_students_in_batch));
            // The sub message is hidden here while its text is still replaced.
            tv_empty_sub_msg.setVisibility(View.GONE);
            tv_empty_sub_msg.setText(getString(R.string.no_purchase_done_yet));
        }

        rv_students.setLayoutManager(new LinearLayoutManager(getActivity()));
        setupStudentsAdapter();

        swipe_refresh_layout.setOnRefreshListener(() -> {
            // The swipe spinner is stopped at once, then a fresh load from the first page is sent.
            swipe_refresh_layout.setRefreshing(false);
            loadStudents(true, studentsType);
        });

        rv_students.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: with 20 rows loaded and last visible index 19, 19 + 1 equals 20, so the
                // next page is requested unless the presenter reports loading or no more pages.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Load the next page once the last item is visible
                if (layoutManager.findLastVisibleItemPosition() + 1 == layoutManager.getItemCount()) {
                    if (!presenter.isLoading() && presenter.hasMorePages()) {
                        loadStudents(false, studentsType);
                    }
                }
            }
        });

        Timer timer = new Timer();
        Analytics.logEvent(getContext(), "Student tab click tutor");
        // The first load starts here only when PARAM_PERFORM_API is true and nothing has loaded
        // yet; otherwise loadData from the pager starts it.
        if (getArguments().getBoolean(PARAM_PERFORM_API, false)) {
            if (!isDataLoaded()) {
                retryLoad();
            }
        }
    }

    public void loadStudents(boolean showProgress, String studentType) {
        // A fresh load clears the rows, resets pagination and marks loading; without it the next
        // page is appended.
        if (showProgress) {
            studentsAdapter.clearStudents();
            presenter.resetPagination();
            presenter.setLoading(true);
        }
        // Course pages load by courseId and batch pages by batchCode, both with the requested
        // student type.
        if (isOnlineCourse)
            presenter.loadActiveStudents(courseId, studentType);
        else
            presenter.loadBatchStudents(batchCode, studentType);
    }

    @Override
    public void onItemClicked(StudentBaseModel student) {
        if (listener.hasBatchAccess()) {
            // Online-course rows are not clickable even with access.
            if (isOnlineCourse)
                return;
            Intent intent = new Intent(StudentsFragment.this.getActivity(), UserProfileActivity.class);
            intent.putExtra("EXTRA_USER_ID", String.valueOf(student.getId()));
            intent.putExtra("EXTRA_OPENED_BATCH_CODE", batchCode);
            startActivityForResult(intent, 123);
        }
    }

    @Override
    public void onDotsClicked(StudentBaseModel student) {
        // The sheet offers remove and toggle-status options; the toggle label and icon follow
        // whether getIsStudentActive equals 1.
        if (listener.hasBatchAccess()) {
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext());
            View sheetView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_2_option_new, null);
            TextView tvRemove = (TextView) sheetView.findViewById(R.id.tv_option_1);
            TextView tvChangeStatus = (TextView) sheetView.findViewById(R.id.tv_option_2);
            TextView tvCancel = (TextView) sheetView.findViewById(R.id.tv_cancel);
            LinearLayout ll_header = (LinearLayout) sheetView.findViewById(R.id.ll_header);

            tvRemove.setText(getString(R.string.remove_from_batch));

            if (student.getIsStudentActive() == 1) {
                tvChangeStatus.setText(getString(R.string.make_inactive_in_batch));
                tvChangeStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unpublish_course, 0, 0, 0);
            } else {
                tvChangeStatus.setText(getString(R.string.make_active_in_batch));
                tvChangeStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_make_active, 0, 0, 0);
            }

            tvRemove.setVisibility(View.VISIBLE);
            tvChangeStatus.setVisibility(View.VISIBLE);
            ll_header.setVisibility(View.GONE);

            tvRemove.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new, 0, 0, 0);

            // The remove dialog gets the bottom sheet, which this handler leaves open, and the
            // student to act on.
            tvRemove.setOnClickListener(view -> {
                IconConfirmDialog confirmDialog = new IconConfirmDialog(requireContext(),
                        3,
                        R.drawable.ic_delete_dialog,
                        getString(R.string.remove_confirmation),
                        getString(R.string.remove_this_student),
                        getString(R.string.yes_remove),
                        new RemoveStudentListener(StudentsFragment.this, bottomSheetDialog, student),
                        true, getString(R.string.cancel), true);
                confirmDialog.show();
            });

            // The confirm text compares the active flag with YES, not with 1 as the label above
            // does. The sheet is dismissed right after the dialog opens.
            tvChangeStatus.setOnClickListener(view -> {
                IconConfirmDialog confirmDialog = new IconConfirmDialog(requireContext(),
                        1,
                        student.getIsStudentActive() == Analytics.YesNo.YES.getValue()
                                ? R.drawable.ic_unpublish_course : R.drawable.ic_publish_course,
                        student.getIsStudentActive() == Analytics.YesNo.YES.getValue()
                                ? getString(R.string.make_inactive) : getString(R.string.make_active),
                        student.getIsStudentActive() == Analytics.YesNo.YES.getValue() ?
                                getString(R.string.are_you_sure_you_want_to_make) + " " + student.getName() +" "+ getString(R.string.inactive_in_batch) :
                                getString(R.string.are_you_sure_you_want_to_make) + " " + student.getName() +" "+ getString(R.string.active_in_batch),
                        getString(R.string.okay),
                        new ToggleStudentStatusListener(StudentsFragment.this, student),
                        false, "", true);
                confirmDialog.show();
                bottomSheetDialog.dismiss();
            });

            tvCancel.setOnClickListener(view -> bottomSheetDialog.dismiss());

            bottomSheetDialog.setContentView(sheetView);
            bottomSheetDialog.show();
        }
    }

    public void setBatchInfo(String batchCode, int batchOwnerId) {
        // After setupViews, these values change later loads and permission checks, but not the
        // adapter's dots, which were set once.
        this.batchCode = batchCode;
        this.batchOwnerId = batchOwnerId;
    }

    /**
     * Implemented by the host activity; onAttach enforces this.
     */
    public interface InteractionListener {
        void setShareVisible(boolean isShareVisible);

        void updateStudentCount(int count);

        void onRefreshRequested();

        boolean hasBatchAccess();
    }
}
