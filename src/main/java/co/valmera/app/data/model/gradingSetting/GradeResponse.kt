/*
 * Wraps the grading-setting payload found under the JSON "data" key of a response built on
 * BaseResponseModel.
 */
package co.valmera.app.data.model.gradingSetting

import co.valmera.app.data.model.base.BaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GradeResponse : BaseResponseModel() {
    @SerializedName("data")
    @Expose
    var grades: GradingSetting? = null
}
