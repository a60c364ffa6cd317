package co.valmera.app.data.model.videostore.overview

import m.k.c.v.c

class CouponButtonModel {
    @c("text")
    var text: String? = null

    @c("color")
    var color: String? = null

    /**
     * Kotlin name differs from the JSON key "val", which is a Kotlin keyword; the annotation keeps
     * the wire name.
     */
    @c("val")
    var value: Long? = null
}
