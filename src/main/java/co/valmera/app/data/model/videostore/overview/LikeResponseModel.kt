/*
 * Response to a like action: the base response plus a nested status number under "data".
 */
package co.valmera.app.data.model.videostore.overview

import co.valmera.app.data.model.base.BaseResponseModel

import com.google.gson.annotations.SerializedName

class LikeResponseModel : BaseResponseModel() {

    @SerializedName("data")
    var data: Status? = null

    /**
     * Since the only parameter has a default, Kotlin also emits a no-argument constructor, so
     * status starts at -1 and stays -1 if the JSON omits it.
     */
    class Status(status: Int = -1) {
        @SerializedName("status")
        var status: Int = status
    }
}
