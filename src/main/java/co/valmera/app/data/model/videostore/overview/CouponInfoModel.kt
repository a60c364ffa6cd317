package co.valmera.app.data.model.videostore.overview

import m.k.c.v.c

/**
 * Holds one coupon's identity, expiry and link as sent by the server.
 */
class CouponInfoModel {

    @c("expire")
    var expire: ExpireDetails? = null

    @c("link")
    var link: CouponLinkDetails? = null

    @c("code")
    var code: String? = null

    @c("label")
    var label: String? = null

    @c("name")
    var name: String? = null

    @c("redeemId")
    var redeemId: String? = null
}
