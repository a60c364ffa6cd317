/*
 * Binds the five views of one date row into the holder's fields and clears them again. The
 * constructor finds each view by ID in the row view. unbind nulls the fields and can succeed only
 * once.
 */
package co.valmera.app.ui.common.utils.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.Utils;

public class VerticalDateListAdapter$VerticalDateViewHolder_ViewBinding implements Unbinder {
  public VerticalDateListAdapter.VerticalDateViewHolder target;

  public VerticalDateListAdapter$VerticalDateViewHolder_ViewBinding(
      VerticalDateListAdapter.VerticalDateViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the ID is absent from the row or the view has a different
    // class, so the row layout must contain all five IDs with these types.
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_day = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tv_day'", TextView.class);
    target.rl_date = Utils.findRequiredViewAsType(source, R.id.rl_date, "field 'rl_date'", RelativeLayout.class);
    target.ll_date = Utils.findRequiredViewAsType(source, R.id.ll_date, "field 'll_date'", LinearLayout.class);
    target.tv_month = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tv_month'", TextView.class);
  }

  @Override
  public void unbind() {
    VerticalDateListAdapter.VerticalDateViewHolder target = this.target;
    // A second unbind fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_date = null;
    target.tv_day = null;
    target.rl_date = null;
    target.ll_date = null;
    target.tv_month = null;
  }
}
