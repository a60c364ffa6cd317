package co.valmera.app.ui.common.checkUser;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

/**
 * Wires the activity's fields and click handlers to views in its layout, and unwires them in
 * unbind.
 */
public class CheckUserActivity_ViewBinding implements Unbinder {
  public CheckUserActivity target;

  public View btnSubmitView;

  public View guestLoginContainerView;

  public CheckUserActivity_ViewBinding(final CheckUserActivity target, View source) {
    this.target = target;

    View view;
    target.tvOrgName = Utils.findRequiredViewAsType(source, R.id.tv_org_name, "field 'tvOrgName'", TextView.class);
    target.mobileNo = Utils.findRequiredViewAsType(source, R.id.mobile_no, "field 'mobileNo'", EditText.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.tvCountryCode = Utils.findRequiredViewAsType(source, R.id.tv_country_code, "field 'tvCountryCode'", TextView.class);
    target.ivLoginTypeIcon = Utils.findRequiredViewAsType(source, R.id.iv_login_type_icon, "field 'ivLoginTypeIcon'", ImageView.class);
    target.tvFooter = Utils.findRequiredViewAsType(source, R.id.tv_footer, "field 'tvFooter'", TextView.class);
    target.llFooter = Utils.findRequiredViewAsType(source, R.id.ll_footer, "field 'llFooter'", LinearLayout.class);
    target.tv_terms_conditions = Utils.findRequiredViewAsType(source, R.id.tv_terms_conditions, "field 'tv_terms_conditions'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_guest_login_container, "field 'guestLoginContainer' and method 'loginAsGuest'");
    target.guestLoginContainer = Utils.castView(view, R.id.cl_guest_login_container, "field 'guestLoginContainer'", ConstraintLayout.class);
    guestLoginContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.loginAsGuest();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'submit'");
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    CheckUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOrgName = null;
    target.mobileNo = null;
    target.divider = null;
    target.tvCountryCode = null;
    target.ivLoginTypeIcon = null;
    target.tvFooter = null;
    target.llFooter = null;
    target.tv_terms_conditions = null;
    target.title = null;
    target.guestLoginContainer = null;

    guestLoginContainerView.setOnClickListener(null);
    guestLoginContainerView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
