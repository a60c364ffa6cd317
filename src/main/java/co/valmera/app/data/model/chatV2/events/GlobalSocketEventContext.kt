/*
 * Holds the one known context value for global socket events.
 */
package co.valmera.app.data.model.chatV2.events

object GlobalSocketEventContext {
    const val ContextChat = "chat"
}
