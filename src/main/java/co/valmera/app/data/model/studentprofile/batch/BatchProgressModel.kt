/*
 * Batch progress record for the student profile. It adds attendance counts and two integer flags
 * holding Analytics.YesNo values to the base batch fields and the Selectable contract.
 */
package co.valmera.app.data.model.studentprofile.batch

import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.ui.base.Selectable
import co.valmera.app.utils.Analytics
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BatchProgressModel(
    attendance: Attendance? = null,
    isActive: Int = Analytics.YesNo.YES.value,
    hasPermission: Int = Analytics.YesNo.NO.value
) : BatchBaseModel(), Selectable {

    /**
     * Constructor arguments only seed these mapped properties. Every argument has a default, so
     * Kotlin also emits a no-arg constructor.
     */
    @SerializedName("attendanceData")
    @Expose
    var attendace : Attendance? = attendance
    @SerializedName("isActive")
    @Expose
    var isActive : Int = isActive
    @SerializedName("hasPermission")
    @Expose
    var hasPermission : Int = hasPermission

    /**
     * Both counts default to 0 when the JSON omits them.
     */
    class Attendance(
        @SerializedName("totalClasses")
        @Expose var totalClasses: Int = 0,

        @SerializedName("classesAttended")
        @Expose var classesAttended: Int = 0
    )
}
