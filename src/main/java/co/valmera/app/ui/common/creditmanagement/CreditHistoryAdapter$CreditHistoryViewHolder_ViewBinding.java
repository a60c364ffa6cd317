/*
 * Connects a credit history row holder to the three text views in its row layout, and later clears
 * those references. The constructor looks up each view by id in the source view and stores it on
 * the holder. unbind drops the holder and sets the fields back to null.
 */
package co.valmera.app.ui.common.creditmanagement;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.llp.R;

public class CreditHistoryAdapter$CreditHistoryViewHolder_ViewBinding implements Unbinder {
  public CreditHistoryAdapter.CreditHistoryViewHolder target;

  public CreditHistoryAdapter$CreditHistoryViewHolder_ViewBinding(
      CreditHistoryAdapter.CreditHistoryViewHolder target, View source) {
    this.target = target;

    target.tv_points = Utils.findRequiredViewAsType(source, R.id.tv_points, "field 'tv_points'", TextView.class);
    target.tv_action = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tv_action'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
  }

  @Override
  public void unbind() {
    CreditHistoryAdapter.CreditHistoryViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_points = null;
    target.tv_action = null;
    target.tv_time = null;
  }
}
