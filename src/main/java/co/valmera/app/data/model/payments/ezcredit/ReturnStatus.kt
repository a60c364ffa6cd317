/*
 * Gson model holding the status string nested in a lead-creation reply.
 */
package co.valmera.app.data.model.payments.ezcredit

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReturnStatus(
    @SerializedName("status") @Expose val status: String? = null
)
