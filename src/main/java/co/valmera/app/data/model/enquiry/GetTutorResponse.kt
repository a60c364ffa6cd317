/*
 * Response model whose data holds a list of NameId entries under the JSON key list. Gson parses
 * that list into the inner NameIdV2Model.
 */
package co.valmera.app.data.model.enquiry

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.NameId
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetTutorResponse : BaseResponseModel() {

    @Expose
    @SerializedName("data")
    var data : NameIdV2Model? = null
    inner class NameIdV2Model {
        @Expose
        @SerializedName("list")
        val list: ArrayList<NameId>? = null
    }
}
