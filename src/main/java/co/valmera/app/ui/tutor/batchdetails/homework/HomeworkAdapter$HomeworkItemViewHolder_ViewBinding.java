/*
 * ButterKnife binding for a homework item row. The constructor resolves five TextViews and the
 * footer view from the row and assigns them to the holder's public fields. unbind nulls the same
 * six fields so that the holder stops referencing the row's views.
 */
package co.valmera.app.ui.tutor.batchdetails.homework;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.Utils;

public class HomeworkAdapter$HomeworkItemViewHolder_ViewBinding implements Unbinder {
  public HomeworkAdapter.HomeworkItemViewHolder target;

  public HomeworkAdapter$HomeworkItemViewHolder_ViewBinding(
      HomeworkAdapter.HomeworkItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the inflated layout, quoting the field
    // description. A layout missing any of these views therefore fails when the holder is created,
    // not later at bind time.
    target.tv_homework_name = Utils.findRequiredViewAsType(source, R.id.tv_homework_name, "field 'tv_homework_name'", TextView.class);
    target.tv_submissions = Utils.findRequiredViewAsType(source, R.id.tv_submissions, "field 'tv_submissions'", TextView.class);
    target.tv_assignee_name = Utils.findRequiredViewAsType(source, R.id.tv_assignee_name, "field 'tv_assignee_name'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_hw_status = Utils.findRequiredViewAsType(source, R.id.tv_hw_status, "field 'tv_hw_status'", TextView.class);
    // The footer is bound as a plain View with no cast, since the adapter only toggles its
    // visibility.
    target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
  }

  @Override
  public void unbind() {
    HomeworkAdapter.HomeworkItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_homework_name = null;
    target.tv_submissions = null;
    target.tv_assignee_name = null;
    target.tv_time = null;
    target.tv_hw_status = null;
    target.common_layout_footer = null;
  }
}
