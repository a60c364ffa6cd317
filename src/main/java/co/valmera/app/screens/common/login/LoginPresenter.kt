/*
 * Handles an OTP submission in network steps chained through callbacks. checkUser first decides
 * whether the user exists and has signed up. Then either login saves the returned details and
 * restarts from the splash intent, or verifyOtp hands the OTP and session on to a sign-up screen.
 * Loading is switched on before checkUser and switched off in every final callback. All
 * subscriptions go into one CompositeDisposable that clear() empties, which drops any pending
 * callbacks. The BasePresenter built here is used only for saveLoginDetails.
 */
package co.valmera.app.screens.common.login

import android.content.Intent
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.model.signups.CountryResponse
import co.valmera.app.ui.common.signup.SignUpActivityV2
import co.valmera.app.ui.common.signupType.SignUpTypeActivity
import co.valmera.app.utils.StringUtils
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.base.MvpView
import co.valmera.app.ui.common.login.LoginViewModel
import co.valmera.app.ui.common.login.withServerMessage
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.loginV2.OtpFragment
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

/**
 * Signs the user in with the OTP entered on the bottom-sheet login: the server checks the code
 * for the session the OTP page started, the returned login details are saved, and the app is
 * restarted from the splash screen, which opens the home of the signed-in user.
 */
class LoginPresenter(
    private val activity: BaseActivity,
    private val viewModel: LoginViewModel
) : OtpFragment.OtpSubmitListener {

    private val schedulerProvider = SchedulerProvider()
    private val disposables = CompositeDisposable()
    private val basePresenter = BasePresenter<MvpView>(viewModel.dataManager, schedulerProvider, disposables)

    override fun onOtpSubmit(numberOrEmail: String, otp: String, role: Int, sessionId: Long, callbackFlag: Boolean) {
        val dataManager = viewModel.dataManager
        // The activity's org id wins, and the stored org id is the fallback when it is null.
        val orgId = activity.orgId ?: dataManager.orgId
        viewModel.setLoading(true)
        // As CheckUserPresenter: a user who has not signed up verifies the OTP and goes on to sign-up.
        disposables.add(
            dataManager.checkUser(numberOrEmail, role, orgId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ check ->
                    val user = check.checkUser
                    // Both flags go through StringUtils.isTrue, and a null checkUser counts as a
                    // user who does not exist.
                    val exists = user != null && StringUtils.isTrue(user.exists)
                    // Only an existing, signed-up user logs in. An existing user who has not
                    // finished sign-up and a new user both go to openSignUp, which tells them
                    // apart by exists.
                    if (exists && StringUtils.isTrue(user!!.signedUp)) login(numberOrEmail, otp, role, sessionId, orgId)
                    else openSignUp(numberOrEmail, otp, role, sessionId, orgId, exists)
                }, { error ->
                    viewModel.setLoading(false)
                    // Falls back to a fixed text when the error carries no server message.
                    activity.onError(error.withServerMessage().message ?: "Incorrect OTP. Please try again.")
                })
        )
    }

    private fun openSignUp(numberOrEmail: String, otp: String, role: Int, sessionId: Long, orgId: Int, exists: Boolean) {
        disposables.add(
            viewModel.dataManager.verifyOtp(numberOrEmail, role, orgId, otp, sessionId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    viewModel.setLoading(false)
                    // Existing users go to SignUpActivityV2 with their parsed details, and new
                    // users go to SignUpTypeActivity without details.
                    val intent = Intent(activity, if (exists) SignUpActivityV2::class.java else SignUpTypeActivity::class.java)
                        .putExtra("param_mobile_number_or_email", numberOrEmail)
                        .putExtra("param_login_type", role)
                        .putParcelableArrayListExtra("param_country", UserLoginDetails.parseCountryList(response) ?: ArrayList<CountryResponse>())
                        .putExtra("param_country_code", "IN")
                        .putExtra("param_otp_token", otp)
                        .putExtra("param_session_id", sessionId)
                    if (exists) intent.putExtra("param_details", UserLoginDetails.parseUser(response))
                    activity.startActivity(intent)
                    // Finishing takes the login screen off the back stack, so going back from
                    // sign-up does not return here.
                    activity.finish()
                }, { error ->
                    viewModel.setLoading(false)
                    activity.onError(error.withServerMessage().message ?: "Incorrect OTP. Please try again.")
                })
        )
    }

    private fun login(numberOrEmail: String, otp: String, role: Int, sessionId: Long, orgId: Int) {
        val dataManager = viewModel.dataManager
        disposables.add(
            dataManager.login(numberOrEmail, role, orgId, otp, sessionId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    viewModel.setLoading(false)
                    val details = UserLoginDetails.parseLoginDetails(response)
                    // A success response without parseable details is treated as a failure:
                    // loading is already off and nothing is saved.
                    if (details == null) {
                        activity.onError("Could not sign in. Please try again.")
                        return@subscribe
                    }
                    // The details are saved before the restart, so the splash screen finds the
                    // signed-in user.
                    basePresenter.saveLoginDetails(details)
                    // The restart is skipped if the activity is already finishing, but the details
                    // stay saved either way.
                    if (!activity.isFinishing) {
                        activity.startActivity(LoginLandingActivity.splashIntent(activity))
                        // finishAffinity also finishes the activities below this one in the task
                        // that share its affinity, so back cannot reach the earlier screens.
                        activity.finishAffinity()
                    }
                }, { error ->
                    viewModel.setLoading(false)
                    activity.onError(error.withServerMessage().message ?: "Incorrect OTP. Please try again.")
                })
        )
    }

    fun clear() {
        // clear leaves the CompositeDisposable usable, so onOtpSubmit can run again afterwards.
        disposables.clear()
    }
}
