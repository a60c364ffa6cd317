/*
 * Describes one coupon as Gson reads it: its code, label, name and redeem id, plus nested expiry
 * and link objects; each field stays null when its key is absent.
 */
package co.valmera.app.data.model.videostore.overview

import com.google.gson.annotations.SerializedName

class CouponInfoModel {

    @SerializedName("expire")
    var expire: ExpireDetails? = null

    @SerializedName("link")
    var link: CouponLinkDetails? = null

    @SerializedName("code")
    var code: String? = null

    @SerializedName("label")
    var label: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("redeemId")
    var redeemId: String? = null
}
