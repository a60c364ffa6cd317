package co.valmera.app.data.model.videostore.overview

import m.k.c.v.c

class CouponPriceDetail {
    @c("label")
    var label: String? = null

    @c("fontWeight")
    var fontWeight: String? = null

    @c("line")
    var line: String? = null

    /**
     * Value and font size arrive as strings, so any numeric use needs parsing by the caller.
     */
    @c("value")
    var value: String? = null

    @c("fontSize")
    var fontSize: String? = null
}
