package co.valmera.app.ui.common.chat.window;

import co.valmera.app.data.model.chatV2.events.MessageSocketEvent;
import co.valmera.app.ui.common.chatV2.ChatWindowAdapterV2;

/**
 * Applies a chat message event to an open chat window's list: "delete" marks the listed messages
 * deleted, "failed" leaves the optimistic row unsent so it can be resent. "add" and "seen" are
 * handled by the window itself (it knows whose echo it is and which conversation is open).
 */
public final class MessageEventRouter {

    public static final MessageEventRouter INSTANCE = new MessageEventRouter();

    private MessageEventRouter() {
    }

    public void handleEvent(MessageSocketEvent event, ChatWindowAdapterV2 adapter) {
        if (event == null || adapter == null || event.getType() == null) {
            return;
        }
        String type = event.getType();
        if (type.equalsIgnoreCase("delete")) {
            adapter.markDeleted(event.getMessageIdList());
        } else if (type.equalsIgnoreCase("failed")) {
            if (event.getMessage() != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
