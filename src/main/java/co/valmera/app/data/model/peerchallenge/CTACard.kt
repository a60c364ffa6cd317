/*
 * Gson-mapped call-to-action data: display text, a colour string for it and a deeplink target,
 * each null when absent.
 */
package co.valmera.app.data.model.peerchallenge

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import com.google.gson.annotations.SerializedName

class CTACard {
    @SerializedName("text")
    var text: String? = null
    @SerializedName("textColor")
    var textColor: String? = null
    @SerializedName("deeplink")
    var deeplink: DeeplinkModel? = null
}
