/*
 * Gson model for an upgrade prompt with an image URL, title, description and call-to-action. Every
 * field is nullable and stays null when the JSON omits it.
 */
package co.valmera.app.data.model.login_signup_otp

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpgradeToProModel {

    @Expose
    @SerializedName("imageUrl")
    var imageUrl: String? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("description")
    var description: String? = null

    @Expose
    @SerializedName("cta")
    var cta: CTAModel? = null


    class CTAModel{
        /**
         * The JSON key "text" is stored in the property named title, so the names differ on each
         * side.
         */
        @Expose
        @SerializedName("text")
        var title: String? = null

        @Expose
        @SerializedName("cancel")
        var cancel: String? = null

        /**
         * Parsed into a nested DeeplinkModel object rather than kept as a string.
         */
        @Expose
        @SerializedName("deeplink")
        var deepLink: DeeplinkModel? = null
    }
}
