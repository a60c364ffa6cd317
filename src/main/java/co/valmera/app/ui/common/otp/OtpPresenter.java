/*
 * Drives the OTP screen's code requests. Both public entry points build a backend call and hand it
 * to one private request method. That method hides the resend options and sets the wait mode, then
 * runs the call on the io scheduler and reports on the ui scheduler. Success starts the countdown,
 * and failure reports an error and brings back the resend options.
 */
package co.valmera.app.ui.common.otp;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.login_signup_otp.GenerateOtp;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Asks the backend to send a code to a mobile number (login type 0) or an email (1): first
 * request, then the retries by SMS, email or call.
 */
public class OtpPresenter<V extends OtpView> extends BasePresenter<V> {

    @Inject
    public OtpPresenter(DataManager dataManager,
                        SchedulerProvider schedulerProvider,
                        CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** The first request for a code. */
    public void generateOtp(String mobileOrEmail, String countryCode, int orgId, int loginType) {
        // A first request passes false for both flags, so the view gets setCallWaitMode(false) and
        // later startCountdown(false).
        request(getDataManager().generateOtp(mobileOrEmail, countryCode, orgId, loginType, false), false, false);
    }

    /** A retry the user asked for: a new code by SMS or email, or by a call when viaCall. */
    public void generateOtp(String mobileOrEmail, String countryCode, int orgId, int loginType, boolean viaCall) {
        // A retry always passes userRetry as true; viaCall decides both the backend call's mode
        // and the countdown's call mode.
        request(getDataManager().resendOtp(mobileOrEmail, countryCode, orgId, loginType, viaCall), viaCall, true);
    }

    private void request(Observable<GenerateOtp> call, boolean viaCall, boolean userRetry) {
        // Resend options stay hidden while a request is in flight; only the error path below shows
        // them again.
        getView().showResendOptions(false);
        getView().setCallWaitMode(userRetry);
        compositeDisposable().add(call
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // The subscription lives in the shared disposable set and may finish after the
                    // view detaches; this check skips every view call in that case.
                    if (!isViewAttached()) {
                        return;
                    }
                    // A response without data skips onOtpGenerated but still starts the countdown.
                    if (response.getData() != null) {
                        getView().onOtpGenerated(response.getData());
                    }
                    getView().startCountdown(viaCall);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().onOtpGenerateError();
                    getView().showResendOptions(true);
                }));
    }
}
