/*
 * Connects UpgradeProTutorFragment's view fields and click handlers to an inflated layout, and
 * undoes that connection on unbind. The constructor looks up each required view by id, stores it
 * in the fragment's matching field and wires the two buttons to onContactSales and
 * onDoLaterClicked. unbind clears those fields and listeners again.
 */
package co.valmera.app.ui.tutor.upgradepro;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UpgradeProTutorFragment_ViewBinding implements Unbinder {
  public UpgradeProTutorFragment target;

  public View contactSalesView;

  public View doLaterView;

  /**
   * Each lookup throws if the id is missing or the view has the wrong type, and the description
   * string names the field and method affected.
   */
  public UpgradeProTutorFragment_ViewBinding(final UpgradeProTutorFragment target, View source) {
    this.target = target;

    View view;
    target.ll_pro = Utils.findRequiredViewAsType(source, R.id.ll_pro, "field 'll_pro'", LinearLayout.class);
    target.ll_container_pro = Utils.findRequiredViewAsType(source, R.id.ll_container_pro, "field 'll_container_pro'", LinearLayout.class);
    target.backView = Utils.findRequiredViewAsType(source, R.id.backView, "field 'backView'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.b_contact_sales, "field 'b_contact_sales' and method 'onContactSales'");
    target.b_contact_sales = Utils.castView(view, R.id.b_contact_sales, "field 'b_contact_sales'", Button.class);
    // The button views are also kept here so unbind can remove their listeners after the
    // fragment's fields are cleared.
    contactSalesView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap triggers onContactSales once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContactSales();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_do_later, "field 'tv_do_later' and method 'onDoLaterClicked'");
    target.tv_do_later = Utils.castView(view, R.id.tv_do_later, "field 'tv_do_later'", TextView.class);
    doLaterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoLaterClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UpgradeProTutorFragment target = this.target;
    // Unbind may run only once: target is cleared on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_pro = null;
    target.ll_container_pro = null;
    target.backView = null;
    target.title = null;
    target.desc = null;
    target.b_contact_sales = null;
    target.tv_do_later = null;

    // Listeners are detached from the kept views so they no longer reference the fragment.
    contactSalesView.setOnClickListener(null);
    contactSalesView = null;
    doLaterView.setOnClickListener(null);
    doLaterView = null;
  }
}
