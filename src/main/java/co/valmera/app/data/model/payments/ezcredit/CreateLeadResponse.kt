/*
 * Gson model for a lead-creation reply: BaseResponseModel plus a data object with lead and loan
 * links, a lead number and a ReturnStatus.
 */
package co.valmera.app.data.model.payments.ezcredit

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreateLeadResponse : BaseResponseModel() {
    @SerializedName("data")
    @Expose
    var data: LeadResponse? = null

    /**
     * Read-only fields that all default to null, so any absent key stays null.
     */
    data class LeadResponse(
        @SerializedName("lead_link") @Expose val lead_link: String? = null,
        @SerializedName("lead_number") @Expose val lead_number: String? = null,
        @SerializedName("loan_link") @Expose val loan_link: String? = null,
        @SerializedName("return_status") @Expose val return_status: ReturnStatus? = null
    )

}
