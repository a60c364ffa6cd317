/*
 * Gson model for a message socket event. It carries a type, a message id, the conversation id, the
 * message details and a list of message ids.
 */
package co.valmera.app.data.model.chatV2.events

import co.valmera.app.data.model.chatV2.MessageV2
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MessageSocketEvent : BaseSocketEvent {
    /**
     * The JSON key is the short form mik.
     */
    @SerializedName("mik")
    @Expose
    var messageIdentifierKey: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("messageId")
    @Expose
    var messageId: Int? = null

    @SerializedName("conversationId")
    @Expose
    var conversationId: Int? = null

    @SerializedName("messageDetails")
    @Expose
    var message: MessageV2? = null

    /**
     * Starts as an empty list, but an explicit JSON null replaces it with null, so readers still
     * need a null check.
     */
    @SerializedName("messageIdList")
    @Expose
    var messageIdList: List<Int>? = arrayListOf()
}
