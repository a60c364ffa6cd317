/*
 * Gson model for the OTP-generation reply: the "data" object maps to GenerateOtpResponse, whose
 * session and device ids stay 0 when the JSON omits them.
 */
package co.valmera.app.data.model.login_signup_otp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GenerateOtp {

    @Expose
    @SerializedName("data")
    var data: GenerateOtpResponse? = null

    class GenerateOtpResponse {

        @Expose
        @SerializedName("sessionId")
        var sessionId: Long = 0

        @Expose
        @SerializedName("deviceId")
        var deviceId: Long = 0

        override fun toString(): String {
            return "GenerateOtpResponse(sessionId=$sessionId, deviceId=$deviceId)"
        }
    }

}
