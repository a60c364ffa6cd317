/*
 * Price split for a sale, all as strings from the JSON: handling charges, owner share, the
 * "yourShare" amount and selling price; no arithmetic happens here.
 */
package co.valmera.app.data.model.videostore.overview

import com.google.gson.annotations.SerializedName

class PriceBreakupModel {
    @SerializedName("handlingCharges")
     var handlingCharges: String? = null

    @SerializedName("ownerShare")
     var ownerShare: String? = null

    @SerializedName("yourShare")
     var yourShare: String? = null

    @SerializedName("sellingPrice")
     var sellingPrice: String? = null
}
