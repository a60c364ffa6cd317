/*
 * Binds EditInstallmentActivity's nine view fields and its trigger-date click, ButterKnife style.
 * The constructor looks up each required view in source and assigns it to the target. The trigger
 * row gets a debounced listener that calls onTriggerDateClicked. unbind clears those fields and
 * the listener, and it throws if it has already been called.
 */
package co.valmera.app.ui.tutor.feemanagement.structure.installments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EditInstallmentActivity_ViewBinding implements Unbinder {
  public EditInstallmentActivity target;

  /**
   * The trigger row is bound only to a method, not to a field, so this reference is how unbind
   * reaches it to remove the listener.
   */
  public View triggerDateView;

  public EditInstallmentActivity_ViewBinding(final EditInstallmentActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.et_fee_amount = Utils.findRequiredViewAsType(source, R.id.et_fee_amount, "field 'et_fee_amount'", EditText.class);
    target.tv_tax_amount_label = Utils.findRequiredViewAsType(source, R.id.tv_tax_amount_label, "field 'tv_tax_amount_label'", TextView.class);
    target.tv_tax_amount = Utils.findRequiredViewAsType(source, R.id.tv_tax_amount, "field 'tv_tax_amount'", TextView.class);
    target.tv_trigger_date = Utils.findRequiredViewAsType(source, R.id.tv_trigger_date, "field 'tv_trigger_date'", TextView.class);
    target.et_num_days_months = Utils.findRequiredViewAsType(source, R.id.et_num_days_months, "field 'et_num_days_months'", EditText.class);
    target.tv_total_amount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tv_total_amount'", TextView.class);
    target.tv_no_of_days_months = Utils.findRequiredViewAsType(source, R.id.tv_no_of_days_months, "field 'tv_no_of_days_months'", TextView.class);
    target.ll_no_of_days_months = Utils.findRequiredViewAsType(source, R.id.ll_no_of_days_months, "field 'll_no_of_days_months'", LinearLayout.class);
    // The description names only the method, since no field receives this view; it appears in the
    // error thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.ll_trigger_date, "method 'onTriggerDateClicked'");
    triggerDateView = view;
    // The debounced listener drops extra taps until the current one has been handled, so a double
    // tap does not show the sheet twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTriggerDateClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EditInstallmentActivity target = this.target;
    // A null target means unbind has already run; clearing it first makes any later call fail
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.et_fee_amount = null;
    target.tv_tax_amount_label = null;
    target.tv_tax_amount = null;
    target.tv_trigger_date = null;
    target.et_num_days_months = null;
    target.tv_total_amount = null;
    target.tv_no_of_days_months = null;
    target.ll_no_of_days_months = null;

    triggerDateView.setOnClickListener(null);
    triggerDateView = null;
  }
}
