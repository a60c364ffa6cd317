/*
 * Runs once per service start on a background thread. It reads the message and receiver from the
 * Message's data bundle, uploads the local file with a blocking call, writes the returned url into
 * the message and reports through the ResultReceiver. The start id travels in Message.arg1 and
 * goes to stopSelfWithId after the result is sent, so each start is stopped only after its own
 * upload.
 */
package co.valmera.app.ui.common.chat;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.io.File;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.ui.common.attachment.AttachmentUploadTask;
import co.valmera.app.utils.ErrorLogger;

/**
 * Uploads the local attachment of one chat message (the "param_bundle" extra of
 * SendChatMessageService: "param_message" and "param_result_receiver"), then returns the message,
 * now carrying the attachment's link, to the chat window with result code 1 so it is sent; code 2
 * when the upload failed. The service start is stopped either way.
 */
public class SendChatMessageTask extends AsyncTask<Message, Void, Void> {

    public static final int RESULT_UPLOADED = 1;
    public static final int RESULT_FAILED = 2;

    /** What the service does for the task. */
    public interface SendMessageCallback {
        void stopSelfWithId(int startId);
    }

    private final DataManager dataManager;
    private SendMessageCallback callback;

    public SendChatMessageTask(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void setCallback(SendMessageCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Message... messages) {
        Message message = messages[0];
        Bundle bundle = message.getData();
        ResultReceiver receiver = bundle == null ? null : (ResultReceiver) bundle.getParcelable("param_result_receiver");
        MessageV2 payload = bundle == null ? null : (MessageV2) bundle.getParcelable("param_message");
        // Stays RESULT_FAILED unless a url comes back or one is already set. A missing bundle, or
        // a message with neither a local path nor a url, ends as failed.
        int resultCode = RESULT_FAILED;
        try {
            if (payload != null) {
                String localPath = payload.getMessageAttachmentLocalPath();
                if (!TextUtils.isEmpty(localPath)) {
                    File file = new File(localPath);
                    // blockingFirst waits on this worker thread. An upload error is thrown here
                    // and caught below, so the failed code stays.
                    JsonObject uploaded = dataManager.uploadAttachment(file, AttachmentUploadTask.mimeTypeOf(file)).blockingFirst();
                    // A response without a url, or with a JSON null one, counts as failed and
                    // leaves the message's url as it was.
                    if (uploaded != null && uploaded.has("url") && !uploaded.get("url").isJsonNull()) {
                        payload.setMessageAttachmentUrl(uploaded.get("url").getAsString());
                        resultCode = RESULT_UPLOADED;
                    }
                } else if (!TextUtils.isEmpty(payload.getMessageAttachmentUrl())) {
                    // Already uploaded (a forwarded attachment): nothing to upload.
                    resultCode = RESULT_UPLOADED;
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        // Without a bundle there is no receiver, so nothing is reported, but the start is still
        // stopped below.
        if (receiver != null) {
            Bundle result = new Bundle();
            // The message goes back even on failure; it is null when the bundle held none.
            result.putParcelable("message", payload);
            receiver.send(resultCode, result);
        }
        if (callback != null) {
            callback.stopSelfWithId(message.arg1);
        }
        return null;
    }
}
