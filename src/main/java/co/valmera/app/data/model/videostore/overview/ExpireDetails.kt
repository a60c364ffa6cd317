/*
 * Carries the expiry text and color as nullable strings mapped by Gson key.
 */
package co.valmera.app.data.model.videostore.overview

import com.google.gson.annotations.SerializedName

/**
 * Expiry line of a coupon: the text to show and its color.
 */
class ExpireDetails {

    @SerializedName("text")
    var text: String? = null

    @SerializedName("color")
    var color: String? = null
}
