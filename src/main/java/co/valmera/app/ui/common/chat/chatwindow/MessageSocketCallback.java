package co.valmera.app.ui.common.chat.chatwindow;

import co.valmera.app.data.model.chatV2.events.MessageSocketEvent;

/**
 * Told the server's answer to a chat message sent over the socket.
 */
public interface MessageSocketCallback {

    void onEvent(MessageSocketEvent event);
}
