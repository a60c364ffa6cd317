/*
 * String keys for the six chat socket event kinds, kept as constants in the interface's companion
 * object.
 */
package co.valmera.app.data.model.chatV2.events

interface SocketEvent {

    companion object {
        const val ONLINE = "online"
        const val TYPING = "typing"
        const val MESSAGE = "message"
        const val CONVERSATION = "conversation"
        const val GLOBAL = "global"
        const val SEEN = "seen"
    }

}
