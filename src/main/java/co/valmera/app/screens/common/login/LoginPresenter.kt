package co.valmera.app.screens.common.login

import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.base.MvpView
import co.valmera.app.ui.common.login.LoginViewModel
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
        viewModel.setLoading(true)
        disposables.add(
            dataManager.login(numberOrEmail, role, activity.orgId ?: dataManager.orgId, otp, sessionId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    viewModel.setLoading(false)
                    val details = UserLoginDetails.parseLoginDetails(response)
                    if (details == null) {
                        activity.onError("Could not sign in. Please try again.")
                        return@subscribe
                    }
                    basePresenter.saveLoginDetails(details)
                    if (!activity.isFinishing) {
                        activity.startActivity(LoginLandingActivity.splashIntent(activity))
                        activity.finishAffinity()
                    }
                }, { error ->
                    viewModel.setLoading(false)
                    activity.onError(error.message ?: "Incorrect OTP. Please try again.")
                })
        )
    }

    fun clear() {
        disposables.clear()
    }
}
