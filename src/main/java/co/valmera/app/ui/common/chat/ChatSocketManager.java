/*
 * Two paths share the stored token. connect opens a streaming GET read on a daemon thread, while
 * the REST calls use the same token or fall back to the DataManager's. connect, closeSocket,
 * clearSession and the reader's cleanup all lock the instance, so socket holds at most one Call,
 * and a finishing reader never clears a newer one. sendMessage results reach the caller's callback
 * on the main thread; stream events reach the bus through a main-looper Handler.
 */
package co.valmera.app.ui.common.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.chatV2.events.BaseSocketEvent;
import co.valmera.app.data.model.chatV2.events.ConversationSocketEvent;
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.model.chatV2.events.OnlineOfflineSocketEvent;
import co.valmera.app.data.model.chatV2.events.SocketEvent;
import co.valmera.app.data.model.chatV2.events.TypingSocketEvent;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.chatV2.MessageStatus;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.di.module.AppModule;
import co.valmera.app.data.model.chatV2.events.MessageSocketEvent;
import co.valmera.app.ui.common.chat.chatwindow.MessageSocketCallback;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The signed-in user's chat connection, opened at start for a logged-in user. Messages and their
 * receipts go to the chat server's REST endpoints; the answer to a sent message comes back as an
 * "add" event carrying the stored message, like the server's echo on the socket.
 * <p>
 * The live channel is the server's event stream (GET chat/socket with the user's token): blocks of
 * "event: channel" (a SocketEvent name) and "data: json" lines, read on a daemon thread of its own
 * (no Rx scheduler), decoded into the channel's event class and sent on the app's socket event bus
 * from the main thread, where the chats list and the chat window listen. The stream, and with it
 * the thread, ends when the socket is closed (clearSession, or connect with another token) or the
 * server ends it (a signed-out token).
 */
@Singleton
public class ChatSocketManager {

    /**
     * Maps channel names to their event classes. Data lines under any other name, or before the
     * first event line, are dropped.
     */
    private static final Map<String, Class<? extends BaseSocketEvent>> CHANNELS = new HashMap<>();

    static {
        CHANNELS.put(SocketEvent.MESSAGE, MessageSocketEvent.class);
        CHANNELS.put(SocketEvent.CONVERSATION, ConversationSocketEvent.class);
        CHANNELS.put(SocketEvent.TYPING, TypingSocketEvent.class);
        CHANNELS.put(SocketEvent.ONLINE, OnlineOfflineSocketEvent.class);
        CHANNELS.put(SocketEvent.GLOBAL, GlobalSocketEvent.class);
    }

    private final DataManager dataManager;
    private final Context context;
    /**
     * A read timeout of 0 disables it, so a quiet stream stays open instead of failing after
     * OkHttp's default read timeout.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();
    /**
     * The token the stream was opened with, and the first choice of token(). connect sets it even
     * when empty; clearSession sets it to null.
     */
    private String accessToken;
    /**
     * The open stream's Call, or null when no stream is open. It is read and written only under
     * the instance lock.
     */
    private Call socket;

    @Inject
    public ChatSocketManager(DataManager dataManager, Context context) {
        this.dataManager = dataManager;
        this.context = context;
    }

    /** Opens the live channel for the token, unless it is open for it already. */
    public synchronized void connect(String accessToken) {
        // With the same token and a live stream, no second stream opens. A different token, empty
        // included, closes the current stream first.
        if (socket != null && TextUtils.equals(accessToken, this.accessToken)) {
            return;
        }
        closeSocket();
        this.accessToken = accessToken;
        // With an empty token the old stream is already closed and no new one opens.
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        Call call = client.newCall(new Request.Builder().url(AppModule.baseUrl(context) + "chat/socket").header("x-access-token", accessToken).build());
        // socket is set before the thread starts, so a closeSocket called in between can still
        // cancel the call. A cancelled call makes execute throw, which ends the reader at once.
        socket = call;
        Thread reader = new Thread(() -> listen(call), "chat-socket");
        // A daemon thread does not keep the VM running.
        reader.setDaemon(true);
        reader.start();
    }

    private void listen(Call call) {
        // try-with-resources closes the response and its connection however the loop ends.
        try (Response response = call.execute()) {
            String channel = null;
            // A non-success status skips the loop. readUtf8Line returns null at the end of the
            // stream, which also ends it.
            for (String line; response.isSuccessful() && (line = response.body().source().readUtf8Line()) != null; ) {
                if (line.startsWith("event:")) {
                    // 6 is the length of "event:". The name stays set for every following data
                    // line until the next event line; blank lines do not reset it.
                    channel = line.substring(6).trim();
                } else if (line.startsWith("data:") && CHANNELS.containsKey(channel)) {
                    // 5 is the length of "data:". Each data line is decoded on its own into its
                    // channel's class.
                    BaseSocketEvent event = new Gson().fromJson(line.substring(5).trim(), CHANNELS.get(channel));
                    // Posted to the main looper so bus listeners run on the UI thread. The cast
                    // requires context to be the ValmeraApplication.
                    new Handler(Looper.getMainLooper()).post(() -> ((ValmeraApplication) context).getSocketEventBus().send(event));
                }
            }
        } catch (IOException closed) {
            // closed by clearSession or connect, or by the server
        } finally {
            synchronized (this) {
                // socket is cleared only if it is still this call. After connect has swapped in a
                // new stream, the old reader's cleanup leaves the new one alone.
                if (socket == call) {
                    socket = null;
                }
            }
        }
    }

    private synchronized void closeSocket() {
        if (socket != null) {
            // cancel makes the reader's blocking read throw an IOException, which listen catches
            // and ignores.
            socket.cancel();
            socket = null;
        }
    }

    /** Socket events (presence and the like) go nowhere: the live channel carries only the server's events. */
    public void postEvent(GlobalSocketEvent event) {
    }

    /** Closes the signed-out user's connection. */
    public synchronized void clearSession() {
        closeSocket();
        // With the token gone, token() uses the DataManager's token until connect stores a new
        // one.
        accessToken = null;
    }

    private String token() {
        // A null or empty stored token falls back to the DataManager's, so the REST calls have a
        // token before connect and after clearSession.
        return TextUtils.isEmpty(accessToken) ? dataManager.getAccessToken() : accessToken;
    }

    /** Typing notices go nowhere either (the live channel carries only the server's events). */
    public void sendTyping(int conversationId, String text) {
    }

    /** Sends the message; the callback gets an "add" event (sent) or a "failed" event. */
    public void sendMessage(final MessageV2 message, final MessageSocketCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("conversationId", message.getConversationId());
        body.addProperty("messageText", message.getMessageText());
        body.addProperty("messageType", message.getMessageType());
        // Attachment fields are sent only with an uploaded URL. A message that has only a local
        // path is sent without them.
        if (!TextUtils.isEmpty(message.getMessageAttachmentUrl())) {
            body.addProperty("messageAttachmentUrl", message.getMessageAttachmentUrl());
            body.addProperty("messageAttachmentType", message.getMessageAttachmentType());
        }
        // The identifier key is always sent, and event() copies it into the callback event.
        body.addProperty("messageIdentifierKey", message.getMessageIdentifierKey());
        dataManager.sendChatMessage(token(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The event carries the same MessageV2 object that was passed in, with its
                    // status changed. The response body is not read.
                    message.setMessageStatus(MessageStatus.SENT.getStatus());
                    callback.onEvent(event("add", message));
                }, error -> {
                    // Any error marks the message NOT_SENT and reports "failed", also on the main
                    // thread.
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
        // Runs on IO with no switch to the main thread, since nothing is shown; errors are only
        // printed.
        dataManager.updateChatMessageStatus(token(), body)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                }, Throwable::printStackTrace);
    }

    /**
     * Builds the callback event: the type, the message itself, and its id, conversation id and
     * identifier key.
     */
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
