/*
 * Gson model for a conversation update pushed over the socket. It carries a type string, the
 * conversation id and that conversation's details.
 */
package co.valmera.app.data.model.chatV2.events

import co.valmera.app.data.model.chatV2.Conversation
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ConversationSocketEvent : BaseSocketEvent {
    @SerializedName("type")
    @Expose
    var type: String? = null

    /**
     * Stays -1 when the payload has no conversationId, because Gson keeps the constructor default.
     */
    @SerializedName("conversationId")
    @Expose
    var conversationId: Int = -1

    @SerializedName("conversationDetails")
    @Expose
    var conversation: Conversation? = null
}
