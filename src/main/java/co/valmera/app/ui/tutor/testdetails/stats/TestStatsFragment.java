/*
 * Shows one test's results for a batch: a header with test details, summary numbers, a grade pie
 * chart, and a paged, sortable list of student marks where each row opens a bottom sheet.
 * newInstance stores the test, its stats and the online flag as arguments, and setupViews reads
 * them back. If those stats have no appeared students, setupViews asks the host activity for its
 * stats; if those are empty too, a no-stats message replaces the stats views. bindViews must run
 * in order: ButterKnife binding, injection, presenter attach, then setupUi. The presenter formats
 * times and pages students in, and each page returns through updateStudents into the marks
 * adapter.
 */
package co.valmera.app.ui.tutor.testdetails.stats;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.tests.stats.BatchStats;
import co.valmera.app.data.model.tests.stats.StudentMarks;
import co.valmera.app.data.model.tests.stats.TestGrades;
import co.valmera.app.data.model.tests.student.StudentTestStatsv2;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.leaderboard.LeaderBoardActivity;
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity;
import co.valmera.app.ui.tutor.testdetails.StudentMarkAdapter;
import co.valmera.llp.R;

import com.github.mikephil.charting.charts.PieChart;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;

import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.chart.GradeChartHelper;
import co.valmera.app.ui.tutor.tests.SectionsAdapter;
import co.valmera.app.ui.tutor.tests.stats.Presenter;
import co.valmera.app.ui.tutor.tests.stats.TestStatsView;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.ImageLoader;
import co.valmera.app.utils.StringUtils;

/**
 * Acts as three listeners: the presenter's view, the marks adapter's row-click listener, and the
 * section listener handed to each bottom sheet's SectionsAdapter.
 */
public class TestStatsFragment extends BaseFragment implements TestStatsView, StudentMarkAdapter.MarksClickListener, SectionsAdapter.SectionListener {
    public static final String TAG = TestStatsFragment.class.getSimpleName();

    /**
     * Injected in bindViews, so it stays null until onCreateView runs; onDestroy checks for that
     * case.
     */
    @Inject
    public Presenter<TestStatsView> presenter;

    /**
     * These view fields are filled by ButterKnife.bind in bindViews and set back to null on
     * unbind, so they can be used only while the view exists.
     */
    @BindView(R.id.tv_test_name)
    public TextView tv_test_name;
    @BindView(R.id.tv_assignee_name)
    public TextView tv_assignee_name;
    @BindView(R.id.tv_test_time)
    public TextView tv_test_time;
    @BindView(R.id.tv_test_date)
    public TextView tv_test_date;
    @BindView(R.id.ll_online_label)
    public LinearLayout ll_online_label;
    @BindView(R.id.ll_offline_label)
    public LinearLayout ll_offline_label;
    @BindView(R.id.common_layout_footer)
    public View common_layout_footer;

    @BindView(R.id.tv_no_stats)
    public TextView tv_no_stats;
    @BindView(R.id.rv_students_marks)
    public RecyclerView rv_students_marks;
    @BindView(R.id.chart_batch_test_stats)
    public PieChart chart_batch_test_stats;

    @BindView(R.id.tv_avg_grade)
    public TextView tv_avg_grade;
    @BindView(R.id.tv_total_marks)
    public TextView tv_total_marks;
    @BindView(R.id.tv_avg_marks)
    public TextView tv_avg_marks;
    @BindView(R.id.tv_avg_time_taken_label)
    public TextView tv_avg_time_taken_label;
    @BindView(R.id.tv_avg_time_taken)
    public TextView tv_avg_time_taken;
    @BindView(R.id.tv_mins)
    public TextView tv_mins;

    @BindView(R.id.tv_total_students)
    public TextView tv_total_students;
    @BindView(R.id.tv_appeared_students)
    public TextView tv_appeared_students;

    @BindView(R.id.b_edit_marks)
    public Button b_edit_marks;

    @BindView(R.id.b_show_leaderBoard)
    public Button b_show_leaderBoard;

    @BindView(R.id.ll_stats)
    public LinearLayout ll_stats;

    @BindView(R.id.ll_header)
    public LinearLayout llHeader;

    @BindView(R.id.rl_online_data)
    public RelativeLayout rl_online_data;

    @BindView(R.id.ll_students)
    public View ll_students;
    @BindView(R.id.ll_score)
    public View ll_score;

    /**
     * Assigned only in setupStudentList, which runs only when some student appeared; until then it
     * is null, which is why the sort handlers check it.
     */
    public StudentMarkAdapter marksAdapter;
    /**
     * Set in onAttach and cleared in onDetach; the edit-marks click and the setupViews fallback
     * call it without a null check.
     */
    public TestStatsFragment.FragmentInteractionListener listener;
    /**
     * Starts as the argument copy and is replaced by the host's stats when the argument copy is
     * empty, so later clicks use whichever set was displayed.
     */
    public BatchStats batchStats;
    /**
     * Chooses the leaderboard type, hides edit marks, and picks whether the time slot shows
     * average time or maximum marks.
     */
    public boolean isOnlineTest;

    public TestBaseModel testModel;

    /**
     * The argument keys written here must match those read in setupViews; testModel must not be
     * null, because bindTestDetails reads it unconditionally.
     */
    public static TestStatsFragment newInstance(BatchStats batchStats, TestBaseModel testModel, boolean isOnlineTest) {

        TestStatsFragment fragment = new TestStatsFragment();
        Bundle args = new Bundle();
        args.putParcelable("param_test", testModel);
        args.putParcelable("PARAM_TEST_STATS", batchStats);
        args.putBoolean("param_is_online_test", isOnlineTest);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showStatsError() {
        showToast("Error fetching stats !!\nTry again");
    }

    @Override
    public BaseActivity getBaseActivity() {
        return super.getBaseActivity();
    }

    /**
     * Order matters: injection must come before presenter.onAttach, and setupUi comes last so both
     * the bound views and the attached presenter exist; the Unbinder is handed to the base class
     * for teardown.
     */
    public final void bindViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getFragmentComponent().inject(this);
        presenter.onAttach(this);
        setupUi((ViewGroup) view);
    }

    /**
     * Fails fast when the host does not implement FragmentInteractionListener, since later code
     * calls the listener without checking.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TestStatsFragment.FragmentInteractionListener) {
            listener = (TestStatsFragment.FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_test_stats, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // presenter is null if the fragment is destroyed before onCreateView injected it.
        if (presenter != null)
            presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to an activity it is no longer attached to.
        listener = null;
    }

    /**
     * hasSolutionUrl decides whether the sheet's button opens the report or just closes the sheet.
     */
    @Override
    public void onMarksClick(StudentMarks studentMarks, boolean hasSolutionUrl) {
        showStudentBottomSheet(studentMarks, hasSolutionUrl);
    }

    @Override
    public void updateStudents(BatchStats latestBatchStats, boolean isSearchTyping) {
        // An empty page is ignored, leaving the current rows in place; marksAdapter is already set
        // here because every fetchStudents call in this class comes after setupStudentList assigns
        // it.
        if (!latestBatchStats.getStudents().isEmpty()) {
            marksAdapter.updateMarks(latestBatchStats.getStudents(), isSearchTyping);
        }
    }

    @Override
    public void onStudentStatsLoaded(StudentTestStatsv2 testStats) {
        // ignore
    }

    @Override
    public void onTestLinkLoaded(TestLinkModel.TestLink testLink, TestBaseModel testModel) {
        // ignore
    }

    @Override
    public void onLoadingStarted() {
        // ignore
    }

    @Override
    public void onLoadingFinished() {
        // ignore
    }


    /**
     * Contract the host activity must meet: isActive and isFacultyAccessAllowed gate editing,
     * openEditMarks performs it, and getBatchStats supplies fallback stats.
     */
    public interface FragmentInteractionListener {
        boolean isActive();

        void openEditMarks();

        BatchStats getBatchStats();

        boolean isFacultyAccessAllowed();
    }

    @OnClick(R.id.b_edit_marks)
    public void onEditMarksClicked() {
        // When the host is inactive the tap does nothing, with no message; when it is active but
        // access is denied, a toast explains why.
        if (listener.isActive()) {
            if (listener.isFacultyAccessAllowed()) {
                listener.openEditMarks();
            } else {
                showToast(R.string.faculty_access_error);
            }
        }
    }

    @OnClick(R.id.ll_score)
    public void onMarksSortClicked() {

        // The adapter is null on the no-stats screen, so the tap is a no-op there.
        if (marksAdapter != null)
            marksAdapter.toggleScoreSort();
    }

    @OnClick(R.id.ll_students)
    public void onNamesSortClicked() {
        if (marksAdapter != null)
            marksAdapter.toggleNameSort();
    }

    @OnClick(R.id.b_show_leaderBoard)
    public void onViewLeaderClicked() {
        // Both branches send the same ids; online tests request TYPE_BOTH and offline tests
        // TYPE_BATCH_ONLY. The button is visible only after setupStudentList found a ranked
        // student, so batchStats is set by then.
        if (isOnlineTest) {

            logAnalyticsEvent("Online test leaderboard click", testModel);

            startActivity(new Intent(getActivity(), LeaderBoardActivity.class)
                    .putExtra("PARAM_BATCH_TEST_ID", testModel.getBatchTestId())
                    .putExtra("PARAM_TEST_ID", batchStats.getTestDetails().getTestId())
                    .putExtra("PARAM_TYPE", "TYPE_BOTH"));
        } else {

            logAnalyticsEvent("Offline test leaderboard click", testModel);

            startActivity(new Intent(getActivity(), LeaderBoardActivity.class)
                    .putExtra("PARAM_BATCH_TEST_ID", testModel.getBatchTestId())
                    .putExtra("PARAM_TEST_ID", batchStats.getTestDetails().getTestId())
                    .putExtra("PARAM_TYPE", "TYPE_BATCH_ONLY"));
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void setupViews(View view) {

        // getArguments is non-null only when the fragment was built through newInstance.
        testModel = getArguments().getParcelable("param_test");
        batchStats = getArguments().getParcelable("PARAM_TEST_STATS");
        isOnlineTest = getArguments().getBoolean("param_is_online_test");

        // The header is bound whether or not stats exist.
        bindTestDetails();
        // Stats count only when at least one student appeared; for example 0 of 30 appeared moves
        // on to the host's stats.
        if (batchStats != null && batchStats.getAppearedStudents() > 0) {
            bindStats();
            drawGradeChart();
            setupStudentList();
            ll_stats.setVisibility(View.VISIBLE);
            llHeader.setVisibility(View.VISIBLE);
            tv_no_stats.setVisibility(View.GONE);
            // Made visible first, then hidden again for online tests, so only offline tests keep
            // the edit button.
            b_edit_marks.setVisibility(View.VISIBLE);
            if (isOnlineTest) {
                b_edit_marks.setVisibility(View.GONE);
                rl_online_data.setVisibility(View.VISIBLE);
            } else {
                // Show offline test data.
                rl_online_data.setVisibility(View.VISIBLE);
                b_edit_marks.setText("Edit marks");
            }
        } else {
            // Overwrites the field with the host's stats, so bindStats, the chart, the list and
            // the leaderboard intent all read this copy.
            batchStats = listener.getBatchStats();
            if (batchStats != null && batchStats.getAppearedStudents() > 0) {
                bindStats();
                drawGradeChart();
                setupStudentList();
                ll_stats.setVisibility(View.VISIBLE);
                llHeader.setVisibility(View.VISIBLE);
                tv_no_stats.setVisibility(View.GONE);
                b_edit_marks.setVisibility(View.VISIBLE);
                if (isOnlineTest) {
                    b_edit_marks.setVisibility(View.GONE);
                    rl_online_data.setVisibility(View.VISIBLE);
                } else {
                    // Show offline test data.
                    rl_online_data.setVisibility(View.VISIBLE);
                    b_edit_marks.setText("Edit marks");
                }
            } else {
                // Neither source has appeared students, so everything but the header is hidden;
                // rl_online_data keeps its layout visibility.
                ll_stats.setVisibility(View.GONE);
                llHeader.setVisibility(View.GONE);
                b_edit_marks.setVisibility(View.GONE);
                tv_no_stats.setVisibility(View.VISIBLE);
                b_show_leaderBoard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static accessor used by the scroll listener to read the current test model.
     */
    public static TestBaseModel getTestModel(TestStatsFragment fragment) {
        return fragment.testModel;
    }

    /**
     * The date view and footer are always hidden. Online tests of type CLP_CMS show a start–end
     * range formatted by formatTime; other online tests show "Ends at" and offline tests "Starts
     * at", both formatted by formatDateTime. The online/offline label follows the same test type.
     */
    public final void bindTestDetails() {
        tv_test_name.setText(testModel.getTestName());
        tv_assignee_name.setText("by " + testModel.getTutorName());
        tv_test_date.setVisibility(View.GONE);
        if (testModel.getTestType() == AppConstants.TestType.Online.getValue()) {
            if (testModel.getOnlineTestType() == AppConstants.OnlineTestType.CLP_CMS.getValue()) {
                tv_test_time.setText(String.format(Locale.ENGLISH, "%s - %s"
                        , presenter.formatTime(testModel.getStartTime())
                        , presenter.formatTime(testModel.getEndTime())));
            } else {
                tv_test_time.setText(String.format(Locale.ENGLISH, "Ends at %s", presenter.formatDateTime(testModel.getEndTime())));
            }
            ll_online_label.setVisibility(View.VISIBLE);
            ll_offline_label.setVisibility(View.GONE);
        } else {
            tv_test_time.setText(String.format(Locale.ENGLISH, "Starts at %s", presenter.formatDateTime(testModel.getStartTime())));
            ll_offline_label.setVisibility(View.VISIBLE);
            ll_online_label.setVisibility(View.GONE);
        }

        common_layout_footer.setVisibility(View.GONE);
    }

    /**
     * Appeared and total students become "18" and " /30". Online tests show average time in
     * minutes, or in seconds when the minute value is 0. Offline tests reuse the same slot for
     * maximum marks and hide the unit view. Average marks get one decimal, 12.36 giving "12.4",
     * and the total is cast to int, so 50.5 shows as " /50".
     */
    public final void bindStats() {
        tv_appeared_students.setText(String.valueOf(batchStats.getAppearedStudents()));
        tv_total_students.setText(" /" + String.valueOf(batchStats.getTotalStudents()));
        if (isOnlineTest) {
            tv_mins.setVisibility(View.VISIBLE);
            tv_avg_time_taken_label.setText("Avg. time taken");
            if (StringUtils.getMinutes(batchStats.getAvgTimeTaken()) > 0) {
                tv_avg_time_taken.setText(String.valueOf(StringUtils.getMinutes(batchStats.getAvgTimeTaken())));
                tv_mins.setText(" mins");

            } else {
                tv_avg_time_taken.setText(String.valueOf(StringUtils.getSeconds(batchStats.getAvgTimeTaken())));
                tv_mins.setText(" sec");
            }
        } else {
            tv_mins.setVisibility(View.GONE);
            tv_avg_time_taken_label.setText("Maximum Marks");
            tv_avg_time_taken.setText(String.valueOf(batchStats.getMaxMarks()));
        }
        tv_avg_marks.setText(String.format(Locale.US, "%.1f", batchStats.getAvgMarks()));
        tv_total_marks.setText(" /" + String.valueOf((int) batchStats.getMaxMarks()));
        tv_avg_grade.setText(batchStats.getAvgGrade());
    }

    /**
     * The leaderboard button stays hidden unless some student has a non-zero rank. The adapter
     * gets max marks cast to int and the sections flag; its time column follows the test model's
     * type rather than isOnlineTest. The first page is fetched with true, and later pages come
     * from the scroll listener.
     */
    public final void setupStudentList() {
        b_show_leaderBoard.setVisibility(View.GONE);
        for (StudentMarks studentMark : batchStats.getStudents()) {
            if (studentMark.getRank() != 0) {
                b_show_leaderBoard.setVisibility(View.VISIBLE);
                break;
            }
        }
        marksAdapter = new StudentMarkAdapter(getActivity(), batchStats.getStudents()
                , (int) batchStats.getMaxMarks()
                , this
                , false
                , batchStats.getIsSectionsEnabled() == AppConstants.YesNo.YES.getValue());
        marksAdapter.setShowTimeTaken(testModel.getTestType() == AppConstants.TestType.Online.getValue());
        rv_students_marks.setHasFixedSize(true);
        rv_students_marks.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_students_marks.setAdapter(marksAdapter);
        presenter.fetchStudents(true, testModel.getBatchTestId());
        rv_students_marks.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                try {
                    // Load the next page once the last item is visible.
                    if (layoutManager.findLastVisibleItemPosition() + 1 == recyclerView.getAdapter().getItemCount()) {
                        if (!presenter.isLoading() && presenter.hasMoreItems())
                            presenter.fetchStudents(false, getTestModel(TestStatsFragment.this).getBatchTestId());
                    }
                } catch (Exception e) {
                    // Any exception here is printed and swallowed, so scrolling carries on and no
                    // page is requested.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Returns with the chart left untouched when the stats carry no grades; otherwise TestGrades
     * provides the slice values and matching names.
     */
    public final void drawGradeChart() {
        if (batchStats.getGrades() == null) {
            return;
        }
        GradeChartHelper gradeChartHelper = new GradeChartHelper();
        gradeChartHelper.drawPieChart(chart_batch_test_stats,
                TestGrades.getGradeValues(batchStats.getGrades()), TestGrades.getGradeNames());
    }

    /**
     * A new dialog is built on every row click. Null marks show "N/A" for both score and grade,
     * and the sections list is filled only when the student has one. "View Report" opens the
     * solution URL and leaves the sheet open, while "Done" just dismisses it.
     */
    public final void showStudentBottomSheet(StudentMarks studentMark, boolean hasSolutionUrl) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext());
        View bottomSheetView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_test_stats, null);
        CircularImageView iv_student_image = bottomSheetView.findViewById(R.id.iv_student_image);
        TextView tv_student_name = bottomSheetView.findViewById(R.id.tv_student_name);
        TextView tv_score = bottomSheetView.findViewById(R.id.tv_score);
        TextView tv_grade = bottomSheetView.findViewById(R.id.tv_grade);
        RecyclerView rv_sections = bottomSheetView.findViewById(R.id.rv_sections);
        TextView tvDone = bottomSheetView.findViewById(R.id.tv_done);

        ImageLoader.loadImage(iv_student_image, studentMark.getImageUrl(), studentMark.getName());
        tv_student_name.setText(studentMark.getName());
        if (studentMark.getMarks() == null) {
            tv_score.setText("N/A");
            tv_grade.setText("N/A");
        } else {
            tv_score.setText(String.format(Locale.getDefault(), "Total Score: %s", studentMark.getMarks()));
            tv_grade.setText(String.format(Locale.getDefault(), "Grade: %s", studentMark.getGrade()));
        }

        if (studentMark.getSectionsList() != null) {
            SectionsAdapter sectionsAdapter = new SectionsAdapter(requireContext(), studentMark.getSectionsList(), false, true, this);
            rv_sections.setAdapter(sectionsAdapter);
        }


        if (hasSolutionUrl) {
            tvDone.setText("View Report");
            tvDone.setOnClickListener(v -> {
                requireContext().startActivity(new Intent(requireContext(), CMSWebviewActivity.class)
                        .putExtra("PARAM_CMS_URL", studentMark.getSolutionUrl()));
            });
        } else {
            tvDone.setText("Done");
            tvDone.setOnClickListener(v -> {
                bottomSheetDialog.dismiss();
            });
        }

        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetDialog.show();
    }

    /**
     * Builds the event from the action and the test's batch id and name; any failure is sent to
     * ErrorLogger and swallowed, so the leaderboard still opens.
     */
    public final void logAnalyticsEvent(String action, TestBaseModel model) {
        try {
            HashMap<String, Object> testMap = new HashMap<>();
            testMap.put("ACTION", action);
            testMap.put("batchId", model.getBatchId());
            testMap.put("testName", model.getTestName());
            AnalyticsTracker.trackEvent(testMap, requireContext());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }
}
