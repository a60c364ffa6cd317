/*
 * Links a CreditInfoActivity to its list and terms text views by looking each one up by id in the
 * source view; unbind sets both references back to null.
 */
package co.valmera.app.ui.common.creditmanagement.info;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.llp.R;

public class CreditInfoActivity_ViewBinding implements Unbinder {
  public CreditInfoActivity target;

  public CreditInfoActivity_ViewBinding(CreditInfoActivity target, View source) {
    this.target = target;

    target.recyclerCreditInfo = Utils.findRequiredViewAsType(source, R.id.recycler_credit_info, "field 'recyclerCreditInfo'", RecyclerView.class);
    target.tv_credit_terms = Utils.findRequiredViewAsType(source, R.id.tv_credit_terms, "field 'tv_credit_terms'", TextView.class);
  }

  @Override
  public void unbind() {
    CreditInfoActivity target = this.target;
    // Unbinding twice throws, since target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerCreditInfo = null;
    target.tv_credit_terms = null;
  }
}
