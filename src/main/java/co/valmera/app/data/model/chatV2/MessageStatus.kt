/*
 * The explicit ints, not the ordinals, fix each state's stored value.
 */
package co.valmera.app.data.model.chatV2

/**
 * Delivery state of a chat message, stored in MessageV2.messageStatus as the int status.
 */
enum class MessageStatus(val status: Int) {
    NOT_SENT(0),
    SENT(1),
    READ(2)
}
