/*
 * Lets a tutor set a test's maximum marks, optionally split them into named sections, and then
 * enter and upload each student's marks. setupViews reads the test and batch stats from the
 * arguments, builds the student and section adapters, starts the first student fetch and picks one
 * of three screen states through applyViewState. The upload button's action depends on which state
 * is showing. With the student list hidden it validates the max marks and sends the section setup
 * to the host. Otherwise it opens a summary bottom sheet whose save button sends the marks. The
 * host activity supplies the upload calls through EditMarksListener, and the presenter, injected
 * in bindViews, carries the test model.
 */
package co.valmera.app.ui.tutor.testdetails.editmarks;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.tests.TestSections;
import co.valmera.app.data.model.tests.stats.BatchStats;
import co.valmera.app.data.model.tests.stats.StudentMarks;
import co.valmera.app.data.model.tests.student.StudentTestStatsv2;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.testdetails.StudentMarkAdapter;
import co.valmera.llp.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import javax.inject.Inject;

import co.valmera.app.data.analytics.AnalyticsLogger;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.tutor.tests.SectionsAdapter;
import co.valmera.app.ui.tutor.tests.stats.Presenter;
import co.valmera.app.ui.tutor.tests.stats.TestStatsView;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ErrorLogger;

/**
 * Gets presenter results through TestStatsView and adapter callbacks through the two listener
 * interfaces; several of those callbacks have empty bodies here.
 */
public class EditTestMarksFragment extends BaseFragment implements TestStatsView, SectionsAdapter.SectionListener, StudentMarkAdapter.MarksClickListener {

    public static final String TAG = EditTestMarksFragment.class.getSimpleName();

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
    @BindView(R.id.et_total_marks)
    public EditText et_total_marks;
    @BindView(R.id.rv_students_marks)
    public RecyclerView rv_students_marks;
    @BindView(R.id.b_upload_marks)
    public Button b_upload_marks;
    @BindView(R.id.ll_student_list)
    public LinearLayout ll_student_list;
    @BindView(R.id.tv_edit_max_marks)
    public TextView tv_edit_max_marks;
    @BindView(R.id.iv_edit_marks)
    public ImageView iv_edit_marks;
    @BindView(R.id.cb_enable_sections)
    public CheckBox cb_enable_sections;
    @BindView(R.id.tv_no_sections)
    public TextView tv_no_sections;
    @BindView(R.id.ll_sections_enabled)
    public View ll_sections_enabled;
    @BindView(R.id.rv_sections)
    public RecyclerView rv_sections;
    @BindView(R.id.ll_add_section)
    public View ll_add_section;
    /**
     * Set by getFragmentComponent().inject in bindViews, so it is null until the view is created;
     * onDestroy checks for that.
     */
    @Inject
    public Presenter<TestStatsView> presenter;
    @BindView(R.id.layout_rv_students)
    public View layout_rv_students;
    @BindView(R.id.layout_rv_sections)
    public View layout_rv_sections;
    @BindView(R.id.ll_sections_header)
    public View ll_sections_header;
    /**
     * Built in setupAdapters; the upload flow reads its marks list, present count and selected
     * positions.
     */
    public StudentMarkAdapter studentAdapter;
    /**
     * Set in onAttach from the host activity and cleared in onDetach.
     */
    public EditMarksListener listener;
    public TestBaseModel testModel;
    /**
     * Read from the arguments before setupAdapters runs, because both adapters are built from its
     * students and sections.
     */
    public BatchStats batchStats;
    /**
     * Built in setupAdapters; its sections drive both the section upload and the sum in
     * updateTotalMarks.
     */
    public SectionsAdapter sectionAdapter;

    /**
     * The two keys written here must match the keys setupViews reads back.
     */
    public static EditTestMarksFragment newInstance(TestBaseModel testModel, BatchStats stats) {
        EditTestMarksFragment fragment = new EditTestMarksFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("param_test", testModel);
        bundle.putParcelable("PARAM_TEST_STATS", stats);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setupViews(View view) {
        testModel = getArguments().getParcelable("param_test");
        // Must run before bindTestDetails, which reads every test field through
        // presenter.getTestModel().
        presenter.setTestModel(testModel);
        batchStats = getArguments().getParcelable("PARAM_TEST_STATS");
        // Adapters must exist before applyViewState, which calls sectionAdapter on every branch.
        setupAdapters();
        bindTestDetails();

        resetState();

        // A zero max is treated as a test with no marks set yet: the screen opens in the plain
        // setup state with a default max of 100, and two blank sections are added so that ticking
        // the checkbox shows them.
        if (batchStats.getMaxMarks() == 0) {
            applyViewState(false, false);
            et_total_marks.setText(String.valueOf(100));
            sectionAdapter.addSection();
            sectionAdapter.addSection();
        } else {
            et_total_marks.setText(String.valueOf((int) batchStats.getMaxMarks()));
            studentAdapter.setTotalMarks((int) batchStats.getMaxMarks());
            // Student marks are entered per section when at least one section exists.
            if (batchStats.getTestSections() != null && batchStats.getTestSections().size() >= 1)
                studentAdapter.setSectionWise(true);
            else
                studentAdapter.setSectionWise(false);
            // With editing true, applyViewState ignores the second argument and shows the student
            // list.
            applyViewState(true, true);
        }
        // Registered after the first applyViewState so the initial state does not fire it. A later
        // applyViewState(false, true) calls setChecked(true); if the box was unchecked, that
        // re-enters this callback and sends the analytics event.
        cb_enable_sections.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                applyViewState(false, isChecked);
                if (isChecked) {
                    sendAnalyticsEvent("Offline test enable section", testModel);
                    // Blank sections are added only when the list is empty, so unticking and
                    // ticking again does not keep adding rows.
                    if (sectionAdapter.getItemCount() < 1) {
                        sectionAdapter.addSection();
                        sectionAdapter.addSection();
                    }
                }
            }
        });
    }

    /**
     * Chooses one of three states. editing=true gives read-only max and sections, a visible
     * student list and an "Upload Marks" button. editing=false with sections gives an editable
     * section list with an add button and a locked max. editing=false without sections gives an
     * editable max and no section list. Student list visibility is what isStudentListHidden later
     * uses to decide what the button does.
     */
    public final void applyViewState(boolean editing, boolean sectionsEnabled) {
        if (editing) {
            et_total_marks.setEnabled(false);
            tv_edit_max_marks.setVisibility(View.VISIBLE);
            iv_edit_marks.setVisibility(View.VISIBLE);
            cb_enable_sections.setVisibility(View.GONE);
            tv_no_sections.setVisibility(View.GONE);
            layout_rv_sections.setVisibility(View.VISIBLE);
            // The sections header shows only when there are sections to head.
            if (sectionAdapter.getItemCount() > 0) {
                ll_sections_header.setVisibility(View.VISIBLE);
            } else {
                ll_sections_header.setVisibility(View.GONE);
            }
            ll_add_section.setVisibility(View.GONE);
            ll_student_list.setVisibility(View.VISIBLE);
            layout_rv_students.setVisibility(View.VISIBLE);
            sectionAdapter.setEditable(false);
            b_upload_marks.setText("Upload Marks");
            return;
        }

        if (sectionsEnabled) {
            // The max is locked here because updateTotalMarks overwrites it with the sum of the
            // sections.
            et_total_marks.setEnabled(false);
            // Ticks the box when this state is entered from the edit option, keeping the checkbox
            // in line with the section list.
            cb_enable_sections.setChecked(true);
            tv_no_sections.setVisibility(View.GONE);
            layout_rv_sections.setVisibility(View.VISIBLE);
            ll_sections_header.setVisibility(View.VISIBLE);
            ll_add_section.setVisibility(View.VISIBLE);
            tv_edit_max_marks.setVisibility(View.GONE);
            iv_edit_marks.setVisibility(View.GONE);
            cb_enable_sections.setVisibility(View.VISIBLE);
            ll_student_list.setVisibility(View.GONE);
            layout_rv_students.setVisibility(View.GONE);
            sectionAdapter.setEditable(true);
            b_upload_marks.setText("Done");
        } else {
            et_total_marks.setEnabled(true);
            tv_edit_max_marks.setVisibility(View.GONE);
            iv_edit_marks.setVisibility(View.GONE);
            cb_enable_sections.setVisibility(View.VISIBLE);
            tv_no_sections.setVisibility(View.VISIBLE);
            layout_rv_sections.setVisibility(View.GONE);
            ll_sections_header.setVisibility(View.VISIBLE);
            ll_add_section.setVisibility(View.GONE);
            ll_student_list.setVisibility(View.GONE);
            layout_rv_students.setVisibility(View.GONE);
            sectionAdapter.setEditable(false);
            b_upload_marks.setText("Done");
        }
    }

    @OnClick(R.id.ll_add_section)
    public void onAddSectionClicked() {
        // The adapter is created only in setupViews, so a click before then does nothing.
        if (sectionAdapter != null) sectionAdapter.addSection();
    }

    @Override
    public BaseActivity getBaseActivity() {
        return super.getBaseActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement EditMarksListener; any other host fails at attach time with a
        // RuntimeException.
        if (context instanceof EditMarksListener) {
            listener = (EditMarksListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_test_edit_marks, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Detaches the presenter before the fragment is torn down.
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference once the fragment is no longer attached.
        listener = null;
    }

    @OnClick(R.id.b_upload_marks)
    public void onEditMarksDoneClicked() {

        // Clicks are ignored while the host reports itself inactive.
        if (!listener.isActive()) {
            return;
        }

        // A hidden student list means one of the two setup states is showing, so this click saves
        // the max marks and sections instead of student marks.
        if (isStudentListHidden()) {
            if (TextUtils.isEmpty(et_total_marks.getText())) {
                onError("Max marks cannot be empty !!");
            } else if (Integer.parseInt(et_total_marks.getText().toString()) == 0) {
                onError("Max marks should be greater than 0");
            } else if (cb_enable_sections.isChecked()) {
                // The adapter decides validity; the toast text indicates that every section needs
                // a name and marks.
                if (sectionAdapter.isValid()) {
                    listener.uploadSectionMarks(presenter.getTestModel().getBatchTestId(),
                            sectionAdapter.getSections(),
                            Integer.parseInt(et_total_marks.getText().toString()));
                } else {
                    Toast.makeText(requireContext(), "Enter name/marks of all sections", Toast.LENGTH_SHORT).show();
                }
            } else {
                // With sections off, a null section list is sent along with the typed max.
                listener.uploadSectionMarks(presenter.getTestModel().getBatchTestId(),
                        null,
                        Integer.parseInt(et_total_marks.getText().toString()));
            }
        } else {
            // In the marks state, the summary sheet opens only once every student has marks.
            if (studentAdapter.areAllMarksEntered()) {
                showUploadSheet();
            } else showToast("Enter all students marks !!");
        }
    }

    @OnClick(R.id.ll_edit_marks)
    public void onEditMarksOptionClicked() {
        if (!listener.isActive()) {
            return;
        }
        Analytics.logEvent(getContext(), "Offline test score update");
        // Returns to a setup state. Whether sections show comes from the stored flag in batchStats
        // compared with the YES value, not from the current checkbox.
        applyViewState(false, batchStats.getIsSectionsEnabled() == Analytics.YesNo.YES.getValue());
    }

    /**
     * Treats the student list's visibility as the screen-state flag.
     */
    public final boolean isStudentListHidden() {
        return ll_student_list.getVisibility() == View.GONE;
    }

    public final void bindTestDetails() {
        tv_test_name.setText(presenter.getTestModel().getTestName());
        tv_assignee_name.setText("by " + presenter.getTestModel().getTutorName());
        tv_test_date.setVisibility(View.GONE);
        // Online tests of the CLP_CMS kind show a start-to-end range, other online tests show only
        // the end time, and offline tests show the start time.
        if (presenter.getTestModel().getTestType() == Analytics.TestType.Online.getValue()) {
            if (presenter.getTestModel().getOnlineTestType() == Analytics.OnlineTestType.CLP_CMS.getValue()) {
                tv_test_time.setText(String.format(Locale.ENGLISH, "%s - %s",
                        presenter.formatDateTime(presenter.getTestModel().getStartTime()),
                        presenter.formatDateTime(presenter.getTestModel().getEndTime())));
            } else {
                tv_test_time.setText(String.format(Locale.ENGLISH, "Ends at %s", presenter.formatTime(presenter.getTestModel().getEndTime())));
            }

            ll_online_label.setVisibility(View.VISIBLE);
            ll_offline_label.setVisibility(View.GONE);
        } else {
            tv_test_time.setText(String.format(Locale.ENGLISH, "Starts at %s", presenter.formatTime(presenter.getTestModel().getStartTime())));
            ll_offline_label.setVisibility(View.VISIBLE);
            ll_online_label.setVisibility(View.GONE);
        }
        common_layout_footer.setVisibility(View.GONE);
    }

    public final void setupAdapters() {
        // Starts from the students already in batchStats; later pages arrive through
        // updateStudents.
        studentAdapter = new StudentMarkAdapter(getActivity(), batchStats.getStudents(),
                0, this, true, false);

        rv_students_marks.setHasFixedSize(true);
        rv_students_marks.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_students_marks.setAdapter(studentAdapter);
        // Fetches with true here, while the scroll listener passes false for later pages.
        presenter.fetchStudentMarks(true, testModel.getBatchTestId());

        // A null section list becomes an empty list, so the adapter always has a list to add to.
        sectionAdapter = new SectionsAdapter(requireContext(),
                batchStats.getTestSections() == null ? new ArrayList<>() : batchStats.getTestSections(),
                true, false, this);
        rv_sections.setAdapter(sectionAdapter);
        rv_sections.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Loads the next page once the student list is scrolled to the bottom
        rv_students_marks.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    // canScrollVertically(1) is false at the bottom. Checking only when scrolling
                    // has stopped, plus the presenter's isLoading and hasMore, keeps it to one
                    // request per page.
                    if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (!presenter.isLoading() && presenter.hasMore())
                            presenter.fetchStudentMarks(false, testModel.getBatchTestId());
                    }
                } catch (Exception e) {
                    // Any error here is printed and swallowed so scrolling keeps working.
                    e.printStackTrace();
                }
            }
        });
    }

    public final void showUploadSheet() {
        Analytics.logEvent(getContext(), "Offline test marks update");
        BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        // Reuses the attendance overview layout and relabels its fields for a test.
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_attendance_overview, null);
        TextView tv_bottom_sheet_date = sheetView.findViewById(R.id.tv_bottom_sheet_date);
        TextView tv_overview_title = sheetView.findViewById(R.id.tv_overview_title);
        CheckBox cb_send_sms = sheetView.findViewById(R.id.cb_send_sms);
        TextView tv_num_present = sheetView.findViewById(R.id.tv_num_present);
        TextView tv_num_absent = sheetView.findViewById(R.id.tv_num_absent);
        TextView tv_subtitle_label1 = sheetView.findViewById(R.id.tv_subtitle_label1);
        TextView tv_subtitle_label2 = sheetView.findViewById(R.id.tv_subtitle_label2);
        LinearLayout ll_topic_covered_main = sheetView.findViewById(R.id.ll_topic_covered_main);
        ll_topic_covered_main.setVisibility(View.GONE);
        TextView tv_bottom_sheet_topic = sheetView.findViewById(R.id.tv_bottom_sheet_topic);
        tv_overview_title.setText("Test Overview");
        tv_subtitle_label1.setText("Students Present");
        tv_subtitle_label2.setText("Students Absent");
        tv_bottom_sheet_topic.setVisibility(View.GONE);
        int numPresent, numAbsent;

        //Check for already present students
        if (batchStats.getAppearedStudents() == 0) {
            // With no appeared count yet, absent is the number of listed students marked NO. For
            // example, 30 students with 4 marked NO gives 26 present and 4 absent.
            numAbsent = 0;
            for (StudentMarks ar : studentAdapter.getMarksList()) {
                if (ar.getIsPresent() == Analytics.YesNo.NO.getValue()) {
                    numAbsent++;
                }
            }
            numPresent = batchStats.getTotalStudents() - numAbsent;
        } else {
            // Otherwise the adapter's present count is added to the stored appeared count. For
            // example, 20 appeared plus 5 newly present out of 30 gives 25 present and 5 absent.
            numPresent = batchStats.getAppearedStudents() + studentAdapter.getPresentCount();
            numAbsent = batchStats.getTotalStudents() - numPresent;
        }

        Button btn_bottom_sheet_save = sheetView.findViewById(R.id.btn_bottom_sheet_save);
        // Shows today's date in the format from the date_format_month_full string resource.
        tv_bottom_sheet_date.setText(new SimpleDateFormat(getString(R.string.date_format_month_full),
                Locale.ENGLISH).format(Calendar.getInstance().getTime()));
        tv_num_present.setText(String.valueOf(numPresent));
        tv_num_absent.setText(String.valueOf(numAbsent));
        btn_bottom_sheet_save.setText("Upload Marks");
        btn_bottom_sheet_save.setOnClickListener(v -> {
            // The analytics event is sent only for offline tests, but the upload runs for every
            // test type.
            if (presenter.getTestModel().getTestType() == Analytics.TestType.Offline.getValue()) {
                sendAnalyticsEvent("Offline test edit marks click", presenter.getTestModel());
            }
            // Sends the typed max, the adapter's marks, the SMS choice and the selected positions
            // to the host, then closes the sheet.
            listener.uploadMarks(presenter.getTestModel().getBatchTestId(), Integer.parseInt(et_total_marks.getText().toString()), studentAdapter.getMarksList(), cb_send_sms.isChecked(), studentAdapter.getSelectedPositions());
            dialog.dismiss();
        });
        dialog.setContentView(sheetView);
        dialog.show();
    }

    @Override
    public void updateTotalMarks() {
        // Sums each section's max marks, skipping -1 entries. For example, sections of 40, -1 and
        // 25 give 65, and no sections give 0.
        int maxMarks = 0;
        for (TestSections section : sectionAdapter.getSections()) {
            if (section.getMaxMarks() != -1) maxMarks += section.getMaxMarks();
        }
        et_total_marks.setText(String.valueOf(maxMarks));
    }

    @Override
    public void onStatsError() {
        onError("Error fetching stats !!\nTry again");
    }

    @Override
    public void updateStudents(BatchStats stats, boolean editable) {
        // An empty student list leaves the adapter untouched.
        if (!stats.getStudents().isEmpty())
            studentAdapter.updateMarks(stats.getStudents(), editable);
    }

    @Override
    public void onMarksClick(StudentMarks mark, boolean editable) {

    }

    @Override
    public void onTestStatsLoaded(StudentTestStatsv2 stats) {

    }

    @Override
    public void onTestLinkReceived(TestLinkModel.TestLink link, TestBaseModel testModel) {

    }

    @Override
    public void onDataRefreshed() {

    }

    public final void bindViews(View view) {
        // The order matters: views are bound first, then the presenter is injected, and it must be
        // injected before presenter.onAttach can be called on it.
        setUnbinder(ButterKnife.bind(this, view));
        getFragmentComponent().inject(this);
        presenter.onAttach(this);
        setupUi((ViewGroup) view);
    }

    public final void resetState() {
    }

    /**
     * Builds the event properties from the given test. Any exception is logged and not rethrown,
     * so an analytics failure never stops the click that triggered it.
     */
    public final void sendAnalyticsEvent(String action, TestBaseModel testModel) {
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("ACTION", action);
            props.put("batchId", testModel.getBatchId());
            props.put("testName", testModel.getTestName());
            AnalyticsLogger.AnalyticsTracker.trackEvent(props, requireContext());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Contract the host activity must meet. uploadMarks carries per-student marks,
     * uploadSectionMarks carries the section setup (null when sections are off) and isActive gates
     * both click handlers.
     */
    public interface EditMarksListener {
        void uploadMarks(int batchTestId, int totalMarks, ArrayList<StudentMarks> studentMarks, boolean sendSms, HashSet<Integer> selectedPositions);

        void uploadSectionMarks(int testId, ArrayList<TestSections> testSections, int maxMarks);

        boolean isActive();
    }
}
