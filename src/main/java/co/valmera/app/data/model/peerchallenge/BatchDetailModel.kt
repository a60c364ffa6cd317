/*
 * Gson-mapped pair of batch identifiers, each left at -1 when the JSON omits it.
 */
package co.valmera.app.data.model.peerchallenge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BatchDetailModel {
    @Expose
    @SerializedName("batchId")
    var batchId: Int = -1

    @Expose
    @SerializedName("batchTestId")
    var batchTestId: Int = -1

}
