/*
 * Gson model for a conversation's display content: type, image, header, tutor, name and time
 * texts, a duration, an expiry and a deeplink. Every field is nullable and stays null when absent
 * from the JSON.
 */
package co.valmera.app.data.model.chatV2

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Content {
    /**
     * Kept as a raw string; nothing in this class checks or maps its value.
     */
    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = null

    @SerializedName("headerText")
    @Expose
    var headerText: String? = null

    @SerializedName("tutorText")
    @Expose
    var tutorText: String? = null

    @SerializedName("nameText")
    @Expose
    var nameText: String? = null

    @SerializedName("timeText")
    @Expose
    var timeText: String? = null

    @SerializedName("duration")
    @Expose
    var duration: String? = null

    /**
     * Stored exactly as received; it is neither parsed nor checked for format here.
     */
    @SerializedName("expiresAt")
    @Expose
    var expiresAt: String? = null

    @SerializedName("deeplink")
    @Expose
    var deeplink: DeeplinkModel? = null
}
