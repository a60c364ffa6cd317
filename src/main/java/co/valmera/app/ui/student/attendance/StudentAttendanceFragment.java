/*
 * Shows a student's attendance for one batch, a month at a time: an overall pie chart, this
 * month's progress bar, and a paged list of classes with their feedback status. The presenter
 * holds the selected month and paging state. The date arrows and picker change that month and call
 * loadAttendance, while scrolling to the end of the list fetches further pages. Results come back
 * through addAttendance, which fills the summary views and hands the rows to the adapter. Tapping
 * a row opens either the feedback dialog or a read-only feedback sheet, and a submitted rating is
 * passed back to the presenter.
 */
package co.valmera.app.ui.student.attendance;

import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.model.attendance.StudentAttendance;
import co.valmera.app.data.model.attendance.StudentAttendanceModel;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.chart.ChartHelper;
import co.valmera.app.ui.student.attendance.AttendancePresenter;
import co.valmera.app.ui.student.attendance.AttendanceView;
import co.valmera.app.ui.student.attendance.feedback.PostFeedbackFragment;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.DatePickerHelper;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.ImageLoader;
import co.valmera.app.utils.StringUtils;
import co.valmera.llp.R;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.datepicker.MaterialDatePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.inject.Inject;

public class StudentAttendanceFragment extends BaseFragment implements AttendanceView,
        AttendanceHistoryAdapter.ItemClickListener{

    public static final String TAG = StudentAttendanceFragment.class.getSimpleName();

    /**
     * Argument keys written by newInstance and read back in setupViews.
     */
    private static final String PARAM_BATCH_CODE = "PARAM_BATCH_CODE";
    private static final String PARAM_BATCH_ID = "PARAM_BATCH_ID";
    private static final String PARAM_STUDENT = "param_student";

    @BindView(R.id.rv_attendance)
    public RecyclerView rv_attendance;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;
    @BindView(R.id.ll_attendance_data_present)
    public LinearLayout ll_attendance_data_present;
    @Inject
    public AttendancePresenter<AttendanceView> presenter;
    @BindView(R.id.ll_no_data)
    public LinearLayout ll_no_data;
    @BindView(R.id.pc_attendance)
    public PieChart pc_attendance;
    @BindView(R.id.rl_attendance_overview)
    public View rl_attendance_overview;
    @BindView(R.id.tv_num_classes_attended)
    public TextView tv_num_classes_attended;
    @BindView(R.id.tv_num_total_classes)
    public TextView tv_num_total_classes;
    @BindView(R.id.pb_this_month_attendance)
    public ProgressBar pb_this_month_attendance;
    @BindView(R.id.ll_this_month)
    public TextView ll_this_month;
    @BindView(R.id.tv_this_month_attendance_ratio)
    public TextView tv_this_month_attendance_ratio;
    @BindView(R.id.date_left_arrow)
    public ImageView date_left_arrow;
    @BindView(R.id.date_right_arrow)
    public ImageView date_right_arrow;
    @BindView(R.id.tv_date)
    public TextView tv_date;
    @BindView(R.id.cv_date_picker)
    public View cv_date_picker;

    /**
     * Supplies the batch start date and is told when the views are ready. setupViews reads the
     * start date from it, so setParentListener must be called before the views are set up.
     */
    public ParentListener parentListener;
    public AttendanceHistoryAdapter adapter;
    public int batchId;
    /**
     * Earliest month the user may navigate to; set in setupViews and compared by month and year
     * only.
     */
    public Calendar batchCreatedDate;
    public String batchCode;

    /**
     * Stores the batch code, id and student model in the arguments bundle, which Android keeps
     * across fragment recreation; setupViews reads them back.
     */
    public static StudentAttendanceFragment newInstance(String batchCode, int batchId, StudentBaseModel mStudentModel) {
        Bundle args = new Bundle();
        args.putString(PARAM_BATCH_CODE, batchCode);
        args.putInt(PARAM_BATCH_ID, batchId);
        args.putParcelable(PARAM_STUDENT, mStudentModel);
        StudentAttendanceFragment fragment = new StudentAttendanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public StudentAttendanceFragment(){

    }


    @Override
    public void showLoading() {
        swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        swipe_refresh_layout.setRefreshing(false);
    }

    @Override
    public boolean isLoading() {
        // Returns true only while the swipe layout exists and is not showing its spinner. The
        // swipe listener in setupViews calls onRefresh only when this is false, which includes the
        // refreshing state a pull gesture produces.
        return swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing();
    }

    @Override
    public void trackActivity() {
        ActivityTracker.getInstance().trackActivity(getBaseActivity());
    }

    @Override
    public BaseActivity getBaseActivity() {
        return super.getBaseActivity();
    }

    public final void initViews(View baseView) {
        // Order matters: views are bound before injection, and the presenter must be injected
        // before onAttach is called on it. The unbinder is handed to the base fragment.
        setUnbinder(ButterKnife.bind(this, baseView));
        getFragmentComponent().inject(this);
        presenter.onAttach(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.fragment_student_attendance, container, false);
        initViews(baseView);
        return baseView;
    }

    @Override
    public void onDestroy() {
        // The presenter can still be null if the view was never created, since injection happens
        // in initViews.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @OnClick(R.id.date_left_arrow)
    public void onLeftDateClick(){
        // Does nothing when the shown month already equals the batch's creation month, e.g. a
        // batch created in March 2023 with March 2023 on screen. Otherwise it steps back one
        // month, reloads, and refreshes the label and arrow tints.
        Calendar newCalendar = presenter.getCalendar();
        if(batchCreatedDate.get(Calendar.MONTH) == newCalendar.get(Calendar.MONTH) && batchCreatedDate.get(Calendar.YEAR) == newCalendar.get(Calendar.YEAR)) return;
        newCalendar.add(Calendar.MONTH, -1);
        presenter.setCalendar(newCalendar);
        loadAttendance();
        updateDateLabel();
    }

    @OnClick(R.id.date_right_arrow)
    public void onRightDateClick(){
        Calendar newCalendar = presenter.getCalendar();
        Calendar currentCalendar = Calendar.getInstance();
        // Mirrors the left arrow with today's month as the upper bound, so the user cannot move
        // into a future month.
        if(currentCalendar.get(Calendar.MONTH) == newCalendar.get(Calendar.MONTH) && currentCalendar.get(Calendar.YEAR) == newCalendar.get(Calendar.YEAR)) return;
        newCalendar.add(Calendar.MONTH, 1);
        presenter.setCalendar(newCalendar);
        loadAttendance();
        updateDateLabel();
    }

    public final MaterialDatePicker createDatePicker(){
        Calendar calendar = presenter.getCalendar();
        // The picker is bounded from the batch creation time to now and opens on the presenter's
        // current month.
        MaterialDatePicker datePicker = DatePickerHelper.Companion
                .create(batchCreatedDate.getTimeInMillis(), Calendar.getInstance().getTimeInMillis(),
                        calendar.getTimeInMillis());
        // The selection arrives as epoch milliseconds boxed in a Long. It becomes the new month
        // and triggers the same reload and relabel as the arrows.
        datePicker.addOnPositiveButtonClickListener( object -> {
            Calendar newCal = Calendar.getInstance();
            newCal.setTimeInMillis((Long) object);
            presenter.setCalendar(newCal);
            loadAttendance();
            updateDateLabel();
        });
        return datePicker;
    }

    @Override
    public void onRefresh() {
        loadAttendance();
        // Reloads the attendance and flags this tab's data as loaded in the base fragment.
        setDataLoaded(true);
    }

    /** The batch details pager loads the tab when it is first shown. */
    @Override
    public void loadData() {
        // adapter is set only in setupRecyclerView, so a call arriving before the views exist is
        // ignored.
        if (adapter != null) onRefresh();
    }

    public void loadAttendance() {
        // Passing true requests a fresh load, as opposed to the false used when the scroll
        // listener pages further.
        presenter.fetchAttendance(batchId, true);
    }

    public final void setupRecyclerView() {
        rv_attendance.setHasFixedSize(true);
        rv_attendance.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts empty and shares this fragment's presenter; the fragment itself
        // handles row taps.
        adapter = new AttendanceHistoryAdapter(new ArrayList<>(), getActivity(), presenter, this);
        rv_attendance.setAdapter(adapter);
        rv_attendance.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fetches the next page when the last item is visible, e.g. 20 rows with last
                // visible index 19 gives 20, equal to the count. The presenter's loading-more and
                // has-more flags stop repeated or needless requests while scrolling continues.
                int totalItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1;
                if (totalItem == rv_attendance.getAdapter().getItemCount()) {
                    if (!presenter.isLoadingMore() && presenter.hasMorePages()) {
                        presenter.fetchAttendance(batchId, false);
                    }
                }
            }
        });
    }

    public final void updateDateLabel() {
        Calendar calendar = presenter.getCalendar();
        tv_date.setText(StringUtils.formatDate(calendar.getTime(), "MMMM, yyyy"));
        // An arrow is greyed out when the shown month is the bound it cannot pass: the batch's
        // creation month for the left arrow, and today's month for the right. The click handlers
        // check these bounds themselves as well.
        if(batchCreatedDate.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) && batchCreatedDate.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))
            date_left_arrow.setColorFilter(getResources().getColor(R.color.grayE5));
        else date_left_arrow.setColorFilter(getResources().getColor(R.color.color_666666));
        Calendar newCalendar = Calendar.getInstance();
        if(newCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) && newCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))
            date_right_arrow.setColorFilter(getResources().getColor(R.color.grayE5));
        else date_right_arrow.setColorFilter(getResources().getColor(R.color.color_666666));
    }

    @Override
    public void setupViews(View baseView) {
        // Must run first: the date label and arrow bounds below read batchCreatedDate, parsed from
        // the parent's start-date string with the date_format_Z_gmt format.
        batchCreatedDate = StringUtils.parseCalendar(parentListener.getBatchStartDate(), getContext().getResources().getString(R.string.date_format_Z_gmt));
        // The tab opens on the current month each time its views are set up.
        presenter.setCalendar(Calendar.getInstance());
        updateDateLabel();
        batchCode = getArguments().getString(PARAM_BATCH_CODE);
        batchId = getArguments().getInt(PARAM_BATCH_ID);
        StudentBaseModel studentModel = getArguments().getParcelable(PARAM_STUDENT);
        presenter.setStudent(studentModel);
        rl_attendance_overview.setVisibility(View.VISIBLE);
        // Nested scrolling is turned off for both the list and the overview.
        ViewCompat.setNestedScrollingEnabled(rv_attendance, false);
        ViewCompat.setNestedScrollingEnabled(rl_attendance_overview, false);
        setupRecyclerView();
        swipe_refresh_layout.setOnRefreshListener(() -> {
            if (!isLoading()) onRefresh();
        });

        // Readiness is signalled only after the adapter and refresh listener are in place.
        if (parentListener != null) {
            parentListener.onFragmentReady();
        }
        // A new picker is built on each tap, so its bounds and selection match the month shown at
        // that moment.
        cv_date_picker.setOnClickListener(v -> createDatePicker().show(getChildFragmentManager(), "TAG_DATE_PICKER"));
    }

    public void setParentListener(ParentListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void addAttendance(StudentAttendanceModel.AttendanceData attendance, boolean reset) {
        // The presenter's loading flag is cleared before anything else, so a null response does
        // not leave it set.
        presenter.setLoading(false);
        if(attendance != null) {
            tv_num_classes_attended.setText(String.valueOf(attendance.getTotalPresentCount()));
            tv_num_total_classes.setText(String.valueOf(attendance.getTotalAttendance()));
            // reset decides whether these rows replace or follow the current ones; the totals
            // above always show the latest response.
            adapter.addItems(attendance.getStudentAttendances(), reset);
            // The chart is skipped when there are no classes, which avoids a division by zero.
            // absentCount holds the total here, so e.g. 18 present of 24 gives slices of 75 and
            // 25.
            if(attendance.getTotalAttendance() > 0) {
                ArrayList<Float> attendanceRatio = new ArrayList<>();
                float presentCount = attendance.getTotalPresentCount();
                float absentCount = attendance.getTotalAttendance();
                attendanceRatio.add(((presentCount/absentCount) * 100));
                attendanceRatio.add(((absentCount - presentCount)/absentCount) * 100);
                new ChartHelper().setData(pc_attendance, attendanceRatio, getActivity());
            }
            if(attendance.getMonthTotalCount() > 0) {
                // The float cast avoids integer division, and the result truncates, e.g. 2 of 3
                // gives 66. Colours split at 31 and 60: 30 falls in the lowest band, 31 to 59 in
                // the middle band, and 60 and up in the top band.
                int percent = (int)(((float)attendance.getMonthPresentCount()/attendance.getMonthTotalCount()) * 100);
                pb_this_month_attendance.setProgress(percent);
                ll_this_month.setText("Attendance this month (" + percent + "%)");
                tv_this_month_attendance_ratio.setText(attendance.getMonthPresentCount() + " / " + attendance.getMonthTotalCount());
                int progressColor;
                if (percent < 31) {
                    progressColor = R.color.progress_0_30;
                } else if (percent < 60) {
                    progressColor = R.color.progress_31_60;
                } else {
                    progressColor = R.color.progress_61_100;
                }
                // Only the progress layer of the bar's layered drawable is tinted, so the
                // background layer is unchanged.
                ImageLoader.setTint(
                        ((LayerDrawable) pb_this_month_attendance.getProgressDrawable())
                                .findDrawableByLayerId(android.R.id.progress),
                        ContextCompat.getColor(requireContext(), progressColor)
                );
            }
            // After appending, the empty state depends on the adapter's whole list, not just this
            // page.
            if(adapter.getItemCount() > 0)
            {
                ll_no_data.setVisibility(View.GONE);
                ll_attendance_data_present.setVisibility(View.VISIBLE);
            }
            else
            {
                ll_no_data.setVisibility(View.VISIBLE);
                ll_attendance_data_present.setVisibility(View.GONE);
            }
        }else {
            // A null response is shown as no data.
            ll_no_data.setVisibility(View.VISIBLE);
            ll_attendance_data_present.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttendanceUpdated(StudentAttendance attendance) {
        // Any attendance update reloads the shown month instead of changing the single row.
        loadAttendance();
    }

    @Override
    public void onItemClick(StudentAttendance studentAttendance) {
        // The feedback dialog opens only when a student, who is neither teacher nor parent, taps
        // an unrated class; it is told whether they were present. Every other tap, including a
        // student's rated class, opens the read-only sheet.
        if(!presenter.isTeacher() && !presenter.isParent() && studentAttendance.getRating() == Analytics.YesNo.NO.getValue()) submitFeedback(studentAttendance, studentAttendance.getIsPresent() == 1);
        else showFeedbackSheet(studentAttendance);
    }

    public final void showFeedbackSheet(StudentAttendance studentAttendance){
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
        View bottomSheetLayout = getActivity().getLayoutInflater().inflate(R.layout.layout_bottomsheet_attendance_feedback, null);
        TextView tv_feedback = bottomSheetLayout.findViewById(R.id.tv_feedback);
        TextView tv_topic = bottomSheetLayout.findViewById(R.id.tv_topic);
        TextView tv_remarks = bottomSheetLayout.findViewById(R.id.tv_remarks);
        LinearLayout ll_remarks = bottomSheetLayout.findViewById(R.id.ll_remarks);
        RatingBar rb_feedback = bottomSheetLayout.findViewById(R.id.rb_feedback);
        // The rating bar is for display only here.
        rb_feedback.setEnabled(false);
        // Ratings at or below the NO value count as not given, so the bar is hidden and a
        // placeholder is shown.
        if(studentAttendance.getRating() <= Analytics.YesNo.NO.getValue()) {
            tv_feedback.setText("Not updated");
            rb_feedback.setVisibility(View.GONE);
        }else {
            rb_feedback.setRating(studentAttendance.getRating());
            tv_feedback.setText(studentAttendance.getFeedback());
        }
        tv_topic.setText("Topic - " + (studentAttendance.getTopicName() == null ? "Not available" : studentAttendance.getTopicName()));
        // Remarks are filled in and shown only for teachers; for others the remarks row keeps the
        // visibility set by the layout.
        if(presenter.isTeacher()){
            ll_remarks.setVisibility(View.VISIBLE);
            tv_remarks.setText("Remark - " + (studentAttendance.getRemark() == null ? "Not available" : studentAttendance.getRemark()));
        }
        // The close icon and the done button both just dismiss the sheet.
        bottomSheetLayout.findViewById(R.id.iv_close).setOnClickListener(v->{
            bottomSheetDialog.dismiss();
        });
        bottomSheetLayout.findViewById(R.id.b_done).setOnClickListener(v->{
            bottomSheetDialog.dismiss();
        });
        bottomSheetDialog.setContentView(bottomSheetLayout);
        bottomSheetDialog.show();
    }

    public final void submitFeedback(StudentAttendance studentAttendance, boolean isPresent) {
        // Tracking failures are logged and swallowed so they do not stop the feedback dialog from
        // opening.
        try{
            HashMap<String,Object> map = new HashMap<>();
            map.put("ACTION", "Submit feedback click");
            map.put("batchCode", batchCode);
            map.put("batchId", batchId);
            map.put("batchCreatedDate", batchCreatedDate);
            map.put("classId", studentAttendance.getClassId());
            map.put("facultyName", studentAttendance.getFacultyName());
            map.put("subjectName", studentAttendance.getSubjectName());
            map.put("isPresent", isPresent);
            AnalyticsTracker.track(map, requireContext());
        }catch (Exception e){
            ErrorLogger.log(e);
        }
        PostFeedbackFragment postFeedbackFragment = PostFeedbackFragment.newInstance(studentAttendance, isPresent);
        postFeedbackFragment.setFeedbackListener((rating, feedback) -> {
            postFeedbackFragment.dismiss();
            // The tapped record is updated in place, with an empty feedback string stored as null,
            // before the values are tracked and sent to the presenter.
            studentAttendance.setRating(rating);
            if (!TextUtils.isEmpty(feedback)) studentAttendance.setFeedback(feedback);
            else studentAttendance.setFeedback(null);
            try{
                HashMap<String,Object> map = new HashMap<>();
                map.put("ACTION", "Submit feedback done");
                map.put("batchCode", batchCode);
                map.put("batchId", batchId);
                map.put("batchCreatedDate", batchCreatedDate);
                map.put("classId", studentAttendance.getClassId());
                map.put("facultyName", studentAttendance.getFacultyName());
                map.put("subjectName", studentAttendance.getSubjectName());
                map.put("remark", studentAttendance.getRemark());
                map.put("rating", studentAttendance.getRating());
                map.put("feedback", studentAttendance.getFeedback());
                map.put("isPresent", isPresent);
                AnalyticsTracker.track(map, requireContext());
            }catch (Exception e){
                ErrorLogger.log(e);
            }
            // Sent last, after the local record already holds the new rating and feedback.
            presenter.updateAttendance(batchId, studentAttendance);
        });
        postFeedbackFragment.show(getChildFragmentManager(), PostFeedbackFragment.TAG);
    }

    /**
     * Implemented by the host that embeds this tab; getBatchStartDate must return a string in the
     * date_format_Z_gmt format that setupViews parses.
     */
    public interface ParentListener {
        void onFragmentReady();

        String getBatchStartDate();
    }
}
