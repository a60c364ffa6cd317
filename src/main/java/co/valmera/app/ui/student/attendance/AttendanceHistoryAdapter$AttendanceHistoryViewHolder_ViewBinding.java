/*
 * Connects the view holder's fields to the views in one inflated attendance row, and later clears
 * them. The constructor looks up each id inside the given source view and assigns it to the
 * matching target field. unbind reverses this, so it may run only once per binding.
 */
package co.valmera.app.ui.student.attendance;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.llp.R;

public class AttendanceHistoryAdapter$AttendanceHistoryViewHolder_ViewBinding implements Unbinder {
  public AttendanceHistoryAdapter.AttendanceHistoryViewHolder target;

  /**
   * Each lookup is required: ButterKnife throws if the id is absent from source, and the quoted
   * field name is what appears in that error. The row layout must therefore contain all nine ids.
   */
  public AttendanceHistoryAdapter$AttendanceHistoryViewHolder_ViewBinding(
      AttendanceHistoryAdapter.AttendanceHistoryViewHolder target, View source) {
    this.target = target;

    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_absent = Utils.findRequiredViewAsType(source, R.id.tv_absent, "field 'tv_absent'", TextView.class);
    // ll_topic is declared as a plain View, so it is fetched without a type cast.
    target.ll_topic = Utils.findRequiredView(source, R.id.ll_topic, "field 'll_topic'");
    target.tv_topic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'tv_topic'", TextView.class);
    target.tv_faculty_name = Utils.findRequiredViewAsType(source, R.id.tv_faculty_name, "field 'tv_faculty_name'", TextView.class);
    target.tv_by_label = Utils.findRequiredViewAsType(source, R.id.tv_by_label, "field 'tv_by_label'", TextView.class);
    target.tv_class_start_time = Utils.findRequiredViewAsType(source, R.id.tv_class_start_time, "field 'tv_class_start_time'", TextView.class);
    target.ll_red_dot = Utils.findRequiredViewAsType(source, R.id.ll_red_dot, "field 'll_red_dot'", LinearLayout.class);
    target.tv_feedback_rating = Utils.findRequiredViewAsType(source, R.id.tv_feedback_rating, "field 'tv_feedback_rating'", TextView.class);
  }

  @Override
  public void unbind() {
    AttendanceHistoryAdapter.AttendanceHistoryViewHolder target = this.target;
    // Clearing target first means a second unbind call fails here instead of touching a released
    // holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_date = null;
    target.tv_absent = null;
    target.ll_topic = null;
    target.tv_topic = null;
    target.tv_faculty_name = null;
    target.tv_by_label = null;
    target.tv_class_start_time = null;
    target.ll_red_dot = null;
    target.tv_feedback_rating = null;
  }
}
