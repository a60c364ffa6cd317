/*
 * Gson model for a batch timing response: the "data" object holds the subject timings, the
 * attendance dates and two student counts.
 */
package co.valmera.app.data.model.batch.batchtiming

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.batch.overview.Timing

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BatchTimingModel : BaseResponseModel() {
    @SerializedName("data")
    @Expose
    var data: BatchTiming? = null

    inner class BatchTiming {
        /**
         * Gson fills this from either the "subjects" or the "list" key and writes it back under
         * "subjects".
         */
        @SerializedName("subjects", alternate = ["list"])
        @Expose
        var timings: ArrayList<Timing>? = null

        @SerializedName("attendanceDates")
        @Expose
        var selectedDates: ArrayList<String>? = null

        @SerializedName("totalStudentCount")
        @Expose
        var totalStudentCount: Int? = -1

        @SerializedName("totalStudentInBatch")
        @Expose
        var totalStudentInBatch: Int? = -1
    }
}
