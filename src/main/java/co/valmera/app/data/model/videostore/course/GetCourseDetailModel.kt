/*
 * Gson unwraps a course-detail response in two levels, "data" then "course", so callers reach the
 * model through courseData?.courseDetailModel.
 */
package co.valmera.app.data.model.videostore.course

import co.valmera.app.data.model.base.BaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetCourseDetailModel : BaseResponseModel() {
    @Expose
    @SerializedName("data") var courseData: CourseData? = null

    class CourseData {
        @Expose
        @SerializedName("course") var courseDetailModel: CourseDetailModel? = null
    }
}
