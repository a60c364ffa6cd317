/*
 * Gson reads a course's detail into CourseDetailModel, which adds a list of batches to the
 * CourseBaseModel fields. Each batch extends OnlineBatchBaseModel with its tutor and the counts of
 * its videos, files and tests.
 */
package co.valmera.app.data.model.videostore.course

import co.valmera.app.data.model.base.TutorBaseModel
import co.valmera.app.data.model.videostore.base.OnlineBatchBaseModel

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CourseDetailModel : CourseBaseModel() {
    @Expose @SerializedName("batches") var batches: ArrayList<CourseDetailBatchModel>? = null

    class CourseDetailBatchModel : OnlineBatchBaseModel() {
        @Expose @SerializedName("tutor") var tutor: TutorBaseModel? = null
        @Expose @SerializedName("resources") var resources: CourseDetailResourceModel? = null
    }

    class CourseDetailResourceModel{
        /**
         * Each count stays 0 when the JSON omits its key.
         */
        @Expose @SerializedName("videos") var videos: Int = 0
        @Expose @SerializedName("files") var files: Int = 0
        @Expose @SerializedName("tests") var tests: Int = 0
    }
}
