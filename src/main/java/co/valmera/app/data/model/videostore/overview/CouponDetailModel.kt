package co.valmera.app.data.model.videostore.overview

import java.util.ArrayList

import m.k.c.v.c

class CouponDetailModel {
    /**
     * Defaults to -1 until JSON sets it, so -1 reads as "count not received" rather than zero
     * coupons.
     */
    @c("totalCount")
    var totalCount: Int? = -1

    @c("label")
    var label: CouponLabelModel? = null

    @c("coupons")
    var couponsList: ArrayList<CouponsModel>? = null
}
