/*
 * Gson maps a course-list response: "data" becomes CourseList, with the courses, a totalCount
 * defaulting to 0 and an optional categoryIdHeader. Both are data classes, so equals compares only
 * constructor properties.
 */
package co.valmera.app.data.model.videostore.course

import co.valmera.app.data.model.base.BaseResponseModel

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

data class CourseListModel(
        @SerializedName("data") var courseList: CourseList
) : BaseResponseModel() {
    data class CourseList(
            @SerializedName("courses") var courses: ArrayList<CourseBaseModel>?,
            @SerializedName("totalCount") var totalCount: Int = 0,
            @SerializedName("categoryIdHeader") var categoryIdHeader: String? = null
    )
}
