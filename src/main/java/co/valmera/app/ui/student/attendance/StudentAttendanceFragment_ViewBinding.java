/*
 * Connects a StudentAttendanceFragment to the views of its layout. The constructor looks up each
 * required id under the given root view, casts the view to the field's type and stores it on the
 * fragment. It also attaches debounced click listeners to the two date arrows, which call back
 * into the fragment. unbind reverses this by clearing the fragment's view fields and detaching the
 * arrow listeners, so the fragment's fields hold views only between construction and the single
 * unbind call.
 */
package co.valmera.app.ui.student.attendance;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import co.valmera.llp.R;

import com.github.mikephil.charting.charts.PieChart;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StudentAttendanceFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; it stays non-null from the constructor until unbind, and unbind
     * treats null as the sign that the bindings were already cleared.
     */
    public StudentAttendanceFragment target;
    /**
     * The arrows are kept here as well as on the fragment because unbind nulls the fragment's
     * fields before it removes the listeners, so it needs its own reference to each clickable
     * view.
     */
    public View leftArrowView;
    public View rightArrowView;

    /**
     * Every lookup throws IllegalStateException naming the quoted field if the id is absent under
     * view or the view has the wrong type. If one fails, the fields bound before it stay assigned
     * and no binding object is returned.
     */
    public StudentAttendanceFragment_ViewBinding(StudentAttendanceFragment studentAttendanceFragment, View view) {
        this.target = studentAttendanceFragment;
        studentAttendanceFragment.rl_attendance_overview = Utils.findRequiredView(view, R.id.rl_attendance_overview, "field 'rl_attendance_overview'");
        studentAttendanceFragment.tv_num_classes_attended = Utils.findRequiredViewAsType(view, R.id.tv_num_classes_attended, "field 'tv_num_classes_attended'", TextView.class);
        studentAttendanceFragment.tv_date = Utils.findRequiredViewAsType(view, R.id.tv_date, "field 'tv_date'", TextView.class);
        // The left arrow is looked up once and used both as a field and as a click source, which
        // is why its description names both the field and the handler.
        View leftArrow = Utils.findRequiredView(view, R.id.date_left_arrow, "field 'date_left_arrow' and method 'onLeftDateClick'");
        studentAttendanceFragment.date_left_arrow = Utils.castView(leftArrow, R.id.date_left_arrow, "field 'date_left_arrow'", ImageView.class);
        this.leftArrowView = leftArrow;
        // ButterKnife's debouncing listener ignores a further tap on any debounced view until a
        // queued re-enable runs on the main thread, so a fast double tap calls onLeftDateClick
        // only once.
        leftArrow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                // The listener captures the fragment, so the arrow view keeps a reference to it
                // until unbind removes the listener.
                studentAttendanceFragment.onLeftDateClick();
            }
        });
        // The right arrow is bound in the same way as the left one, with its own saved reference
        // and its own handler.
        View rightArrow = Utils.findRequiredView(view, R.id.date_right_arrow, "field 'date_right_arrow' and method 'onRightDateClick'");
        studentAttendanceFragment.date_right_arrow = Utils.castView(rightArrow, R.id.date_right_arrow, "field 'date_right_arrow'", ImageView.class);
        this.rightArrowView = rightArrow;
        rightArrow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                studentAttendanceFragment.onRightDateClick();
            }
        });
        studentAttendanceFragment.tv_num_total_classes = Utils.findRequiredViewAsType(view, R.id.tv_num_total_classes, "field 'tv_num_total_classes'", TextView.class);
        // ll_this_month is cast to TextView, so the layout must hold a TextView, or a subclass of
        // it, under that id.
        studentAttendanceFragment.ll_this_month = Utils.findRequiredViewAsType(view, R.id.ll_this_month, "field 'll_this_month'", TextView.class);
        studentAttendanceFragment.tv_this_month_attendance_ratio = Utils.findRequiredViewAsType(view, R.id.tv_this_month_attendance_ratio, "field 'tv_this_month_attendance_ratio'", TextView.class);
        studentAttendanceFragment.pc_attendance = Utils.findRequiredViewAsType(view, R.id.pc_attendance, "field 'pc_attendance'", PieChart.class);
        studentAttendanceFragment.rv_attendance = Utils.findRequiredViewAsType(view, R.id.rv_attendance, "field 'rv_attendance'", RecyclerView.class);
        studentAttendanceFragment.pb_this_month_attendance = Utils.findRequiredViewAsType(view, R.id.pb_this_month_attendance, "field 'pb_this_month_attendance'", ProgressBar.class);
        studentAttendanceFragment.swipe_refresh_layout = Utils.findRequiredViewAsType(view, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
        studentAttendanceFragment.ll_attendance_data_present = Utils.findRequiredViewAsType(view, R.id.ll_attendance_data_present, "field 'll_attendance_data_present'", LinearLayout.class);
        studentAttendanceFragment.ll_no_data = Utils.findRequiredViewAsType(view, R.id.ll_no_data, "field 'll_no_data'", LinearLayout.class);
        // This view is bound as a plain View with no cast, so any view type under this id is
        // accepted.
        studentAttendanceFragment.cv_date_picker = Utils.findRequiredView(view, R.id.cv_date_picker, "field 'cv_date_picker'");
    }

    /**
     * Must be called at most once per binding; a second call finds target null and throws.
     */
    @Override
    public void unbind() {
        StudentAttendanceFragment studentAttendanceFragment = this.target;
        if (studentAttendanceFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first, so a repeated call fails at the check above instead of working
        // on the fields again.
        this.target = null;
        studentAttendanceFragment.rl_attendance_overview = null;
        studentAttendanceFragment.tv_num_classes_attended = null;
        studentAttendanceFragment.tv_date = null;
        studentAttendanceFragment.date_left_arrow = null;
        studentAttendanceFragment.date_right_arrow = null;
        studentAttendanceFragment.tv_num_total_classes = null;
        studentAttendanceFragment.ll_this_month = null;
        studentAttendanceFragment.tv_this_month_attendance_ratio = null;
        studentAttendanceFragment.pc_attendance = null;
        studentAttendanceFragment.rv_attendance = null;
        studentAttendanceFragment.pb_this_month_attendance = null;
        studentAttendanceFragment.swipe_refresh_layout = null;
        studentAttendanceFragment.ll_attendance_data_present = null;
        studentAttendanceFragment.ll_no_data = null;
        studentAttendanceFragment.cv_date_picker = null;
        // Removing the listeners drops their captured reference to the fragment and stops later
        // taps from reaching a fragment whose views are gone.
        this.leftArrowView.setOnClickListener(null);
        this.leftArrowView = null;
        this.rightArrowView.setOnClickListener(null);
        this.rightArrowView = null;
    }
}
