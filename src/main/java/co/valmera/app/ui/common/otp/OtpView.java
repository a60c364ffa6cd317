/*
 * Callbacks from OtpPresenter, made in this order: showResendOptions(false) and setCallWaitMode
 * first, then either startCountdown (after onOtpGenerated when data came back) or
 * onOtpGenerateError followed by showResendOptions(true).
 */
package co.valmera.app.ui.common.otp;

import co.valmera.app.data.model.login_signup_otp.GenerateOtp;
import co.valmera.app.ui.base.MvpView;

/**
 * The legacy (v1) OTP screen: the requested code's session and the resend countdown.
 */
public interface OtpView extends MvpView {

    void onOtpGenerated(GenerateOtp.GenerateOtpResponse response);

    void onOtpGenerateError();

    /** Counts down to the resend options; isCallMode shows it as waiting for a call. */
    void startCountdown(boolean isCallMode);

    /** A retry the user asked for waits longer than the first request. */
    void setCallWaitMode(boolean didUserTriggerRetry);

    void showResendOptions(boolean showOption);
}
