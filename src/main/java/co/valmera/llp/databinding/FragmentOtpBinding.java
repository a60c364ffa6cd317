/*
 * Binds fragment_otp's heading, OTP field, error text, verify button and resend texts to final
 * fields for a fragment. Unlike the activity bindings, inflate takes a parent, so the root gets
 * layout params from it, and attaching stays the caller's choice.
 */
package co.valmera.llp.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.valmera.app.ui.common.view.LoadingButton;
import co.valmera.llp.R;

/**
 * View binding of fragment_otp.
 */
public final class FragmentOtpBinding {

    private final LinearLayout rootView;
    public final TextView tvLoginHeading;
    public final TextView tvEnterNumberEmail;
    public final EditText etEnterOtp;
    public final TextView tvErrorInfo;
    public final LoadingButton llVerifyOtp;
    public final TextView tvResendCta;
    public final TextView tvSendAgain;
    public final ImageView ivOrSign;
    public final TextView tvRetryViaCall;

    private FragmentOtpBinding(LinearLayout rootView) {
        this.rootView = rootView;
        tvLoginHeading = rootView.findViewById(R.id.tv_login_heading);
        tvEnterNumberEmail = rootView.findViewById(R.id.tv_enter_number_email);
        etEnterOtp = rootView.findViewById(R.id.et_enter_otp);
        tvErrorInfo = rootView.findViewById(R.id.tv_error_info);
        llVerifyOtp = rootView.findViewById(R.id.ll_verify_otp);
        tvResendCta = rootView.findViewById(R.id.tv_resend_cta);
        tvSendAgain = rootView.findViewById(R.id.tv_send_again);
        ivOrSign = rootView.findViewById(R.id.iv_or_sign);
        tvRetryViaCall = rootView.findViewById(R.id.tv_retry_via_call);
    }

    public static FragmentOtpBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent while passing false creates layout params from the parent's
        // type but leaves the view detached, so the binding can still be built from the root.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_otp, parent, false);
        // When attachToParent is true, parent must not be null, since addView is then called on
        // it; the params made during inflation are kept.
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentOtpBinding(root);
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
