package co.valmera.app.data.model.videostore.overview

import m.k.c.v.c

class ResalePricingModel {
    @c("minPrice")
     var minPrice: String? = null

    @c("description")
     var description: String? = null

    @c("resellerShare")
     var resellerShare: String? = null

    @c("priceShare")
     var priceShare: String? = null

    @c("effectiveResellingPrice")
     var effectiveResellingPrice: String? = null

    /**
     * Only this field is numeric; the other price fields stay strings.
     */
    @c("resellerMinimumPrice")
     var resellerMinimumPrice: Float? = null
}
