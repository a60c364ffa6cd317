/*
 * Finds the four views of one instalment row by id, assigns them to a PayFeeAdapter.ViewHolder,
 * and fails if any required view is missing or has the wrong type. unbind nulls those fields; a
 * second call throws because target has already been cleared.
 */
package co.valmera.app.ui.student.payfee;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.llp.R;

public class PayFeeAdapter$ViewHolder_ViewBinding implements Unbinder {
  public PayFeeAdapter.ViewHolder target;

  public PayFeeAdapter$ViewHolder_ViewBinding(PayFeeAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tv_installment_name = Utils.findRequiredViewAsType(source, R.id.tv_installment_name, "field 'tv_installment_name'", TextView.class);
    target.iv_remove_installment = Utils.findRequiredViewAsType(source, R.id.iv_remove_installment, "field 'iv_remove_installment'", ImageView.class);
    target.tv_tutor_name = Utils.findRequiredViewAsType(source, R.id.tv_tutor_name, "field 'tv_tutor_name'", TextView.class);
    target.tv_fee_amount = Utils.findRequiredViewAsType(source, R.id.tv_fee_amount, "field 'tv_fee_amount'", TextView.class);
  }

  @Override
  public void unbind() {
    PayFeeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_installment_name = null;
    target.iv_remove_installment = null;
    target.tv_tutor_name = null;
    target.tv_fee_amount = null;
  }
}
