/*
 * Holds a coupon link's text, color and url as nullable strings; each stays null when its JSON key
 * is missing.
 */
package co.valmera.app.data.model.videostore.overview

import com.google.gson.annotations.SerializedName

/**
 * Link shown with a coupon: its text, text color and target url.
 */
class CouponLinkDetails {

    @SerializedName("text")
    var text: String? = null

    @SerializedName("color")
    var color: String? = null

    @SerializedName("url")
    var url: String? = null
}
