/*
 * Known type strings for global socket events: a message and chat-list opening.
 */
package co.valmera.app.data.model.chatV2.events

object GlobalSocketEventTypes {
    const val TypeMessage = "message"
    const val TypeChatListOpen = "chatListOpen"
}
