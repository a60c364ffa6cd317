/*
 * Cart payload with an order id and a success flag.
 */
package co.valmera.app.data.model.bundlerecommendation

import co.valmera.app.utils.Analytics
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so absent JSON keys leave these values.
 */
data class DataCart(
    @SerializedName("orderId")
    val orderId: String = "",
    @SerializedName("success")
    var success: Int = Analytics.YesNo.YES.value

)
