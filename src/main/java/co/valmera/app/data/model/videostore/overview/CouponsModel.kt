/*
 * Pairs one coupon's details with the price-detail rows shown for it; either stays null when
 * missing from the JSON.
 */
package co.valmera.app.data.model.videostore.overview

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

class CouponsModel {
    @SerializedName("coupon")
    var coupon: CouponInfoModel? = null

    @SerializedName("priceDetails")
    var priceDetails: ArrayList<CouponPriceDetail>? = null
}
