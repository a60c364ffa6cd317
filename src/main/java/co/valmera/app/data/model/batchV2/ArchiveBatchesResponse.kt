/*
 * Gson response model whose "data" object carries three nullable counts, for offline tests, online
 * tests and assignments, each declared with a default of 0.
 */
package co.valmera.app.data.model.batchV2

import co.valmera.app.data.model.base.BaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ArchiveBatchesResponse : BaseResponseModel() {
    @SerializedName("data")
    @Expose
    var data: ArchiveData? = null

    inner class ArchiveData {
        @SerializedName("offlineTestCount")
        @Expose
        var offlineTestCount: Int? = 0

        @SerializedName("onlineTestCount")
        @Expose
        var onlineTestCount: Int? = 0

        @SerializedName("assignmentCount")
        @Expose
        var assignmentCount: Int? = 0

    }
}
