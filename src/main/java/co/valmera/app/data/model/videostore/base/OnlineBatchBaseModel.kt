/*
 * Open Gson base model giving subclasses a shared batch name, course, subject, code and id.
 */
package co.valmera.app.data.model.videostore.base

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class OnlineBatchBaseModel {
    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("courseName")
    var course: String? = null

    @Expose
    @SerializedName("subjectName")
    var subject: String? = null

    @Expose
    @SerializedName("batchCode")
    var batchCode: String? = null

    /**
     * -1 stays when the batchId key is absent.
     */
    @Expose
    @SerializedName("batchId")
    var id: Int = -1
}
