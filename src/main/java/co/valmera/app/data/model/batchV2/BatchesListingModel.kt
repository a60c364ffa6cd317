/*
 * Gson model for a batch listing response: "data" holds the list of batches plus the batch count
 * and the archived batch count, and each BatchNew carries a batch's id, code, name, owner,
 * description, student counts and students.
 */
package co.valmera.app.data.model.batchV2

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.StudentBaseModel

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BatchesListingModel : BaseResponseModel() {
    @SerializedName("data")
    @Expose
    var totalBatches: TotalBatchesNew? = null

    inner class TotalBatchesNew {
        @SerializedName("totalBatches")
        @Expose
        var batchList: ArrayList<BatchNew>? = null

        @SerializedName("batchesCount")
        @Expose
        var totalBatchesCount: Int? = 0

        @SerializedName("archivedBatchesCount")
        @Expose
        var archivedBatchesCount: Int? = 0
    }

    class BatchNew {
        @SerializedName("batchId")
        @Expose
        var batchId: Int = -1

        /**
         * Declared non-null with "" defaults, but Gson sets fields by reflection, so a JSON null
         * can still leave null in these Strings.
         */
        @SerializedName("batchCode")
        @Expose
        var batchCode: String = ""

        @SerializedName("name")
        @Expose
        var name: String = ""

        @SerializedName("ownerName")
        @Expose
        var ownerName: String = ""

        /**
         * Owner image URL, read from the "ownerImgUrl" key.
         */
        @SerializedName("ownerImgUrl")
        @Expose
        var tutorImageUrl: String = ""

        @SerializedName("lblDescription")
        @Expose
        var labelDesc: String = ""

        @SerializedName("requestedStudentsCount")
        @Expose
        var requestedStudentsCount: Int? = null

        @SerializedName("currentStudentsCount")
        @Expose
        var currentStudentsCount: Int? = null

        @SerializedName("students")
        @Expose
        var students: ArrayList<StudentBaseModel>? = null
    }
}
