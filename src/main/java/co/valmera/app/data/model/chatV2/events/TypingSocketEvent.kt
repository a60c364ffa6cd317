/*
 * Gson model telling which user is typing in which conversation. The id stays -1 and the name null
 * when they are absent.
 */
package co.valmera.app.data.model.chatV2.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TypingSocketEvent : BaseSocketEvent {

    @SerializedName("conversationId")
    @Expose
    var conversationId: Int = -1

    @SerializedName("userName")
    @Expose
    var userName: String? = null
}
