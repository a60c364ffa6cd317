/*
 * Wires FeeStructureActivity's views to its fields and three click handlers, ButterKnife style.
 * The constructor looks up each view by id inside the given root and assigns it to the target. The
 * ll_tax_option, ll_batches and btn_create_installments views also get debounced listeners that
 * call back into the activity. Those three views are kept in fields so that unbind can detach
 * their listeners later. unbind must run once, after the constructor: it nulls every target field
 * and listener, and a second call throws.
 */
package co.valmera.app.ui.tutor.feemanagement.structure;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * ButterKnife Unbinder for the fee structure screen; each instance holds the references needed to
 * undo its own binding.
 */
public class FeeStructureActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  public FeeStructureActivity target;

  /**
   * Kept only so that unbind can remove the click listener from the tax option row.
   */
  public View llTaxOptionView;

  public View llBatchesView;

  public View btnCreateInstallmentsView;

  /**
   * Each findRequired call throws if the id is absent from source, so the layout must contain
   * every listed view; the description string names the field or method in that error.
   */
  public FeeStructureActivity_ViewBinding(final FeeStructureActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.et_template_name = Utils.findRequiredViewAsType(source, R.id.et_template_name, "field 'et_template_name'", EditText.class);
    target.et_fee_amount = Utils.findRequiredViewAsType(source, R.id.et_fee_amount, "field 'et_fee_amount'", EditText.class);
    // Looked up as a plain View and not cast, because the activity's ll_tax_option field takes the
    // untyped View while the same view also gets a click handler.
    view = Utils.findRequiredView(source, R.id.ll_tax_option, "field 'll_tax_option' and method 'onTaxOptionClicked'");
    target.ll_tax_option = view;
    llTaxOptionView = view;
    // The debouncing listener drops further taps until the current one has been handled, so a
    // double tap does not run onTaxOptionClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTaxOptionClicked();
      }
    });
    target.tv_tax_option = Utils.findRequiredViewAsType(source, R.id.tv_tax_option, "field 'tv_tax_option'", TextView.class);
    target.tv_total_amount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tv_total_amount'", TextView.class);
    target.et_num_installments = Utils.findRequiredViewAsType(source, R.id.et_num_installments, "field 'et_num_installments'", EditText.class);
    target.sw_auto_fee_structure = Utils.findRequiredViewAsType(source, R.id.sw_auto_fee_structure, "field 'sw_auto_fee_structure'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.ll_batches, "field 'll_batches' and method 'onBatchesListClicked'");
    target.ll_batches = view;
    llBatchesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBatchesListClicked();
      }
    });
    target.tv_batches = Utils.findRequiredViewAsType(source, R.id.tv_batches, "field 'tv_batches'", TextView.class);
    target.tv_installment_number_label = Utils.findRequiredViewAsType(source, R.id.tv_installment_number_label, "field 'tv_installment_number_label'", TextView.class);
    target.spinner_installment_number = Utils.findRequiredViewAsType(source, R.id.spinner_installment_number, "field 'spinner_installment_number'", Spinner.class);
    // Found once, then cast to Button for the field, while the uncast reference is kept for
    // removing the listener.
    view = Utils.findRequiredView(source, R.id.btn_create_installments, "field 'btn_create_installments' and method 'onCreateInstallmentClicked'");
    target.btn_create_installments = Utils.castView(view, R.id.btn_create_installments, "field 'btn_create_installments'", Button.class);
    btnCreateInstallmentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreateInstallmentClicked();
      }
    });
    target.llEzCreditLearnMore = Utils.findRequiredViewAsType(source, R.id.llEzCreditLearnMore, "field 'llEzCreditLearnMore'", LinearLayout.class);
    target.tvEzCreditLearnMore = Utils.findRequiredViewAsType(source, R.id.tvEzCreditLearnMore, "field 'tvEzCreditLearnMore'", TextView.class);
    target.tvEzCredStatus = Utils.findRequiredViewAsType(source, R.id.tvEzCredStatus, "field 'tvEzCredStatus'", TextView.class);
    target.llEzCreditContainer = Utils.findRequiredViewAsType(source, R.id.llEzCreditContainer, "field 'llEzCreditContainer'", LinearLayout.class);
    target.tvEmiSchemes = Utils.findRequiredViewAsType(source, R.id.tvEmiSchemes, "field 'tvEmiSchemes'", TextView.class);
    target.cbAllowEzCred = Utils.findRequiredViewAsType(source, R.id.cbAllowEzCred, "field 'cbAllowEzCred'", CheckBox.class);
  }

  /**
   * Reads target into a local first so the field can be cleared before the views are released; a
   * second call finds null and throws.
   */
  @Override
  public void unbind() {
    FeeStructureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.et_template_name = null;
    target.et_fee_amount = null;
    target.ll_tax_option = null;
    target.tv_tax_option = null;
    target.tv_total_amount = null;
    target.et_num_installments = null;
    target.sw_auto_fee_structure = null;
    target.ll_batches = null;
    target.tv_batches = null;
    target.tv_installment_number_label = null;
    target.spinner_installment_number = null;
    target.btn_create_installments = null;
    target.llEzCreditLearnMore = null;
    target.tvEzCreditLearnMore = null;
    target.tvEzCredStatus = null;
    target.llEzCreditContainer = null;
    target.tvEmiSchemes = null;
    target.cbAllowEzCred = null;

    // Listeners are removed so the views no longer hold the anonymous classes, which capture the
    // activity.
    llTaxOptionView.setOnClickListener(null);
    llTaxOptionView = null;
    llBatchesView.setOnClickListener(null);
    llBatchesView = null;
    btnCreateInstallmentsView.setOnClickListener(null);
    btnCreateInstallmentsView = null;
  }
}
