/*
 * Gson-mapped footer content for the scoreboard card: text with its colour, optional left and
 * right icon strings, a deeplink, and nested outcome values.
 */
package co.valmera.app.data.model.peerchallenge

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import com.google.gson.annotations.SerializedName

class FooterCard {
    @SerializedName("text")
    var text: String? = null
    @SerializedName("textColor")
    var textColor: String? = null
    @SerializedName("leftIcon")
    var leftIcon: String? = null
    @SerializedName("rightIcon")
    var rightIcon: String? = null
    @SerializedName("deeplink")
    var deeplink: DeeplinkModel? = null
    /**
     * Nested outcome values; the HowCardModel fields stay -1 when their keys are missing.
     */
    @SerializedName("how")
    var how: HowCardModel? = null
}
