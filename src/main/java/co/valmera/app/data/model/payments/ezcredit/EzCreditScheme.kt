/*
 * Gson model for one EMI scheme: down payment, tenure and total EMI as numbers, with prices, fees
 * and charges kept as strings.
 */
package co.valmera.app.data.model.payments.ezcredit

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-arg constructor exists and missing Int keys read as 0,
 * String keys as null.
 */
data class EzCreditScheme(
    @SerializedName("downpayment") @Expose val downpayment: Int = 0,
    @SerializedName("effectiveTenure") @Expose val effectiveTenure: Int = 0,
    @SerializedName("maxPrice") @Expose val maxPrice: String? = null,
    @SerializedName("minPrice") @Expose val minPrice: String? = null,
    @SerializedName("name") @Expose val name: String? = null,
    @SerializedName("processingFee") @Expose val processingFee: String? = null,
    @SerializedName("scheme") @Expose val scheme: String? = null,
    @SerializedName("subventionCharges") @Expose val subventionCharges: String? = null,
    @SerializedName("totalEMI") @Expose val totalEMI: Int = 0
)
