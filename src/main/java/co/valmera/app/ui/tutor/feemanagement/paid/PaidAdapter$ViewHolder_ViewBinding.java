package co.valmera.app.ui.tutor.feemanagement.paid;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import binder.internal.ClickListener;
import co.valmera.app.ui.shared.utils.ViewUtils;

/**
 * Wires the holder's fields and the root_view click for PaidAdapter.ViewHolder; each id must exist
 * in item_paid or lookup fails.
 */
public class PaidAdapter$ViewHolder_ViewBinding implements Unbinder {
  public PaidAdapter.ViewHolder target;

  public View rootView;

  public PaidAdapter$ViewHolder_ViewBinding(final PaidAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.tv_name = ViewUtils.findViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.iv_payment_mode = ViewUtils.findViewAsType(source, R.id.iv_payment_mode, "field 'iv_payment_mode'", ImageView.class);
    target.tv_amount = ViewUtils.findViewAsType(source, R.id.tv_amount, "field 'tv_amount'", TextView.class);
    target.tv_installment = ViewUtils.findViewAsType(source, R.id.tv_installment, "field 'tv_installment'", TextView.class);
    target.tv_date = ViewUtils.findViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.v_divider = ViewUtils.findView(source, R.id.v_divider, "field 'v_divider'");
    target.common_layout_footer = ViewUtils.findView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
    // The view is kept so unbind can remove its click listener.
    view = ViewUtils.findView(source, R.id.root_view, "method 'onRootViewClicked'");
    rootView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void onClicked(View v) {
        target.onRootViewClicked();
      }
    });
  }

  /**
   * Callable once; the cleared target marks it done, and a second call throws.
   */
  @Override
  public void unbind() {
    PaidAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.iv_payment_mode = null;
    target.tv_amount = null;
    target.tv_installment = null;
    target.tv_date = null;
    target.v_divider = null;
    target.common_layout_footer = null;

    // Dropping the listener stops a late click from reaching a holder whose fields are now null.
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
