/*
 * Connects OtpActivity's view fields and click handlers to views looked up in a given source view,
 * and keeps the clicked views so their listeners can be removed later. The constructor fills every
 * field and wires the seven click targets, and unbind reverses all of it once. A second unbind
 * throws.
 */
package co.valmera.app.ui.common.otp;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

public class OtpActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  public OtpActivity target;

  public View etOtpView;

  public View tvInfoView;

  public View llResendViaEmailView;

  public View llRetrySmsView;

  public View llRetryCallView;

  public View ivBackView;

  public View bDoneView;

  /**
   * Each lookup throws IllegalStateException with its description string when the id is missing
   * from source. Casts throw when the view has the wrong type, so a layout change fails here and
   * not later.
   */
  public OtpActivity_ViewBinding(final OtpActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.et_otp, "field 'etOtp' and method 'onOtpEditTextClicked'");
    target.etOtp = Utils.castView(view, R.id.et_otp, "field 'etOtp'", EditText.class);
    etOtpView = view;
    // ButterKnife's debouncing listener ignores further clicks until its re-enable, posted to the
    // main thread, has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onOtpEditTextClicked();
      }
    });
    // These views get fields but no click handler, so they are not kept for unbind.
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.otp_text_layout, "field 'etTitle'", TextView.class);
    target.textViewSecCounter = Utils.findRequiredViewAsType(source, R.id.textViewSecCounter, "field 'textViewSecCounter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_info, "field 'tvInfo' and method 'oninfoClick'");
    target.tvInfo = Utils.castView(view, R.id.tv_info, "field 'tvInfo'", TextView.class);
    tvInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.oninfoClick();
      }
    });
    target.ll_resend = Utils.findRequiredViewAsType(source, R.id.ll_resend, "field 'll_resend'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_resend_via_email, "field 'll_resend_via_email' and method 'onResendEmailClicked'");
    target.ll_resend_via_email = Utils.castView(view, R.id.ll_resend_via_email, "field 'll_resend_via_email'", LinearLayout.class);
    llResendViaEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onResendEmailClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_retry_sms, "field 'll_retry_sms' and method 'onRetrySmsClicked'");
    target.ll_retry_sms = Utils.castView(view, R.id.ll_retry_sms, "field 'll_retry_sms'", LinearLayout.class);
    llRetrySmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRetrySmsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_retry_call, "field 'll_retry_call' and method 'onRetryCallClicked'");
    target.ll_retry_call = Utils.castView(view, R.id.ll_retry_call, "field 'll_retry_call'", LinearLayout.class);
    llRetryCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRetryCallClicked();
      }
    });
    target.tv_data = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tv_data'", TextView.class);
    // The back and done views have handlers but no field on the activity, so only this class holds
    // them.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_done, "method 'onSubmitClicked'");
    bDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSubmitClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OtpActivity target = this.target;
    // Reading and clearing target first makes a second unbind fail instead of touching views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etOtp = null;
    target.etTitle = null;
    target.textViewSecCounter = null;
    target.tvInfo = null;
    target.ll_resend = null;
    target.ll_resend_via_email = null;
    target.ll_retry_sms = null;
    target.ll_retry_call = null;
    target.tv_data = null;

    // Listeners are removed so the views no longer call into the activity after unbinding.
    etOtpView.setOnClickListener(null);
    etOtpView = null;
    tvInfoView.setOnClickListener(null);
    tvInfoView = null;
    llResendViaEmailView.setOnClickListener(null);
    llResendViaEmailView = null;
    llRetrySmsView.setOnClickListener(null);
    llRetrySmsView = null;
    llRetryCallView.setOnClickListener(null);
    llRetryCallView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    bDoneView.setOnClickListener(null);
    bDoneView = null;
  }
}
