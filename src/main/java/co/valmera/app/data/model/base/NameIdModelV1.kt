/*
 * Response model holding a list of NameId under data, which starts empty when the JSON omits it.
 */
package co.valmera.app.data.model.base

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NameIdModelV1  : BaseResponseModel() {
    @Expose
    @SerializedName("data")
    var data: ArrayList<NameId> = ArrayList<NameId>()
}
