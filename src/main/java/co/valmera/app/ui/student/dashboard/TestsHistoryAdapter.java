/*
 * Lists a student's batch tests in a RecyclerView, one row per test. Each row shows the name, the
 * tutor, the score or "Absent", and a time line whose wording depends on whether the test is
 * online and, if so, on its online subtype. Time strings come from the presenter's formatters. The
 * holder sets its fixed visibility and icons once, when it is created. Every bind then resets the
 * parts that change from row to row, so recycled rows never keep an earlier test's state.
 */
package co.valmera.app.ui.student.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.student.dashboard.StudentBatchTest;
import co.valmera.llp.R;

import java.util.ArrayList;
import java.util.Locale;

import co.valmera.app.ui.student.dashboard.DashboardPresenter;
import co.valmera.app.ui.student.dashboard.DashboardView;
import co.valmera.app.utils.Analytics;

public class TestsHistoryAdapter extends RecyclerView.Adapter<TestsHistoryAdapter.TestsHistoryViewHolder> {

    /**
     * This is the caller's list instance, and setTests changes it in place rather than replacing
     * it.
     */
    public ArrayList<StudentBatchTest> tests;
    /**
     * Used here only for formatTime and formatDateTime.
     */
    public DashboardPresenter<DashboardView> timeFormatter;
    public LayoutInflater inflater;

    public TestsHistoryAdapter(ArrayList<StudentBatchTest> tests, Context context, DashboardPresenter<DashboardView> timeFormatter) {
        this.tests = tests;
        this.timeFormatter = timeFormatter;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(TestsHistoryViewHolder holder, int position) {
        StudentBatchTest studentBatchTest = tests.get(position);

        holder.tv_test_name.setText(studentBatchTest.getTestName());
        holder.tv_assignee_name.setText(String.format("by %s", studentBatchTest.getTutorName()));

        // Null scored marks means absent; the total is blanked so a recycled row cannot keep an
        // old "/max". With scored 18 and max 25, the row shows "18" and "/25".
        if (studentBatchTest.getScoredMarks() == null) {
            holder.tv_marks_obtained.setText("Absent");
            holder.tv_total_marks.setText("");
        } else {
            holder.tv_marks_obtained.setText(String.valueOf(studentBatchTest.getScoredMarks()));
            holder.tv_total_marks.setText(String.format("/%s", String.valueOf(studentBatchTest.getMaxMarks())));
        }

        // The date view is always hidden, so every date this row shows goes through the time line.
        holder.tv_test_date.setVisibility(View.GONE);

        // Any test type other than the Online value falls through to the offline "Starts at"
        // branch.
        if (studentBatchTest.getTestType() == Analytics.TestType.Online.getValue()) {
            // CLP_CMS online tests show a start–end time range, while other online tests show only
            // their end date and time.
            if (studentBatchTest.getOnlineTestType()==Analytics.OnlineTestType.CLP_CMS.getValue()) {
                holder.tv_test_time.setText(String.format(Locale.ENGLISH, "%s - %s", timeFormatter.formatTime(studentBatchTest.getStartTime()), timeFormatter.formatTime(studentBatchTest.getEndTime())));
            } else {
                holder.tv_test_time.setText(String.format(Locale.ENGLISH, "%s %s", "Ends at ", timeFormatter.formatDateTime(studentBatchTest.getEndTime())));
            }
            // Both labels are set on every bind, because a recycled holder may still carry the
            // other label's visibility.
            holder.ll_online_label.setVisibility(View.VISIBLE);
            holder.ll_offline_label.setVisibility(View.GONE);

        } else {
            holder.tv_test_time.setText(String.format(Locale.ENGLISH, "%s %s", "Starts at ", timeFormatter.formatDateTime(studentBatchTest.getStartTime())));
            holder.ll_offline_label.setVisibility(View.VISIBLE);
            holder.ll_online_label.setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemCount() {
        return tests.size();
    }

    @Override
    public TestsHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new TestsHistoryViewHolder(inflater.inflate(R.layout.item_batch_test, parent, false));
    }

    public class TestsHistoryViewHolder extends RecyclerView.ViewHolder {

        /*  test details   */
        @BindView(R.id.tv_test_name)
        public TextView tv_test_name;
        @BindView(R.id.tv_assignee_name)
        public TextView tv_assignee_name;
        @BindView(R.id.tv_test_time)
        public TextView tv_test_time;
        @BindView(R.id.tv_test_date)
        public TextView tv_test_date;
        @BindView(R.id.ll_marks)
        public LinearLayout ll_marks;
        @BindView(R.id.tv_marks_obtained)
        public TextView tv_marks_obtained;
        @BindView(R.id.tv_total_marks)
        public TextView tv_total_marks;

        @BindView(R.id.ll_online_label)
        public LinearLayout ll_online_label;
        @BindView(R.id.ll_offline_label)
        public LinearLayout ll_offline_label;

        @BindView(R.id.common_layout_footer)
        public View common_layout_footer;


        public TestsHistoryViewHolder(View itemView) {
            super(itemView);
            // The bind must run first, because the lines below use the bound fields.
            ButterKnife.bind(this, itemView);
            // These settings apply once per holder and onBindViewHolder never changes them, so
            // they hold for every row.
            ll_marks.setVisibility(View.VISIBLE);
            common_layout_footer.setVisibility(View.GONE);
            tv_test_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock_time_colorsecondarytext, 0, 0, 0);
            tv_test_date.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_date_range_colorsecondarytext, 0, 0, 0);
        }
    }

    /**
     * Clears and refills the existing list object, then redraws all rows with a full change
     * notification.
     */
    public void setTests(ArrayList<StudentBatchTest> tests) {
        this.tests.clear();
        this.tests.addAll(tests);
        notifyDataSetChanged();
    }
}
