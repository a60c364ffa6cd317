package co.valmera.app.ui.common.chat.window;

import androidx.appcompat.app.AppCompatActivity;

import co.valmera.app.data.model.chatV2.ChatUser;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat window: one conversation's messages, its participants and its options. Messages go out
 * over the chat socket; attachments through SendChatMessageService.
 */
public interface ChatView extends MvpView {

    /** The conversation was loaded (or reloaded); the window rebuilds its header and options. */
    void onConversationSelected(Conversation conversation);

    /** A page of messages, newest first; isRefresh replaces the list, else it is older ones. */
    void onMessagesLoaded(boolean isRefresh, ArrayList<MessageV2> messages);

    void onChatUsersUpdated(List<ChatUser> participants);

    /**
     * An action on the conversation succeeded: 1 group deleted, 2 messages deleted, 3 chat
     * cleared, 4 mute (value 1 muted), 5 replies (value 1 turned off).
     */
    void onConversationAction(int actionType, int value);

    void onGroupLeft();

    /** There is no conversation with the user yet; the first message creates it. */
    void onChatReady();

    void onChatSetupFailed();

    void startRefreshing();

    void stopRefreshing();

    void showOfflineBanner(boolean shouldHide);

    void trackChatOpened();

    void applyDefaultText();

    /** An attachment message to upload and send (through SendChatMessageService). */
    void sendAttachmentMessage(MessageV2 payload);

    void onMessageRetry(MessageV2 messageV2);

    void openDoodleEditor(String originalFilePath);

    void goBack();

    /** Now, in the API's GMT pattern, for an outgoing message's time. */
    String getCurrentGmtTime();

    /** A fresh key matching an outgoing message to the server's echo of it. */
    String generateIdentifierKey();

    AppCompatActivity getActivity();
}
