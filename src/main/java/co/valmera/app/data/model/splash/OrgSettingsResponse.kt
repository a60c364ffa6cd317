/*
 * Deserialises the organisation settings response, with its "data" object mapped into OrgSettings.
 * OrgSettings holds the device location and time zone strings, a numeric login type, and a set of
 * feature flags. Each flag is an Int carrying an Analytics.YesNo value, not a Boolean. Any key
 * missing from the JSON keeps its field initializer, so the defaults below decide behaviour when
 * the server omits a flag. Both toString overrides chain, so logging the response prints every
 * setting.
 */
package co.valmera.app.data.model.splash

import co.valmera.app.data.model.base.BaseResponseModel

import co.valmera.app.utils.Analytics

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrgSettingsResponse : BaseResponseModel() {

    @Expose
    @SerializedName("data")
    var data: OrgSettings? = null

    /**
     * Interpolating data calls OrgSettings.toString, or prints "null" when data is absent.
     */
    override fun toString(): String {
        return "OrgSettingsResponse(data=$data)"
    }

    class OrgSettings {

        @Expose
        @SerializedName("downloadCity")
        var downloadCity: String? = null

        @Expose
        @SerializedName("deviceCountry")
        var deviceCountry: String? = null

        @Expose
        @SerializedName("deviceTimeZone")
        var deviceTimeZone: String? = null

        /**
         * Defaults to 0 when the key is absent; no other meaning for the number appears here.
         */
        @Expose
        @SerializedName("loginType")
        var loginType: Int = 0

        /**
         * Callers compare these Ints against Analytics.YesNo values. Most flags default to NO.
         */
        @Expose
        @SerializedName("isRetryViaCallEnabled")
        var isRetryViaCallEnabled: Int = Analytics.YesNo.NO.getValue()

        @Expose
        @SerializedName("isMobileVerificationRequired")
        var isMobileVerificationRequired: Int = Analytics.YesNo.NO.getValue()

        @Expose
        @SerializedName("showAlternateOption")
        var toShowAlternateOption: Int = Analytics.YesNo.NO.getValue()

        /**
         * This flag and isManualOTP default to YES, unlike the other flags, so a response without
         * these keys leaves them switched on.
         */
        @Expose
        @SerializedName("isParentLoginAvailable")
        var isParentLoginAvailable: Int = Analytics.YesNo.YES.getValue()

        @Expose
        @SerializedName("isManualOTP")
        var isManualOTP: Int = Analytics.YesNo.YES.getValue()

        @Expose
        @SerializedName("guestLoginEnabled")
        var guestLoginEnabled: Int = Analytics.YesNo.NO.getValue()

        @Expose
        @SerializedName("notificationsEnabledForGuest")
        var notificationsEnabledForGuest: Int = Analytics.YesNo.NO.getValue()

        @Expose
        @SerializedName("isEmailRequired")
        var isEmailRequired: Int = Analytics.YesNo.NO.getValue()

        /**
         * Lists every field, so a field added later has to be added here by hand to show up in
         * logs.
         */
        override fun toString(): String {
            return "OrgSettings(downloadCity=$downloadCity, deviceCountry=$deviceCountry, deviceTimeZone=$deviceTimeZone," +
                    " loginType=$loginType, isRetryViaCallEnabled=$isRetryViaCallEnabled, " +
                    "isMobileVerificationRequired=$isMobileVerificationRequired, " +
                    "toShowAlternateOption=$toShowAlternateOption, isParentLoginAvailable=$isParentLoginAvailable, " +
                    "isManualOTP=$isManualOTP, guestLoginEnabled=$guestLoginEnabled," +
                    " notificationsEnabledForGuest=$notificationsEnabledForGuest, isEmailRequired=$isEmailRequired)"
        }
    }
}
