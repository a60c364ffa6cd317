/*
 * Resale pricing terms read by Gson: a minimum price, description, reseller and price shares and
 * an effective reselling price, all as strings, plus one Float field.
 */
package co.valmera.app.data.model.videostore.overview

import com.google.gson.annotations.SerializedName

class ResalePricingModel {
    @SerializedName("minPrice")
     var minPrice: String? = null

    @SerializedName("description")
     var description: String? = null

    @SerializedName("resellerShare")
     var resellerShare: String? = null

    @SerializedName("priceShare")
     var priceShare: String? = null

    @SerializedName("effectiveResellingPrice")
     var effectiveResellingPrice: String? = null

    /**
     * Typed Float, unlike the string prices above, so Gson parses the value into a number; null
     * when the key is absent.
     */
    @SerializedName("resellerMinimumPrice")
     var resellerMinimumPrice: Float? = null
}
