/*
 * Gson model for a seen receipt naming a message and its conversation. Both ids stay -1 when
 * absent from the payload.
 */
package co.valmera.app.data.model.chatV2.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SeenSocketEvent : BaseSocketEvent {

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("messageId")
    @Expose
    var messageId: Int = -1

    @SerializedName("conversationId")
    @Expose
    var conversationId: Int = -1

}
