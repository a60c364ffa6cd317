/*
 * Holds coupon button data that Gson fills from JSON: a display text, a color string and a numeric
 * value.
 */
package co.valmera.app.data.model.videostore.overview

import com.google.gson.annotations.SerializedName

class CouponButtonModel {
    @SerializedName("text")
    var text: String? = null

    @SerializedName("color")
    var color: String? = null

    @SerializedName("val")
    var value: Long? = null
}
