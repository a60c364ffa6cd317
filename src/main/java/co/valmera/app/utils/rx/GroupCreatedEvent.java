/*
 * Carries the new conversation's id, set at construction, and implements BaseSocketEvent so it is
 * accepted wherever that type is expected.
 */
package co.valmera.app.utils.rx;

import co.valmera.app.data.model.chatV2.events.BaseSocketEvent;

/**
 * Sent on the socket event bus when the user created a group chat, so the chat list reloads and
 * opens the new conversation.
 */
public class GroupCreatedEvent implements BaseSocketEvent {

    private final int conversationId;

    public GroupCreatedEvent(int conversationId) {
        this.conversationId = conversationId;
    }

    public int getConversationId() {
        return conversationId;
    }
}
