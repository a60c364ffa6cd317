/*
 * Maps an SMS details response, in which the "data" object becomes a nested SmsDetailsData holding
 * the remaining SMS count, the text, the per-SMS cost, the minimum count and the tax.
 */
package co.valmera.app.data.model.sms

import co.valmera.app.data.model.base.BaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SmsDetailsModel : BaseResponseModel() {

    @Expose
    @SerializedName("data")
    var smsDetailsData: SmsDetailsData? = null

    class SmsDetailsData {

        @Expose
        @SerializedName("smsLeft")
        var smsLeft: Long = 0

        @Expose
        @SerializedName("text")
        var text: String? = ""

        /**
         * The type is inferred as Int, and -1 remains when the key is missing.
         */
        @Expose
        @SerializedName("perSMSCost")
        var perSmsCost = -1

        @Expose
        @SerializedName("minimumSMS")
        var minimumSMS: Long = 0

        /**
         * The type is nullable, so an explicit JSON null replaces the -1f default with null.
         */
        @Expose
        @SerializedName("tax")
        var tax: Float? = -1f
    }
}
