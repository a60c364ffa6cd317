/*
 * Extends StudentBaseModel with an assignment status, its color string and two Int values, late
 * and attachments, each -1 when absent from the JSON.
 */
package co.valmera.app.data.model.homework

import co.valmera.app.data.model.base.StudentBaseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AssignmentStudentInfoModel : StudentBaseModel() {

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("statusColor")
    @Expose
    var statusColor: String? = null

    @SerializedName("attachments")
    @Expose
    var attachments = -1

    @SerializedName("late")
    @Expose
    var late = -1
}
