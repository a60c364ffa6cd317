package co.valmera.app.ui.common.checkUser;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.login_signup_otp.CheckUserModel;
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails;
import co.valmera.app.data.model.signups.CountryResponse;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.common.extensions.ExtensionsKt;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.StringUtils;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.llp.R;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The legacy (v1) login: after the OTP screen it checks who the mobile number or email belongs
 * to, then signs a signed-up user in, or verifies the OTP and sends a new user to sign up. Also
 * the guest login and the organisation's details.
 */
public class CheckUserPresenter<V extends CheckUserView> extends BasePresenter<V> {

    @Inject
    public CheckUserPresenter(DataManager dataManager,
                              SchedulerProvider schedulerProvider,
                              CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public boolean isValidEmail(String email) {
        return StringUtils.isValidEmail(email);
    }

    public boolean isValidMobileNumber(String mobile) {
        return ExtensionsKt.isValidIndianMobileNumber(mobile);
    }

    /** Help chat (Intercom) is offered to tutors. */
    public boolean isIntercomEnabled() {
        return isTutor();
    }

    /** Saves the organisation's details for the screens shown before sign-in; failures are only logged. */
    public void fetchOrgDetails(String orgCode) {
        compositeDisposable().add(getDataManager().getOrgDetailsByCode(orgCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (response.getOrgDetailsData() != null) {
                        saveOrganizationDetails(response.getOrgDetailsData().getOrganizationDetails());
                        getDataManager().setOrgCode(orgCode);
                    }
                }, ErrorLogger::log));
    }

    public void loginAsGuest(int orgId) {
        getView().showLoading();
        compositeDisposable().add(getDataManager().guestLogin(orgId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onLoggedIn, this::onFailure));
    }

    /**
     * otp and sessionId are what the OTP screen returned for mobileOrEmail (login type 0: mobile,
     * 1: email).
     */
    public void loginWithOtpToken(String mobileOrEmail, String otp, int loginType, long sessionId, int orgId) {
        getView().showLoading();
        compositeDisposable().add(getDataManager().checkUser(mobileOrEmail, loginType, orgId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    CheckUserModel.CheckUser user = response.getCheckUser();
                    boolean exists = user != null && StringUtils.isTrue(user.getExists());
                    if (exists && StringUtils.isTrue(user.getSignedUp())) {
                        if (loginType == 0) {
                            getDataManager().saveMobileNumber(mobileOrEmail);
                        }
                        compositeDisposable().add(getDataManager().login(mobileOrEmail, loginType, orgId, otp, sessionId)
                                .subscribeOn(getSchedulerProvider().io())
                                .observeOn(getSchedulerProvider().ui())
                                .subscribe(this::onLoggedIn, this::onFailure));
                    } else {
                        verifyForSignUp(mobileOrEmail, otp, loginType, sessionId, orgId, exists);
                    }
                }, this::onFailure));
    }

    private void verifyForSignUp(String mobileOrEmail, String otp, int loginType, long sessionId, int orgId, boolean exists) {
        compositeDisposable().add(getDataManager().verifyOtp(mobileOrEmail, loginType, orgId, otp, sessionId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    ArrayList<CountryResponse> countries = UserLoginDetails.parseCountryList(response);
                    if (countries == null) {
                        countries = new ArrayList<>();
                    }
                    if (exists) {
                        getView().openSignUp(mobileOrEmail, UserLoginDetails.parseUser(response), otp, countries, sessionId);
                    } else {
                        getView().openSignUpType(mobileOrEmail, otp, countries, sessionId);
                    }
                }, this::onFailure));
    }

    private void onLoggedIn(JsonObject response) {
        if (!isViewAttached()) {
            return;
        }
        getView().hideLoading();
        UserLoginDetails loginDetails = UserLoginDetails.parseLoginDetails(response);
        if (loginDetails == null) {
            getView().showToast(R.string.some_error);
            return;
        }
        saveLoginDetails(loginDetails);
        getView().navigateToHome();
    }

    private void onFailure(Throwable error) {
        if (!isViewAttached()) {
            return;
        }
        getView().hideLoading();
        handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_SIGN_IN");
    }
}
