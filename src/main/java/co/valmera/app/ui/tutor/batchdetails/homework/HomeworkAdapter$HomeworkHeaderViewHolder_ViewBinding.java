/*
 * ButterKnife binding for HomeworkHeaderViewHolder: the constructor finds the heading TextView in
 * the row view and stores it on the holder, and unbind clears that field again.
 */
package co.valmera.app.ui.tutor.batchdetails.homework;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.Utils;

public class HomeworkAdapter$HomeworkHeaderViewHolder_ViewBinding implements Unbinder {
  public HomeworkAdapter.HomeworkHeaderViewHolder target;

  public HomeworkAdapter$HomeworkHeaderViewHolder_ViewBinding(
      HomeworkAdapter.HomeworkHeaderViewHolder target, View source) {
    this.target = target;

    target.tv_heading = Utils.findRequiredViewAsType(source, R.id.tv_heading, "field 'tv_heading'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeworkAdapter.HomeworkHeaderViewHolder target = this.target;
    // Because target is nulled before the fields are cleared, a second unbind call fails here
    // instead of passing unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_heading = null;
  }
}
