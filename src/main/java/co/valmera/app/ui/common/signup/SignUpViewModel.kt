/*
 * Runs the sign-up request on the io scheduler and publishes its outcome through signUpResult. It
 * sends loading first, then either success with OPEN_HOME, success with OPEN_OTP when the server
 * rejects the verification code, or an error. On success it also records whether the account is
 * new and stores any session the response carries; when none comes back, isLoginRequired turns
 * true. The screen observes getSignUpResult and the actions sent with act.
 */
package co.valmera.app.ui.common.signup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.MvpView
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.common.login.withServerMessage
import co.valmera.app.utils.Analytics
import co.valmera.app.utils.StringUtils
import co.valmera.app.utils.rx.SchedulerProvider

/**
 * Signs a verified user up (SignUpActivityV2) and saves the session that comes back, through
 * BasePresenter.saveLoginDetails on a BasePresenter of its own (saving needs no view). A failure's
 * message goes to the screen as an UpdaterError action.
 */
class SignUpViewModel(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseViewModel(dataManager, schedulerProvider) {

    /**
     * Given this view model's own compositeDisposable rather than a separate one.
     */
    private val basePresenter = BasePresenter<MvpView>(dataManager, schedulerProvider, compositeDisposable)
    private val signUpResult = MutableLiveData<Resource<SignUpAction>>()
    private var newUser = false

    /** This view model, which the screen hands its BaseActivity for actions. */
    fun getComponent(): BaseViewModel = this

    fun getSignUpResult(): LiveData<Resource<SignUpAction>> = signUpResult

    /** Whether the last sign-up made a new account (not one a tutor had added). */
    fun isNewUser() = newUser

    /** True when the sign-up left no session, so the user must log in. */
    fun isLoginRequired() = !dataManager.isLoggedIn

    fun isValidEmail(email: String) = StringUtils.isValidEmail(email)

    /**
     * otp and sessionId are the code that verified the mobile number or the email; countryCode is
     * the dial code without "+".
     */
    fun signUp(userType: Int, name: String, countryCode: String, mobile: String, email: String?, otp: String, sessionId: Long) {
        signUpResult.value = Resource.loading()
        compositeDisposable.add(dataManager.signUp(userType, name, countryCode, mobile, email, null, otp, sessionId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                newUser = response.getAsJsonObject("data")?.get("newUser")?.asInt == Analytics.YesNo.YES.value
                // newUser, set just above, is true only when data.newUser equals the YES value; a
                // missing data object or field gives null, which never equals it. A response
                // without login details stores nothing, yet OPEN_HOME still follows, and the
                // screen then sees isLoginRequired true.
                UserLoginDetails.parseLoginDetails(response)?.let { basePresenter.saveLoginDetails(it) }
                signUpResult.value = Resource.success(SignUpAction.OPEN_HOME)
            }, { error ->
                if (error is RetrofitException && error.isOtpInvalid) {
                    // An invalid code is sent as a success carrying OPEN_OTP, so the screen routes
                    // back to verification instead of showing an error.
                    signUpResult.value = Resource.success(SignUpAction.OPEN_OTP)
                } else {
                    val readable = error.withServerMessage()
                    act(BaseViewModel.Actions.Action.UpdaterError(readable.message))
                    signUpResult.value = Resource.error(readable)
                }
            }))
    }
}
