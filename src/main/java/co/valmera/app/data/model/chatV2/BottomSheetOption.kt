/*
 * Gson model for one bottom sheet option: an icon, a display text and a deeplink to follow, each
 * null when the JSON omits it.
 */
package co.valmera.app.data.model.chatV2

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BottomSheetOption {

    @SerializedName("icon")
    @Expose
    var icon: String? = null

    @SerializedName("text")
    @Expose
    var text: String? = null

    @SerializedName("deeplink")
    @Expose
    var deeplink: DeeplinkModel? = null

}
