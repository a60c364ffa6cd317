package co.valmera.app.data.model.videostore.overview

import java.util.ArrayList

import m.k.c.v.c

class CouponsModel {
    @c("coupon")
    var coupon: CouponInfoModel? = null

    /**
     * Each entry is one line of price breakdown shown with the coupon.
     */
    @c("priceDetails")
    var priceDetails: ArrayList<CouponPriceDetail>? = null
}
