/*
 * One row of a coupon's price breakdown as read by Gson: a label and value plus font size, font
 * weight and line settings, all kept as strings.
 */
package co.valmera.app.data.model.videostore.overview

import com.google.gson.annotations.SerializedName

class CouponPriceDetail {
    @SerializedName("label")
    var label: String? = null

    @SerializedName("fontWeight")
    var fontWeight: String? = null

    @SerializedName("line")
    var line: String? = null

    @SerializedName("value")
    var value: String? = null

    @SerializedName("fontSize")
    var fontSize: String? = null
}
