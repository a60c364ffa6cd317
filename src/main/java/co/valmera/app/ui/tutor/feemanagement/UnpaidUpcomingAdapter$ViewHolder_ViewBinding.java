/*
 * Connects an UnpaidUpcomingAdapter.ViewHolder to its item layout: it looks up each child view by
 * id, casts it, stores it in the holder's public fields, and wires a debounced click on the root
 * view to the holder's onRootViewClicked. unbind reverses this by clearing every field and the
 * click listener, and it can be called only once per binding.
 */
package co.valmera.app.ui.tutor.feemanagement;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

public class UnpaidUpcomingAdapter$ViewHolder_ViewBinding implements Unbinder {
  public UnpaidUpcomingAdapter.ViewHolder target;

  public View rootView;

  public UnpaidUpcomingAdapter$ViewHolder_ViewBinding(final UnpaidUpcomingAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_amount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tv_amount'", TextView.class);
    target.tv_installment = Utils.findRequiredViewAsType(source, R.id.tv_installment, "field 'tv_installment'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    // The root view is looked up once and serves as both the root_view field and the click source,
    // so the field and the listener always refer to the same view.
    view = Utils.findRequiredView(source, R.id.root_view, "field 'root_view' and method 'onRootViewClicked'");
    target.root_view = Utils.castView(view, R.id.root_view, "field 'root_view'", LinearLayout.class);
    // Kept here so unbind can still detach the click listener after the target's own fields have
    // been cleared.
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRootViewClicked();
      }
    });
    target.v_divider = Utils.findRequiredView(source, R.id.v_divider, "field 'v_divider'");
    target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
    target.llEzCreditAvailable = Utils.findRequiredViewAsType(source, R.id.llEzCreditAvailable, "field 'llEzCreditAvailable'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UnpaidUpcomingAdapter.ViewHolder target = this.target;
    // A second call to unbind fails here rather than silently doing nothing, because the first
    // call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.tv_amount = null;
    target.tv_installment = null;
    target.tv_date = null;
    target.root_view = null;
    target.v_divider = null;
    target.common_layout_footer = null;
    target.llEzCreditAvailable = null;

    rootView.setOnClickListener(null);
    rootView = null;
  }
}
