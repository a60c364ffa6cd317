/*
 * Response that adds a nullable student payload, read from "data", to the base response fields.
 */
package co.valmera.app.data.model.homework

import co.valmera.app.data.model.base.BaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SelectStudentModel : BaseResponseModel() {

    @SerializedName("data")
    @Expose
    var data : StudentModel?=null

}
