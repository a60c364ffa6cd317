/*
 * Carries the text and styling shown with a coupon list: main and secondary text, link text and
 * hyperlink, an image, a code, a redeem id, color strings and a nested CouponButtonModel, all
 * filled by Gson and null when absent.
 */
package co.valmera.app.data.model.videostore.overview

import com.google.gson.annotations.SerializedName

class CouponLabelModel {
    @SerializedName("button")
     var submitButton: CouponButtonModel? = null

    @SerializedName("text")
     var text: String? = null

    @SerializedName("code")
    var code: String? = null

    @SerializedName("linkText")
     var linkText: String? = null

    /**
     * The JSON keys are spelled "hiperlink" and "hiperlinkColor"; the annotation string, not the
     * property name, decides which key Gson reads.
     */
    @SerializedName("hiperlink")
     var hyperLink: String? = null

    @SerializedName("img")
     var image: String? = null

    @SerializedName("secondarytext")
     var secondaryText: String? = null

    @SerializedName("redeemId")
     var redeemId: String? = null

    @SerializedName("secondaryTextColor")
     var secondaryTextColor: String? = null

    @SerializedName("linkTextColor")
     var linkTextColor: String? = null

    @SerializedName("hiperlinkColor")
     var hyperLinkColor: String? = null
}
