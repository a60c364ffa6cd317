package co.valmera.app.data.model.videostore.overview

import l.a.a.k.g.e.f.g

import m.k.c.v.c

/**
 * Wraps the coupon list under the "data" key of the base response type g.
 */
class CourseCouponsModel : g() {

    @c("data")
    var data: CouponDetailModel? = null
}
