/*
 * Coupon list payload read by Gson: a total count, one shared label and the coupon entries;
 * totalCount stays -1 when the JSON omits the key.
 */
package co.valmera.app.data.model.videostore.overview

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

class CouponDetailModel {
    @SerializedName("totalCount")
    var totalCount: Int? = -1

    @SerializedName("label")
    var label: CouponLabelModel? = null

    @SerializedName("coupons")
    var couponsList: ArrayList<CouponsModel>? = null
}
