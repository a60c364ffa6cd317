/*
 * Connects the views in PayFeeActivity's layout to its fields by resource id and routes debounced
 * clicks on the pay button to onPayFeeClicked. The constructor fails if any required view is
 * missing or has the wrong type. unbind clears the fields and the click listener, and a second
 * unbind throws because target is already null.
 */
package co.valmera.app.ui.student.payfee;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

public class PayFeeActivity_ViewBinding implements Unbinder {
  public PayFeeActivity target;

  /**
   * The button view is kept so unbind can remove its click listener.
   */
  public View payFeeButtonView;

  public PayFeeActivity_ViewBinding(final PayFeeActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.btn_pay_fee, "field 'btn_pay_fee' and method 'onPayFeeClicked'");
    target.btn_pay_fee = Utils.castView(view, R.id.btn_pay_fee, "field 'btn_pay_fee'", Button.class);
    payFeeButtonView = view;
    // The debouncing listener drops clicks that follow too quickly, which helps prevent duplicate
    // Checkout launches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPayFeeClicked();
      }
    });
    target.recyclerTransactions = Utils.findRequiredViewAsType(source, R.id.rv_transactions, "field 'recyclerTransactions'", RecyclerView.class);
    target.tv_note = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tv_note'", TextView.class);
  }

  @Override
  public void unbind() {
    PayFeeActivity target = this.target;
    // A repeated unbind is treated as an error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.btn_pay_fee = null;
    target.recyclerTransactions = null;
    target.tv_note = null;

    payFeeButtonView.setOnClickListener(null);
    payFeeButtonView = null;
  }
}
