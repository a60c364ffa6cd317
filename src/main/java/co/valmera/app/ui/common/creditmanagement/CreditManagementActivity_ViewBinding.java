/*
 * Links a CreditManagementActivity to the views in its layout and routes taps on the redeem text
 * to onRedeemClicked. The constructor finds each required view by id in the source view and stores
 * it on the activity. It also keeps the redeem view so unbind can remove its click listener.
 * unbind sets every stored field back to null.
 */
package co.valmera.app.ui.common.creditmanagement;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class CreditManagementActivity_ViewBinding implements Unbinder {
  public CreditManagementActivity target;

  /**
   * Kept only so unbind can detach the listener set on it.
   */
  public View redeemView;

  public CreditManagementActivity_ViewBinding(final CreditManagementActivity target,
      View source) {
    this.target = target;

    View view;
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.txtCredits = Utils.findRequiredViewAsType(source, R.id.txt_credits, "field 'txtCredits'", TextView.class);
    target.txtNumCredits = Utils.findRequiredViewAsType(source, R.id.txt_num_credits, "field 'txtNumCredits'", TextView.class);
    target.recyclerCredits = Utils.findRequiredViewAsType(source, R.id.recycler_credits, "field 'recyclerCredits'", RecyclerView.class);
    target.layoutCreditsHeader = Utils.findRequiredView(source, R.id.layout_credits_header, "field 'layoutCreditsHeader'");
    target.layoutNoCredits = Utils.findRequiredView(source, R.id.layout_no_credits, "field 'layoutNoCredits'");
    view = Utils.findRequiredView(source, R.id.txt_redeem, "method 'onRedeemClicked'");
    redeemView = view;
    // DebouncingOnClickListener ignores a tap that follows too closely on the previous one, so a
    // quick double tap calls onRedeemClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRedeemClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CreditManagementActivity target = this.target;
    // A second call finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collapsingToolbarLayout = null;
    target.appBarLayout = null;
    target.txtCredits = null;
    target.txtNumCredits = null;
    target.recyclerCredits = null;
    target.layoutCreditsHeader = null;
    target.layoutNoCredits = null;

    // The listener refers to the activity, so removing it lets the view stop holding that
    // reference.
    redeemView.setOnClickListener(null);
    redeemView = null;
  }
}
