/*
 * Gson model for live-streaming pricing and credit figures: cost per live, minimum live count,
 * display text, tax, time left and negative credits.
 */
package co.valmera.app.data.model.liveClasses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FetchLiveStreamData {
    /**
     * The -1 and empty defaults stay in place when a key is missing from the JSON; a key sent as
     * null overwrites them with null.
     */
    @Expose
    @SerializedName("perLiveCost")
    var perLiveCost: Float? = -1F

    @Expose
    @SerializedName("minimumLive")
    var minimumLive: Int? = -1

    @Expose
    @SerializedName("text")
    var text: String? = ""

    @Expose
    @SerializedName("tax")
    var tax: Float? = -1F

    @Expose
    @SerializedName("durationLeft")
    var durationLeft: String? = ""

    @Expose
    @SerializedName("negativeCredits")
    var negativeCredits: Long? = -1
}
