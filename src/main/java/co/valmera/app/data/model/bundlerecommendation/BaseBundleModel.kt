/*
 * Gson-mapped reply for a bundle recommendation, carrying status, message and a Data payload, all
 * nullable.
 */
package co.valmera.app.data.model.bundlerecommendation

import com.google.gson.annotations.SerializedName
import co.valmera.app.data.network.model.response.BaseResponse

data class BaseBundleModel(
    @SerializedName("status") val status: String?,
    @SerializedName("data") val data: Data?,
    @SerializedName("message") val message:String?
) : BaseResponse()
