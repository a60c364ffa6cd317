/*
 * Holds the totalStudents count and the students list from JSON; the count stays -1 if missing.
 */
package co.valmera.app.data.model.homework

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AssignmentStudentDetailsModel {

    @SerializedName("totalStudents")
    @Expose
    var totalStudents = -1

    @SerializedName("students")
    @Expose
    var students: ArrayList<AssignmentStudentInfoModel>? = null
}
