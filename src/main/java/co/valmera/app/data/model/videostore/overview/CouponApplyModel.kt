/*
 * Holds the coupon-apply reply as two nullable parts mapped by Gson key, the label object and the
 * list of price rows. Both stay null when their keys are absent.
 */
package co.valmera.app.data.model.videostore.overview

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

/**
 * Result of applying a coupon to a course: the applied coupon's label and the price breakdown
 * after the discount.
 */
class CouponApplyModel {

    @SerializedName("label")
    var label: CouponLabelModel? = null

    @SerializedName("priceDetails")
    var priceDetails: ArrayList<CouponPriceDetail>? = null
}
