/*
 * Gson envelope for the info screen: data.responseData holds the list of InfoAdapterModel
 * sections. Unlike the other envelopes, its constructor parameters have no defaults.
 */
package co.valmera.app.data.model.studentprofile.info

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InfoResponseModel(@Expose @SerializedName("data") var data: Response) : BaseResponseModel() {

    class Response(
        @Expose @SerializedName("responseData") var responseData: ArrayList<InfoAdapterModel>,
    ) {
        override fun toString(): String {
            return "InfoResponse(responseData=$responseData)"
        }
    }

    /**
     * Nests Response's own toString, which prints each section's toString.
     */
    override fun toString(): String {
        return "InfoResponseModel(data=$data)"
    }

}
