/*
 * Response wrapper whose JSON "data" key holds one AssignmentStudentDetail, left null when the key
 * is absent.
 */
package co.valmera.app.data.model.homework

import co.valmera.app.data.model.base.BaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AssignmentStudentDetailModel : BaseResponseModel() {

    @SerializedName("data")
    @Expose
    var data: AssignmentStudentDetail? = null
}
