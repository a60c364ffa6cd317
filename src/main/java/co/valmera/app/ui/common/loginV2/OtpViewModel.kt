package co.valmera.app.ui.common.loginV2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.login_signup_otp.GenerateOtp
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.common.login.withServerMessage
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.Observable

/**
 * Asks the backend to send a code to a mobile number (role 0) or an email (role 1), first or
 * again (by SMS or email, or by a call), and gives the screen the code's session.
 */
class OtpViewModel(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseViewModel(dataManager, schedulerProvider) {

    private val otpResponse = MutableLiveData<Resource<GenerateOtp.GenerateOtpResponse>>()

    fun generateOtpResponse(): LiveData<Resource<GenerateOtp.GenerateOtpResponse>> = otpResponse

    fun generateOtp(numberOrEmail: String, countryCode: String, orgId: Int, role: Int, viaCall: Boolean) =
        request(dataManager.generateOtp(numberOrEmail, countryCode, orgId, role, viaCall))

    fun resendOtp(numberOrEmail: String, countryCode: String, orgId: Int, role: Int, viaCall: Boolean) =
        request(dataManager.resendOtp(numberOrEmail, countryCode, orgId, role, viaCall))

    private fun request(call: Observable<GenerateOtp>) {
        otpResponse.value = Resource.loading()
        compositeDisposable.add(call
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response -> otpResponse.value = Resource.success(response.data) },
                { error -> otpResponse.value = Resource.error(error.withServerMessage()) }))
    }
}
