/*
 * Gson model of one batch's study material entry. Any key the JSON omits leaves its field at the
 * initial value, for example -1 for batchId.
 */
package co.valmera.app.data.model.freeresources

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StudyMaterialModel {
    @Expose
    @SerializedName("batchId")
    var batchId: Int = -1

    @Expose
    @SerializedName("name")
    var name: String  = ""

    @Expose
    @SerializedName("createdByName")
    var createdByName: String = ""

    @Expose
    @SerializedName("batchStudyMaterialUrl")
    var batchStudyMaterialUrl: String = ""
}
