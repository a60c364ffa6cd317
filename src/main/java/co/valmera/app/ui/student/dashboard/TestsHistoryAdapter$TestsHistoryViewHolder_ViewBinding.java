/*
 * Binds each view field of the test-history row holder to the matching view under the row's source
 * view, then clears those fields again on unbind. The constructor looks up every view at once, and
 * a missing required id fails right there with the quoted field description. Unbind works only
 * once, because the target is dropped as its first step.
 */
package co.valmera.app.ui.student.dashboard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.Utils;

public class TestsHistoryAdapter$TestsHistoryViewHolder_ViewBinding implements Unbinder {
    public TestsHistoryAdapter.TestsHistoryViewHolder target;

    public TestsHistoryAdapter$TestsHistoryViewHolder_ViewBinding(TestsHistoryAdapter.TestsHistoryViewHolder target, View source) {
        this.target = target;

        target.tv_test_name = Utils.findRequiredViewAsType(source, R.id.tv_test_name, "field 'tv_test_name'", TextView.class);
        target.tv_assignee_name = Utils.findRequiredViewAsType(source, R.id.tv_assignee_name, "field 'tv_assignee_name'", TextView.class);
        target.tv_test_time = Utils.findRequiredViewAsType(source, R.id.tv_test_time, "field 'tv_test_time'", TextView.class);
        target.tv_test_date = Utils.findRequiredViewAsType(source, R.id.tv_test_date, "field 'tv_test_date'", TextView.class);
        target.ll_marks = Utils.findRequiredViewAsType(source, R.id.ll_marks, "field 'll_marks'", LinearLayout.class);
        target.tv_marks_obtained = Utils.findRequiredViewAsType(source, R.id.tv_marks_obtained, "field 'tv_marks_obtained'", TextView.class);
        target.tv_total_marks = Utils.findRequiredViewAsType(source, R.id.tv_total_marks, "field 'tv_total_marks'", TextView.class);
        target.ll_online_label = Utils.findRequiredViewAsType(source, R.id.ll_online_label, "field 'll_online_label'", LinearLayout.class);
        target.ll_offline_label = Utils.findRequiredViewAsType(source, R.id.ll_offline_label, "field 'll_offline_label'", LinearLayout.class);
        // The footer is looked up as a plain View with no type check, since the holder only
        // toggles its visibility.
        target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
    }

    @Override
    public void unbind() {
        TestsHistoryAdapter.TestsHistoryViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target before clearing the fields is what makes a second unbind call throw
        // at the check above.
        this.target = null;

        target.tv_test_name = null;
        target.tv_assignee_name = null;
        target.tv_test_time = null;
        target.tv_test_date = null;
        target.ll_marks = null;
        target.tv_marks_obtained = null;
        target.tv_total_marks = null;
        target.ll_online_label = null;
        target.ll_offline_label = null;
        target.common_layout_footer = null;
    }
}
