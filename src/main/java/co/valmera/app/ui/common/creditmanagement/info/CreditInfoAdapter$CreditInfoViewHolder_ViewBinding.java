/*
 * Fills a credit info row holder's reason and amount text views from its row view, and unbind sets
 * both back to null.
 */
package co.valmera.app.ui.common.creditmanagement.info;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.llp.R;

public class CreditInfoAdapter$CreditInfoViewHolder_ViewBinding implements Unbinder {
  public CreditInfoAdapter.CreditInfoViewHolder target;

  public CreditInfoAdapter$CreditInfoViewHolder_ViewBinding(
      CreditInfoAdapter.CreditInfoViewHolder target, View source) {
    this.target = target;

    target.tv_reason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tv_reason'", TextView.class);
    target.tv_num_credits = Utils.findRequiredViewAsType(source, R.id.tv_num_credits, "field 'tv_num_credits'", TextView.class);
  }

  @Override
  public void unbind() {
    CreditInfoAdapter.CreditInfoViewHolder target = this.target;
    // A repeated unbind throws IllegalStateException because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_reason = null;
    target.tv_num_credits = null;
  }
}
