/*
 * Gson model reporting an online flag for a conversation id; the flag is stored as an
 * Analytics.YesNo integer rather than a Boolean.
 */
package co.valmera.app.data.model.chatV2.events

import co.valmera.app.utils.Analytics
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OnlineOfflineSocketEvent : BaseSocketEvent {

    // YesNo value, NO by default
    @SerializedName("isOnline")
    @Expose
    var isOnline: Int = Analytics.YesNo.NO.value

    /**
     * Stays -1 when no id is sent.
     */
    @SerializedName("conversationId")
    @Expose
    var conversationId: Int = -1
}
