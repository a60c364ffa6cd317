/*
 * Drives a chat window: it loads pages of messages and the conversation through DataManager,
 * changes conversation settings on the server, prepares attachment messages for the window to
 * send, downloads and opens attachment files, and formats row texts. Each network call runs on the
 * io scheduler, reports on the ui scheduler and is added to the presenter's CompositeDisposable;
 * their results reach the view only while it is attached. The conversation, participant, paging
 * flags and organisation message count are shared state: fetchMessages refreshes them, the option
 * calls update the held Conversation in place, and createConversationAndSend needs setParticipant
 * first.
 */
package co.valmera.app.ui.common.chat.window;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.chat.DbMessage;
import co.valmera.app.data.model.chat.DbParticipant;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.model.chatV2.MessageStatus;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.common.download.listener.DownloadCallback;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.FileUtils;
import co.valmera.app.utils.StringUtils;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import rebus.permissionutils.PermissionEnum;

/**
 * A chat window's presenter: pages of messages (newest first), the conversation and its
 * participants, the conversation's options (replies, mute, clear, delete, leave), attachments
 * (sent through the window, downloaded here) and the formats the message rows show.
 */
public class ChatPresenter<V extends ChatView> extends BasePresenter<V> {

    /**
     * Page size asked of the server; a page of exactly this many messages means more may follow.
     */
    public static final int PAGE_SIZE = 30;
    /**
     * Layout of the server's message times, read by the row formatters; the quoted Z is matched as
     * a plain letter, so the pattern itself applies no zone.
     */
    public static final String API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /** The leave action of updateConversationStatus (the other action types are ChatView's). */
    public static final int ACTION_LEAVE = 6;

    private Conversation conversation;
    private DbParticipant participant;
    private ArrayList<DbMessage> localMessages = new ArrayList<>();
    /**
     * True while a fetchMessages request is pending; fetchConversationForUser does not set it.
     */
    private boolean loading;
    /**
     * Starts true so the first page may be asked for; each loaded page sets it again.
     */
    private boolean hasMoreMessages = true;
    /**
     * -1 means not yet known; setConversation and fetchMessages overwrite it only with a known
     * value.
     */
    private int orgCustomMessageCount = -1;

    @Inject
    public ChatPresenter(DataManager dataManager,
                         SchedulerProvider schedulerProvider,
                         CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
        // Only a positive count replaces the held one, so a conversation reporting 0 keeps an
        // earlier count: held 5, new conversation with 0, still 5.
        if (conversation != null && conversation.getOrgCustomMessagesCount() > 0) {
            orgCustomMessageCount = conversation.getOrgCustomMessagesCount();
        }
    }

    public DbParticipant getParticipant() {
        return participant;
    }

    public void setParticipant(DbParticipant participant) {
        this.participant = participant;
    }

    /** Messages kept on the device for this window (none until the server's arrive). */
    public void setLocalMessages(ArrayList<DbMessage> localMessages) {
        this.localMessages = localMessages;
    }

    public boolean isGroupConversation() {
        // False while no conversation is set.
        return conversation != null && conversation.getConversationType() == Analytics.ConversationType.GROUP.getValue();
    }

    public UserBaseModel getCurrentUser() {
        UserBaseModel user = getUserBaseModel();
        // The stored profile image URL is written into the returned model, so callers see the
        // current picture.
        user.setImageUrl(getDataManager().getImageUrl());
        return user;
    }

    public int getCurrentUserId() {
        return getDataManager().getUserId();
    }

    /** The chat socket signs in with the user's access token. */
    public String getSocketToken() {
        return getDataManager().getAccessToken();
    }

    public int getOrgCustomMessageCount() {
        return orgCustomMessageCount;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasMoreMessages() {
        return hasMoreMessages;
    }

    public PermissionEnum[] toPermissionArray(String... permissions) {
        return toPermissionEnums(permissions);
    }

    /**
     * A page of messages older than lastMessageId (-1: the newest page). A refresh also reloads
     * the conversation, its options and the pull-to-refresh spinner.
     */
    public void fetchMessages(boolean isRefresh, int conversationId, int lastMessageId) {
        // Raised before the request and lowered first thing in both callbacks, before the attached
        // check, so it never stays true after a finished request.
        loading = true;
        if (isRefresh) {
            getView().startRefreshing();
        }
        // A refresh sends null as the cursor, so lastMessageId is ignored and the newest page
        // comes back.
        compositeDisposable().add(getDataManager().getChatMessages(getDataManager().getAccessToken(), conversationId,
                        isRefresh ? null : lastMessageId, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().stopRefreshing();
                    ArrayList<MessageV2> messages = response.getData().getMessages();
                    // Example: 30 messages gives true, and one more page may be asked for (it may
                    // come back empty); 12 gives false, the start of the history is reached.
                    hasMoreMessages = messages.size() == PAGE_SIZE;
                    // -1 in the response means the server sent no count, so the held one stays.
                    if (response.getData().getOrgCustomMessagesCount() != -1) {
                        orgCustomMessageCount = response.getData().getOrgCustomMessagesCount();
                    }
                    // Only a refresh hands the view the conversation and logs the open; older
                    // pages only add messages.
                    if (isRefresh && response.getData().getConversation() != null) {
                        getView().onConversationSelected(response.getData().getConversation());
                        getView().trackChatOpened();
                    }
                    getView().onMessagesLoaded(isRefresh, messages);
                }, error -> {
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().stopRefreshing();
                    RetrofitException retrofitError = (RetrofitException) error;
                    // No network shows the offline banner, whatever the request; otherwise a
                    // failed first load with no conversation yet leaves the window nothing to
                    // show, so setup fails; any other error goes to the shared handler.
                    if (retrofitError.getKind() == RetrofitException.Kind.NETWORK) {
                        getView().showOfflineBanner(true);
                    } else if (isRefresh && conversation == null) {
                        getView().onChatSetupFailed();
                    } else {
                        handleError(retrofitError, null, "API_CHAT_MESSAGES");
                    }
                }));
    }

    /** Reloads the conversation after a change elsewhere (group info). */
    public void refreshConversation(int conversationId) {
        // The same call as a first load: a refresh, whose cursor is ignored.
        fetchMessages(true, conversationId, -1);
    }

    /**
     * Opens the conversation with a user: its messages when there is one, else an empty window
     * whose first message creates it.
     */
    public void fetchConversationForUser(int userId) {
        getView().startRefreshing();
        compositeDisposable().add(getDataManager().getConversationWithUser(getDataManager().getAccessToken(), userId, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().stopRefreshing();
                    Conversation found = response.getData().getConversation();
                    if (found == null) {
                        getView().onChatReady();
                    } else {
                        getView().onConversationSelected(found);
                        ArrayList<MessageV2> messages = response.getData().getMessages();
                        // Same paging rule as fetchMessages: a full page means more may follow.
                        hasMoreMessages = messages.size() == PAGE_SIZE;
                        getView().onMessagesLoaded(true, messages);
                    }
                    // Runs in both branches, after the messages, if any, are shown.
                    getView().applyDefaultText();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().stopRefreshing();
                    // Any failure, network or not, ends in onChatSetupFailed, unlike
                    // fetchMessages, which shows the offline banner for network errors.
                    getView().onChatSetupFailed();
                }));
    }

    public void fetchChatUsers(int conversationId) {
        compositeDisposable().add(getDataManager().getChatUsers(getDataManager().getAccessToken(), conversationId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        getView().onChatUsersUpdated(response.getData().getUsers());
                    }
                }, error -> {
                    if (isViewAttached()) {
                        handleError((RetrofitException) error, null, "API_CHAT_USERS");
                    }
                }));
    }

    /**
     * Creates the one-to-one conversation with the window's participant, sends the first message
     * in it (text, or an uploaded attachment's URL) and opens it.
     */
    public void createConversationAndSend(String text, String attachmentUrl, MessageV2 message,
                                          int conversationSource, int conversationSourceId) {
        // Without a participant there is no one to start a conversation with, so setup fails
        // before any request.
        if (participant == null) {
            getView().onChatSetupFailed();
            return;
        }
        JsonObject conversationRequest = new JsonObject();
        conversationRequest.addProperty("conversationType", Analytics.ConversationType.ONE_2_ONE.getValue());
        JsonArray participants = new JsonArray();
        // Only the participant's id is listed.
        participants.add(participant.getUserId());
        conversationRequest.add("participantIds", participants);
        conversationRequest.addProperty("conversationSource", conversationSource);
        conversationRequest.addProperty("sourceId", conversationSourceId);
        getView().startRefreshing();
        compositeDisposable().add(getDataManager().createConversation(getDataManager().getAccessToken(), conversationRequest)
                .flatMap(created -> {
                    int conversationId = created.getConversationDetail().conversationId;
                    JsonObject first = new JsonObject();
                    first.addProperty("conversationId", conversationId);
                    first.addProperty("messageText", text);
                    if (TextUtils.isEmpty(attachmentUrl)) {
                        // Type 1 is plain text, type 2 an attachment whose type comes from the
                        // window's message when given, else from the URL's extension, e.g. .pdf
                        // gives application/pdf.
                        first.addProperty("messageType", 1);
                    } else {
                        first.addProperty("messageType", 2);
                        first.addProperty("messageAttachmentUrl", attachmentUrl);
                        first.addProperty("messageAttachmentType", message != null ? message.getMessageAttachmentType() : getMimeTypeFromPath(attachmentUrl));
                    }
                    if (message != null) {
                        // The window's identifier key goes with the first message whenever a
                        // message is given, text or attachment.
                        first.addProperty("messageIdentifierKey", message.getMessageIdentifierKey());
                    }
                    return getDataManager().sendChatMessage(getDataManager().getAccessToken(), first)
                            .map(sent -> conversationId);
                })
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(conversationId -> {
                    if (isViewAttached()) {
                        // A refresh loads the new conversation with its first message and stops
                        // the spinner started above.
                        fetchMessages(true, conversationId, -1);
                    }
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().stopRefreshing();
                    handleError((RetrofitException) error, null, "API_CREATE_CONVERSATION");
                }));
    }

    /**
     * Turns replies off or on (action 5, status 1 off), clears the chat for this user (3), deletes
     * the group (1) or leaves it (ACTION_LEAVE).
     */
    public void updateConversationStatus(int conversationId, int status, int actionType) {
        JsonObject update = new JsonObject();
        update.addProperty("conversationId", conversationId);
        update.addProperty("status", status);
        update.addProperty("actionType", actionType);
        getView().showLoading();
        compositeDisposable().add(getDataManager().updateConversationStatus(getDataManager().getAccessToken(), update)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // Only action 5 changes a field of the held conversation, so the replies-off
                    // state is current without a reload; other actions leave it as it is.
                    if (actionType == 5 && conversation != null) {
                        conversation.setTurnOffReplyStatus(status);
                    }
                    // Leaving has its own view callback; every other action reports its type and
                    // status.
                    if (actionType == ACTION_LEAVE) {
                        getView().onGroupLeft();
                    } else {
                        getView().onConversationAction(actionType, status);
                    }
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError((RetrofitException) error, null, "API_CONVERSATION_STATUS");
                }));
    }

    public void updateMuteStatus(int conversationId, int mute) {
        JsonObject update = new JsonObject();
        update.addProperty("conversationId", conversationId);
        update.addProperty("mute", mute);
        compositeDisposable().add(getDataManager().updateConversationMute(getDataManager().getAccessToken(), update)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    if (conversation != null && conversation.getPermissions() != null) {
                        // The held conversation mirrors the new mute value when it has
                        // permissions.
                        conversation.getPermissions().setMute(mute);
                    }
                    // 4 is the action code the view gets for mute changes, with the mute value as
                    // the status.
                    getView().onConversationAction(4, mute);
                }, error -> {
                    if (isViewAttached()) {
                        handleError((RetrofitException) error, null, "API_CONVERSATION_MUTE");
                    }
                }));
    }

    /** The window marks the rows deleted at once; this tells the server. */
    public void deleteMessages(int conversationId, List<Integer> messageIds) {
        JsonObject delete = new JsonObject();
        delete.addProperty("conversationId", conversationId);
        JsonArray ids = new JsonArray();
        // Each id is copied into a JSON array; an empty list sends an empty array.
        for (Integer id : messageIds) {
            ids.add(id);
        }
        delete.add("messageIds", ids);
        compositeDisposable().add(getDataManager().deleteChatMessages(getDataManager().getAccessToken(), delete)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        // Action 2 reports how many messages were deleted: 3 ids give status 3.
                        getView().onConversationAction(2, messageIds.size());
                    }
                }, error -> {
                    if (isViewAttached()) {
                        handleError((RetrofitException) error, null, "API_DELETE_MESSAGES");
                    }
                }));
    }

    /**
     * Sends a file: requestCode 1221 is a voice note, 1234 an (edited) image, 4321 a document.
     * The window shows it at once and SendChatMessageService uploads and sends it.
     */
    public void uploadAttachment(File file, int requestCode, String caption) {
        MessageV2 payload = new MessageV2();
        // Type 2 marks an attachment; the row starts as NOT_SENT with its local path and no URL.
        payload.setMessageType(2);
        payload.setMessageText(caption);
        payload.setMessageAttachmentLocalPath(file.getAbsolutePath());
        String mimeType = getMimeTypeFromPath(file.getAbsolutePath());
        if (TextUtils.isEmpty(mimeType)) {
            // Used only when the extension tells nothing: 1221 gives audio/mp4, 1234 gives
            // image/jpeg, any other code (sendPendingAttachment passes 0) gives
            // application/octet-stream.
            mimeType = requestCode == 1221 ? "audio/mp4" : requestCode == 1234 ? "image/jpeg" : "application/octet-stream";
        }
        payload.setMessageAttachmentType(mimeType);
        payload.setMessageStatus(MessageStatus.NOT_SENT.getStatus());
        payload.setMessageTime(getView().getCurrentGmtTime());
        UserBaseModel user = getCurrentUser();
        payload.setUserId(user.getId());
        payload.setUserName(user.getName());
        payload.setUserImageUrl(user.getImageUrl());
        // Without a conversation the payload carries no conversation id.
        if (conversation != null) {
            payload.setConversationId(conversation.getConversationId());
        }
        getView().sendAttachmentMessage(payload);
    }

    /** Sends again an attachment whose upload failed (after the window reloaded its messages). */
    public void sendPendingAttachment(int latestMessageId, String localPath) {
        File file = new File(localPath);
        // A missing file ends here with a toast; nothing is sent.
        if (!file.exists()) {
            getView().showToast("The file to send is no longer on this device");
            return;
        }
        // Resent with no caption and request code 0, so the type comes from the path alone or
        // falls back to the generic binary type.
        uploadAttachment(file, 0, "");
    }

    // Attachments of the message rows.

    public void saveDownloadedFilePath(int messageId, String path) {
        // The path is stored per message id; getDownloadedFilePath and hasLocalAttachment read it
        // back.
        getDataManager().setChatAttachmentPath(messageId, path);
    }

    public String getDownloadedFilePath(int messageId) {
        return getDataManager().getChatAttachmentPath(messageId);
    }

    /** Whether the message's file is on this device: sent from here, or downloaded. */
    public boolean hasLocalAttachment(MessageV2 message) {
        String path = getDownloadedFilePath(message.getMessageId());
        // A stored path counts only while the file still exists.
        return path != null && new File(path).exists();
    }

    public boolean hasAttachmentUrl(MessageV2 message) {
        return !TextUtils.isEmpty(message.getMessageAttachmentUrl());
    }

    public String getAttachmentMimeType(MessageV2 message) {
        if (!TextUtils.isEmpty(message.getMessageAttachmentType())) {
            return message.getMessageAttachmentType();
        }
        // The stored type wins; otherwise it is guessed from the URL, which gives an empty string
        // when the type is unknown or there is no URL.
        return getMimeTypeFromPath(message.getMessageAttachmentUrl());
    }

    /** "image/png" for ".../a.png"; "" when the extension is unknown. */
    public String getMimeTypeFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        // getFileExtensionFromUrl returns an empty result for some names, such as ones with
        // spaces, so the text after the last dot is used instead: "my notes.PDF" gives "PDF",
        // lowercased below to "pdf".
        if (TextUtils.isEmpty(extension) && path.lastIndexOf('.') >= 0) {
            extension = path.substring(path.lastIndexOf('.') + 1);
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
        // Unknown extensions and paths without any dot end as an empty string, never null.
        return mimeType == null ? "" : mimeType;
    }

    /** A small version of an uploaded image, for the row until the full one is downloaded. */
    public String getThumbnailUrl(String url) {
        if (url != null && url.contains("/upload/")) {
            // Example: ".../upload/v1/a.jpg" becomes ".../upload/w_200,q_30/v1/a.jpg"; URLs
            // without that segment, and null, come back unchanged.
            return url.replace("/upload/", "/upload/w_200,q_30/");
        }
        return url;
    }

    /**
     * Saves the file at url on the device; the callback hears the saved path. It goes to the
     * attachments folder, where the rows look for a downloaded file (FileStorageHelper).
     */
    public void downloadAttachment(String url, DownloadCallback callback) {
        // Files go under the app's external files folder, in attachments.
        File folder = new File(getView().getContext().getExternalFilesDir(null), "attachments");
        String name = Uri.parse(url).getLastPathSegment();
        if (name != null) {
            // Only the last path segment is kept, and File.getName strips any directory part left
            // in it: ".../files/report.pdf" gives "report.pdf".
            name = new File(name).getName();
        }
        // An empty, "." or ".." name is replaced by the URL's hash code, so the target is always a
        // file directly in the folder.
        File target = new File(folder, TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)
                ? String.valueOf(url.hashCode()) : name);
        compositeDisposable().add(getDataManager().downloadFile(url, target)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(file -> callback.onSuccess(file.getAbsolutePath()),
                        error -> {
                            ErrorLogger.log(error);
                            // The failure message falls back to the URL when the error carries
                            // none.
                            callback.onFailure(error.getMessage() == null ? url : error.getMessage());
                        }));
    }

    /**
     * Opens the message's file: the downloaded copy, else the link. A file sent from here that
     * never reached the server is offered for sending again.
     */
    public void openAttachment(MessageV2 message) {
        // An attachment with a local path, no URL and NOT_SENT status was never uploaded, so the
        // view is told to retry it and the messages are reloaded instead of opening anything.
        if (!hasAttachmentUrl(message) && !TextUtils.isEmpty(message.getMessageAttachmentLocalPath())
                && message.getMessageStatus() == MessageStatus.NOT_SENT.getStatus()) {
            getView().onMessageRetry(message);
            fetchMessages(true, message.getConversationId(), -1);
            return;
        }
        String path = getDownloadedFilePath(message.getMessageId());
        // A downloaded file goes to the other app through the FileProvider: a file:// Uri would throw.
        Uri uri = path != null && new File(path).exists()
                ? FileUtils.getFileUri(getView().getContext(), new File(path))
                : Uri.parse(message.getMessageAttachmentUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type lets the system choose an app; the read grant lets that app open the
        // provider Uri.
        intent.setDataAndType(uri, getAttachmentMimeType(message));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // startActivity throws when no app handles the type; that becomes a toast.
        try {
            getView().getActivity().startActivity(intent);
        } catch (RuntimeException e) {
            getView().showToast("No app can open this file");
        }
    }

    public void openDoodle(String path) {
        getView().openDoodleEditor(path);
    }

    // The row texts.

    /** A message's time, "03:45 PM". */
    public String getFormattedTime(String messageTime) {
        return StringUtils.formatDate(messageTime, API_DATE_FORMAT, "hh:mm a");
    }

    /** A message's day, "04 May 2020", the header of a day's rows. */
    public String getFormattedDate(String messageTime) {
        return StringUtils.formatDate(messageTime, API_DATE_FORMAT, "dd MMM yyyy");
    }

    /** A sender's name over a group message; "Unknown" when the server sent none. */
    public String getSenderDisplayName(String userName) {
        // A name of only spaces is not empty, so it comes back as an empty string after the trim.
        return TextUtils.isEmpty(userName) ? "Unknown" : userName.trim();
    }
}
