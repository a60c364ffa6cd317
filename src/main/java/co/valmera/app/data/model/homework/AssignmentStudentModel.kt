/*
 * Response wrapper whose JSON "data" key holds the student count and student list for an
 * assignment.
 */
package co.valmera.app.data.model.homework

import co.valmera.app.data.model.base.BaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AssignmentStudentModel : BaseResponseModel() {

    @SerializedName("data")
    @Expose
    var data: AssignmentStudentDetailsModel? = null
}
