package co.valmera.app.data.model.videostore.overview

import m.k.c.v.c

class PriceBreakupModel {
    @c("handlingCharges")
     var handlingCharges: String? = null

    @c("ownerShare")
     var ownerShare: String? = null

    @c("yourShare")
     var yourShare: String? = null

    /**
     * Prices are kept as strings as received, with no rounding or parsing here.
     */
    @c("sellingPrice")
     var sellingPrice: String? = null
}
