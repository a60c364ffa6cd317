package co.valmera.app.data.model.videostore.overview

import l.a.a.k.g.e.f.g

import m.k.c.v.c

/**
 * Wraps a coupon-apply result under the "data" key of the base response type g.
 */
class CourseCouponApplyModel : g() {
    @c("data")
    var data: CouponApplyModel? = null
}
