package co.valmera.app.ui.common.chat;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import javax.inject.Inject;
import javax.inject.Singleton;

import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.chatV2.MessageStatus;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.data.model.chatV2.events.MessageSocketEvent;
import co.valmera.app.ui.common.chat.chatwindow.MessageSocketCallback;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The signed-in user's chat connection, opened at start for a logged-in user. Messages and their
 * receipts go to the chat server's REST endpoints; the answer to a sent message comes back as an
 * "add" event carrying the stored message, like the server's echo on the socket.
 */
@Singleton
public class ChatSocketManager {

    private final DataManager dataManager;
    private String accessToken;

    @Inject
    public ChatSocketManager(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void connect(String accessToken) {
        this.accessToken = accessToken;
    }

    /** Socket events (presence and the like) go nowhere: the REST server has no live channel for them. */
    public void postEvent(GlobalSocketEvent event) {
    }

    /** Closes the signed-out user's connection. */
    public void clearSession() {
        accessToken = null;
    }

    private String token() {
        return TextUtils.isEmpty(accessToken) ? dataManager.getAccessToken() : accessToken;
    }

    /** Typing notices go nowhere either (no live channel to forward them on). */
    public void sendTyping(int conversationId, String text) {
    }

    /** Sends the message; the callback gets an "add" event (sent) or a "failed" event. */
    public void sendMessage(final MessageV2 message, final MessageSocketCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("conversationId", message.getConversationId());
        body.addProperty("messageText", message.getMessageText());
        body.addProperty("messageType", message.getMessageType());
        if (!TextUtils.isEmpty(message.getMessageAttachmentUrl())) {
            body.addProperty("messageAttachmentUrl", message.getMessageAttachmentUrl());
            body.addProperty("messageAttachmentType", message.getMessageAttachmentType());
        }
        body.addProperty("messageIdentifierKey", message.getMessageIdentifierKey());
        dataManager.sendChatMessage(token(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    message.setMessageStatus(MessageStatus.SENT.getStatus());
                    callback.onEvent(event("add", message));
                }, error -> {
                    message.setMessageStatus(MessageStatus.NOT_SENT.getStatus());
                    callback.onEvent(event("failed", message));
                });
    }

    /** Marks a message received ("receive") or seen ("seen") for the signed-in user. */
    public void updateMessageStatus(int conversationId, int messageId, String status) {
        JsonObject body = new JsonObject();
        body.addProperty("conversationId", conversationId);
        body.addProperty("messageId", messageId);
        body.addProperty("status", status);
        dataManager.updateChatMessageStatus(token(), body)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                }, Throwable::printStackTrace);
    }

    private static MessageSocketEvent event(String type, MessageV2 message) {
        MessageSocketEvent event = new MessageSocketEvent();
        event.setType(type);
        event.setMessage(message);
        event.setMessageId(message.getMessageId());
        event.setConversationId(message.getConversationId());
        event.setMessageIdentifierKey(message.getMessageIdentifierKey());
        return event;
    }
}
