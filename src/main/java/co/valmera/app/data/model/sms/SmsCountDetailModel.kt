/*
 * Gson maps an SMS length check response into this holder: the message text with appended, info
 * and final variants, its length and percentage, and a flag for showing the info message.
 */
package co.valmera.app.data.model.sms

import co.valmera.app.utils.Analytics

import com.google.gson.annotations.SerializedName

class SmsCountDetailModel {

    @SerializedName("appendedText")
    var appendedText: String? = null

    @SerializedName("infoMessage")
    var infoMessage: String? = null

    @SerializedName("finalMessage")
    var finalMessage: String? = null

    /**
     * The JSON key is "SMSlength", which differs in case from the property, and -1 stays when the
     * response omits it.
     */
    @SerializedName("SMSlength")
    var smsLength: Int = -1

    @SerializedName("smsPercentage")
    var smsPercentage: Int = -1

    /**
     * Holds an Analytics.YesNo integer value rather than a Boolean, and defaults to NO when the
     * key is absent.
     */
    @SerializedName("showInfoMessage")
    var showInfoMessage: Int = Analytics.YesNo.NO.getValue()
}
