/*
 * Gson envelope for the courses tab: data wraps responseData, which holds the course list and a
 * total count, beside the shared base response fields.
 */
package co.valmera.app.data.model.studentprofile.course

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CoursesTabResponse (
        @SerializedName("data")
        @Expose
        var data: Data? = null
) : BaseResponseModel() {

    data class Data(
            @SerializedName("responseData")
            @Expose
            var responseData: ResponseData? = null
    ) {
        data class ResponseData(
                @SerializedName("coursesData")
                @Expose
                var courses: ArrayList<CourseModel> = ArrayList(),

                @SerializedName("totalCount")
                @Expose
                var totalCount: Int = 0
        )
    }
}
