/*
 * Connects TestStatsFragment to its inflated layout and is the Unbinder that ButterKnife.bind
 * returns for it. The constructor looks up each view by id, stores it in the matching fragment
 * field, and gives four of those views click listeners that call the fragment's handlers. unbind
 * reverses this by nulling every field and removing those listeners, and a second call throws.
 */
package co.valmera.app.ui.tutor.testdetails.stats;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

import com.github.mikephil.charting.charts.PieChart;

public class TestStatsFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks the bindings as cleared.
     */
    public TestStatsFragment target;

    /**
     * The four clickable views are kept here so unbind can remove their listeners even after the
     * fragment's own fields are nulled.
     */
    public View editMarksView;
    public View leaderBoardView;
    public View studentsView;
    public View scoreView;

    public TestStatsFragment_ViewBinding(final TestStatsFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup fails at bind time if the id is missing or the view has another type, and
        // the text names the field in that error.
        target.tv_test_name = Utils.findRequiredViewAsType(source, R.id.tv_test_name, "field 'tv_test_name'", TextView.class);
        target.tv_assignee_name = Utils.findRequiredViewAsType(source, R.id.tv_assignee_name, "field 'tv_assignee_name'", TextView.class);
        target.tv_test_time = Utils.findRequiredViewAsType(source, R.id.tv_test_time, "field 'tv_test_time'", TextView.class);
        target.tv_test_date = Utils.findRequiredViewAsType(source, R.id.tv_test_date, "field 'tv_test_date'", TextView.class);
        target.ll_online_label = Utils.findRequiredViewAsType(source, R.id.ll_online_label, "field 'll_online_label'", LinearLayout.class);
        target.ll_offline_label = Utils.findRequiredViewAsType(source, R.id.ll_offline_label, "field 'll_offline_label'", LinearLayout.class);
        target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
        target.tv_no_stats = Utils.findRequiredViewAsType(source, R.id.tv_no_stats, "field 'tv_no_stats'", TextView.class);
        target.rv_students_marks = Utils.findRequiredViewAsType(source, R.id.rv_students_marks, "field 'rv_students_marks'", RecyclerView.class);
        target.chart_batch_test_stats = Utils.findRequiredViewAsType(source, R.id.chart_batch_test_stats, "field 'chart_batch_test_stats'", PieChart.class);
        target.tv_avg_grade = Utils.findRequiredViewAsType(source, R.id.tv_avg_grade, "field 'tv_avg_grade'", TextView.class);
        target.tv_total_marks = Utils.findRequiredViewAsType(source, R.id.tv_total_marks, "field 'tv_total_marks'", TextView.class);
        target.tv_avg_marks = Utils.findRequiredViewAsType(source, R.id.tv_avg_marks, "field 'tv_avg_marks'", TextView.class);
        target.tv_avg_time_taken_label = Utils.findRequiredViewAsType(source, R.id.tv_avg_time_taken_label, "field 'tv_avg_time_taken_label'", TextView.class);
        target.tv_avg_time_taken = Utils.findRequiredViewAsType(source, R.id.tv_avg_time_taken, "field 'tv_avg_time_taken'", TextView.class);
        target.tv_mins = Utils.findRequiredViewAsType(source, R.id.tv_mins, "field 'tv_mins'", TextView.class);
        target.tv_total_students = Utils.findRequiredViewAsType(source, R.id.tv_total_students, "field 'tv_total_students'", TextView.class);
        target.tv_appeared_students = Utils.findRequiredViewAsType(source, R.id.tv_appeared_students, "field 'tv_appeared_students'", TextView.class);
        // Looking up and casting in two steps keeps the same View for the click listener; the tap
        // goes to onEditMarksClicked.
        view = Utils.findRequiredView(source, R.id.b_edit_marks, "field 'b_edit_marks' and method 'onEditMarksClicked'");
        target.b_edit_marks = Utils.castView(view, R.id.b_edit_marks, "field 'b_edit_marks'", Button.class);
        editMarksView = view;
        // ButterKnife's debouncing listener drops repeated taps, so one quick double tap runs the
        // handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onEditMarksClicked();
            }
        });
        // The leaderboard button is wired the same way and sends taps to onViewLeaderClicked.
        view = Utils.findRequiredView(source, R.id.b_show_leaderBoard, "field 'b_show_leaderBoard' and method 'onViewLeaderClicked'");
        target.b_show_leaderBoard = Utils.castView(view, R.id.b_show_leaderBoard, "field 'b_show_leaderBoard'", Button.class);
        leaderBoardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewLeaderClicked();
            }
        });
        target.ll_stats = Utils.findRequiredViewAsType(source, R.id.ll_stats, "field 'll_stats'", LinearLayout.class);
        target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
        target.rl_online_data = Utils.findRequiredViewAsType(source, R.id.rl_online_data, "field 'rl_online_data'", RelativeLayout.class);
        // No cast here, since ll_students and ll_score are declared as plain View; their taps
        // toggle name and score sorting.
        view = Utils.findRequiredView(source, R.id.ll_students, "field 'll_students' and method 'onNamesSortClicked'");
        target.ll_students = view;
        studentsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onNamesSortClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_score, "field 'll_score' and method 'onMarksSortClicked'");
        target.ll_score = view;
        scoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onMarksSortClicked();
            }
        });
    }

    @Override
    public void unbind() {
        TestStatsFragment target = this.target;
        // Calling unbind twice throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment's view fields are null, so fragment code must not use them once
        // the view is gone.
        target.tv_test_name = null;
        target.tv_assignee_name = null;
        target.tv_test_time = null;
        target.tv_test_date = null;
        target.ll_online_label = null;
        target.ll_offline_label = null;
        target.common_layout_footer = null;
        target.tv_no_stats = null;
        target.rv_students_marks = null;
        target.chart_batch_test_stats = null;
        target.tv_avg_grade = null;
        target.tv_total_marks = null;
        target.tv_avg_marks = null;
        target.tv_avg_time_taken_label = null;
        target.tv_avg_time_taken = null;
        target.tv_mins = null;
        target.tv_total_students = null;
        target.tv_appeared_students = null;
        target.b_edit_marks = null;
        target.b_show_leaderBoard = null;
        target.ll_stats = null;
        target.llHeader = null;
        target.rl_online_data = null;
        target.ll_students = null;
        target.ll_score = null;

        // Removing the listeners means the views no longer hold closures that reference the
        // fragment.
        editMarksView.setOnClickListener(null);
        editMarksView = null;
        leaderBoardView.setOnClickListener(null);
        leaderBoardView = null;
        studentsView.setOnClickListener(null);
        studentsView = null;
        scoreView.setOnClickListener(null);
        scoreView = null;
    }
}
