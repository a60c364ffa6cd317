/*
 * Same sign-up flow as the v2 view model, in MVP style. It shows loading on the view and calls
 * DataManager.signUp. On the ui scheduler it then either saves the returned session and navigates
 * home, reopens OTP entry when the code is rejected, or passes the error to the shared
 * handleError. Each callback first checks that the view is still attached, so a screen that left
 * in the meantime gets no calls.
 */
package co.valmera.app.ui.common.signup;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.StringUtils;
import co.valmera.app.utils.rx.SchedulerProvider;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Signs a verified new user up (legacy v1 screen) and saves the session that comes back.
 */
public class SignupPresenter<V extends SignupView> extends BasePresenter<V> {

    @Inject
    public SignupPresenter(DataManager dataManager,
                           SchedulerProvider schedulerProvider,
                           CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public boolean isValidEmail(String email) {
        return StringUtils.isValidEmail(email);
    }

    /** True when the sign-up left no session, so the user must log in. */
    public boolean shouldCheckUser() {
        return !isLoggedIn();
    }

    /**
     * otpToken and sessionId are the code that verified the mobile number (loginType 0) or the
     * email (1); countryCode is the dial code without "+"; imageUrl may be null or empty.
     */
    public void signup(int loginType, int userType, String name, String countryCode, String mobileNumber,
                       String email, String otpToken, String imageUrl, long sessionId) {
        getView().showLoading();
        compositeDisposable().add(getDataManager().signUp(userType, name, countryCode, mobileNumber, email,
                        imageUrl, otpToken, sessionId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    UserLoginDetails loginDetails = UserLoginDetails.parseLoginDetails(response);
                    if (loginDetails != null) {
                        // The mobile number is stored only when login details came back, and only
                        // for a mobile-number sign-up (loginType 0); an email sign-up (1) stores
                        // none.
                        saveLoginDetails(loginDetails);
                        if (loginType == 0) {
                            getDataManager().saveMobileNumber(mobileNumber);
                        }
                    }
                    // Called even when no session came back, in which case shouldCheckUser returns
                    // true.
                    getView().navigateToHome();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    if (error instanceof RetrofitException && ((RetrofitException) error).isOtpInvalid()) {
                        getView().openOtpScreen();
                    } else {
                        // Errors that are not a RetrofitException are passed as null, with the API
                        // name as the tag for handleError.
                        handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_SIGN_UP");
                    }
                }));
    }
}
