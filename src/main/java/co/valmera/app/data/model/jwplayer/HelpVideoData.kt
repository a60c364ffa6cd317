/*
 * Holds one help-video entry as three nullable strings, each of which stays null when its JSON key
 * is absent.
 */
package co.valmera.app.data.model.jwplayer

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One help video from the organization details. Screens pick the entry whose type matches their
 * help-video type and show buttonText on the help row; a tap plays the video at url.
 */
class HelpVideoData {

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("buttonText")
    @Expose
    var buttonText: String? = null

    @SerializedName("url")
    @Expose
    var url: String? = null
}
