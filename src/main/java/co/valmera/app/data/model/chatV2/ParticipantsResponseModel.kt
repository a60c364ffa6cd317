/*
 * Wraps a participants response: the "data" object yields a total count, -1 when absent, and a
 * list of ChatUser that starts empty, not null.
 */
package co.valmera.app.data.model.chatV2

import co.valmera.app.data.model.base.BaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ParticipantsResponseModel : BaseResponseModel() {
    @SerializedName("data")
    @Expose
    var participantsResponse: ParticipantsResponse? = null

    inner class ParticipantsResponse {
        @SerializedName("totalCount")
        @Expose
        var totalCount = -1

        @SerializedName("participantList")
        @Expose
        var participantList: ArrayList<ChatUser>? = ArrayList()
    }
}
