/*
 * Binds the dashboard fragment's views from its root view by resource id, and wires clicks on the
 * batch row to onSelectBatchClicked and on the sort row to onSortBatchListClicked. Each lookup
 * fails if the view is missing or, where a type is given, is of another type. unbind nulls every
 * bound field and removes both click listeners, and a second unbind throws.
 */
package co.valmera.app.ui.student.dashboard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import co.valmera.llp.R;

import com.github.mikephil.charting.charts.LineChart;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StudentDashboardFragment_ViewBinding implements Unbinder {
    public StudentDashboardFragment target;
    /**
     * The two clickable views are kept here so that unbind can remove their listeners after the
     * fragment's fields have been nulled.
     */
    public View viewSelectBatch;
    public View viewSortType;

    public StudentDashboardFragment_ViewBinding(final StudentDashboardFragment studentDashboardFragment, View view) {
        this.target = studentDashboardFragment;
        studentDashboardFragment.tv_num_tests = Utils.findRequiredViewAsType(view, R.id.tv_num_tests, "field 'tv_num_tests'", TextView.class);
        studentDashboardFragment.tv_selected_batch = Utils.findRequiredViewAsType(view, R.id.tv_selected_batch, "field 'tv_selected_batch'", TextView.class);
        studentDashboardFragment.lc_performance = Utils.findRequiredViewAsType(view, R.id.lc_performance, "field 'lc_performance'", LineChart.class);
        studentDashboardFragment.rv_tests = Utils.findRequiredViewAsType(view, R.id.rv_tests, "field 'rv_tests'", RecyclerView.class);
        studentDashboardFragment.swipe_refresh_layout = Utils.findRequiredViewAsType(view, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
        studentDashboardFragment.ll_dashboard_header = Utils.findRequiredView(view, R.id.ll_dashboard_header, "field 'll_dashboard_header'");
        // The lookup message names both the field and the click method, so a missing view is
        // reported against both of them.
        View selectBatchView = Utils.findRequiredView(view, R.id.ll_select_batch, "field 'll_select_batch' and method 'onSelectBatchClicked'");
        studentDashboardFragment.ll_select_batch = selectBatchView;
        this.viewSelectBatch = selectBatchView;
        // DebouncingOnClickListener ignores a click that follows another before clicks are
        // re-enabled on the main thread, so a fast double tap does not start two pickers.
        selectBatchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                studentDashboardFragment.onSelectBatchClicked();
            }
        });
        studentDashboardFragment.ll_test_performance = Utils.findRequiredViewAsType(view, R.id.ll_test_performance, "field 'll_test_performance'", LinearLayout.class);
        studentDashboardFragment.tv_sort_type = Utils.findRequiredViewAsType(view, R.id.tv_sort_type, "field 'tv_sort_type'", TextView.class);
        View sortTypeView = Utils.findRequiredView(view, R.id.ll_sort_type, "field 'll_sort_type' and method 'onSortBatchListClicked'");
        // The row is found once as a plain View for the listener and then cast to LinearLayout for
        // the field, which fails if the view has another type.
        studentDashboardFragment.ll_sort_type = Utils.castView(sortTypeView, R.id.ll_sort_type, "field 'll_sort_type'", LinearLayout.class);
        this.viewSortType = sortTypeView;
        sortTypeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                studentDashboardFragment.onSortBatchListClicked();
            }
        });
    }

    @Override
    public void unbind() {
        StudentDashboardFragment studentDashboardFragment = this.target;
        // A target of null marks the bindings as already cleared.
        if (studentDashboardFragment != null) {
            this.target = null;
            studentDashboardFragment.tv_num_tests = null;
            studentDashboardFragment.tv_selected_batch = null;
            studentDashboardFragment.lc_performance = null;
            studentDashboardFragment.rv_tests = null;
            studentDashboardFragment.swipe_refresh_layout = null;
            studentDashboardFragment.ll_dashboard_header = null;
            studentDashboardFragment.ll_select_batch = null;
            studentDashboardFragment.ll_test_performance = null;
            studentDashboardFragment.tv_sort_type = null;
            studentDashboardFragment.ll_sort_type = null;
            // Listeners are removed through the stored views, because the fragment's matching
            // fields were nulled just above.
            this.viewSelectBatch.setOnClickListener(null);
            this.viewSelectBatch = null;
            this.viewSortType.setOnClickListener(null);
            this.viewSortType = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
