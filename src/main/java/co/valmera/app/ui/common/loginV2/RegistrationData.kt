/*
 * Holds the state of one sign-up or login attempt: the entered mobile number or email, the OTP and
 * session id, Int flags for the login mode, plus mutable country and user details.
 */
package co.valmera.app.ui.common.loginV2

import androidx.annotation.Keep
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.signups.CountryResponse

@Keep
data class RegistrationData(
        val enteredMobileNumberOrEmail: String,
        val otp: String,
        val sessionId: Long,
        val isEmailRequired: Int,
        val isParentLogin: Int,
        val logInType: Int,
        val isRetryViaCall: Int,
        val isMobileVerificationRequired:Int,
        val isStartedByGuest:Int,
        var countryResponse: ArrayList<CountryResponse>? = arrayListOf(),
        var user: UserBaseModel? = UserBaseModel()
)
