/*
 * Gson reads a course-updates response. The "data" object becomes CourseUpdateBaseModel, which
 * holds a metadata block with folder resources and a last-modified string, plus the list of
 * updated content items.
 */
package co.valmera.app.data.model.videostore.contentupdates

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetCourseUpdatesModel : BaseResponseModel(){
    @Expose @SerializedName("data") var courseUpdateBaseModel: CourseUpdateBaseModel? = null

    class CourseUpdateBaseModel {
        @Expose @SerializedName("metadata") var metaData: MetaDataModel? = null
        /**
         * Starts as an empty list, so a response without "contentUpdates" still leaves a list to
         * iterate.
         */
        @Expose @SerializedName("contentUpdates") var contentUpdates = arrayListOf<ContentBaseModel>()

        class MetaDataModel {
            @Expose @SerializedName("resources") var resources: ContentBaseModel.ContentFolderResourceModel? = null
            @Expose @SerializedName("lastModified") var lastModified: String? = ""
        }
    }
}
