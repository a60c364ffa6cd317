package co.valmera.app.data.model.batchV2

import co.valmera.app.data.model.base.BaseResponseModel

import m.k.c.v.a as Expose
import m.k.c.v.c as SerializedName

/**
 * Counts of tests and assignments tied to archived batches. Each count defaults to 0 when its key
 * is missing.
 */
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
