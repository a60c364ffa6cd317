/*
 * Course entry in the student profile. It adds a nullable buy date string and an integer
 * permission flag, defaulting to Analytics.YesNo.YES, to the shared course base fields.
 */
package co.valmera.app.data.model.studentprofile.course

import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.utils.Analytics
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CourseModel(
    buyDate: String? = null,
    hasPermission: Int = Analytics.YesNo.YES.value
) : CourseBaseModel() {
    @SerializedName("buyDate")
    @Expose
    var buyDate: String? = buyDate

    @SerializedName("hasPermission")
    @Expose
    var hasPermission : Int = hasPermission
}
