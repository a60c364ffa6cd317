/*
 * doInBackground runs the whole job on the AsyncTask's worker thread. It reads the Message's
 * Bundle, uploads at most the first file with a blocking DataManager call, and passes the parsed
 * record, the upload's link and the case id to the UploadCallback for saving. The callback must be
 * set through setCallback before execute, because every step after reading the bundle goes through
 * it.
 */
package co.valmera.app.ui.common.attachment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;

import co.valmera.app.data.DataManager;
import co.valmera.app.utils.ErrorLogger;

/**
 * Uploads the files of one AttachmentUploadService start (the "PARAM_BUNDLE" extra: PARAM_PHOTOS,
 * PARAM_ID, PARAM_NOTIF_TITLE, PARAM_API_TAG, PARAM_JSON_OBJECT), then hands the record and the
 * uploaded link to the service to save, and stops that start. Progress is shown as a notification
 * per api tag: 1 uploading, 2 done, 3 failed.
 */
public class AttachmentUploadTask extends AsyncTask<Message, Void, Void> {

    /** What the service does for the task. */
    public interface UploadCallback {
        void stopSelfWithId(int startId);

        /**
         * msgState is 1, 2 or 3 for uploading, done or failed. apiName here is the int
         * notification id the task derives from the tag, not the tag itself.
         */
        void showUploadNotification(int msgState, int apiName, String message, String fileName);

        Context getServiceContext();

        /**
         * Called on the worker thread with the first file; the task uploads whichever file it
         * returns, and its mime type decides the upload type.
         */
        File prepareFile(File file);

        void routeUploadRequest(int uploadFileType, JsonObject jsonObject, String apiName, String internalShareUrl, int caseId);
    }

    /** uploadFileType: no file, an image, a document. */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_DOCUMENT = 2;

    private final DataManager dataManager;
    private UploadCallback callback;

    public AttachmentUploadTask(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * Must be called before execute; doInBackground reads this field on the worker thread and
     * returns early while it is null.
     */
    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Message... messages) {
        Message message = messages[0];
        // arg1 carries the service's start id. It is read before anything can fail, so every later
        // path can stop the right start.
        final int startId = message.arg1;
        Bundle bundle = message.getData();
        // Without a bundle the start is stopped at once. Without a callback nothing can be called,
        // so the task only returns.
        if (bundle == null || callback == null) {
            if (callback != null) callback.stopSelfWithId(startId);
            return null;
        }
        // The defaults keep later steps working when extras are missing: an empty tag, a generic
        // title, and -1 as caseId.
        String apiTag = bundle.getString("PARAM_API_TAG", "");
        String title = bundle.getString("PARAM_NOTIF_TITLE", "Uploading");
        int caseId = bundle.getInt("PARAM_ID", -1);
        ArrayList<String> files = new ArrayList<>();
        if (bundle.getStringArrayList("PARAM_PHOTOS") != null) files.addAll(bundle.getStringArrayList("PARAM_PHOTOS"));
        // Documents are appended after photos, so when any photo is present it is the file that
        // gets uploaded.
        if (bundle.getStringArrayList("PARAM_DOCUMENTS") != null) files.addAll(bundle.getStringArrayList("PARAM_DOCUMENTS"));
        // One id is used for all three states of this tag and passed to the service with each of
        // them.
        int notificationId = apiTag.hashCode();
        // With no files, the title stands in for the file name in notifications. Otherwise the
        // first path's last segment is used, for example "photo.jpg" for "/sdcard/photo.jpg".
        String fileName = files.isEmpty() ? title : new File(files.get(0)).getName();
        try {
            // A missing or empty record gives an empty object. A string that isn't a JSON object
            // throws here and ends in the failed notice.
            JsonObject record = TextUtils.isEmpty(bundle.getString("PARAM_JSON_OBJECT"))
                    ? new JsonObject()
                    : JsonParser.parseString(bundle.getString("PARAM_JSON_OBJECT")).getAsJsonObject();
            String shareUrl = null;
            int uploadFileType = TYPE_NONE;
            if (!files.isEmpty()) {
                // The uploading notice appears only when there is a file; a record without files
                // goes straight to saving.
                callback.showUploadNotification(1, notificationId, title, fileName);
                // The first file's link is the record's attachment (a notification carries one image).
                File file = callback.prepareFile(new File(files.get(0)));
                String mimeType = mimeTypeOf(file);
                uploadFileType = mimeType.startsWith("image/") ? TYPE_IMAGE : TYPE_DOCUMENT;
                // Blocks this worker thread until the upload answers. An error or an empty result
                // throws and skips saving.
                JsonObject uploaded = dataManager.uploadAttachment(file, mimeType).blockingFirst();
                // A response without a usable url leaves shareUrl null. The record is still routed
                // for saving, just without a link.
                if (uploaded != null && uploaded.has("url") && !uploaded.get("url").isJsonNull()) {
                    shareUrl = uploaded.get("url").getAsString();
                }
            }
            // The done notice follows only if routing returns normally; an exception thrown from
            // it lands in the catch below.
            callback.routeUploadRequest(uploadFileType, record, apiTag, shareUrl, caseId);
            callback.showUploadNotification(2, notificationId, "Uploaded", fileName);
        } catch (Exception e) {
            // Any failure in parsing, preparing, uploading or routing ends here. It is logged and
            // turned into the failed notice instead of crashing the worker.
            ErrorLogger.logException(e);
            callback.showUploadNotification(3, notificationId, "Upload failed", fileName);
        }
        // Placed after the try, so the start is stopped after both success and failure.
        callback.stopSelfWithId(startId);
        return null;
    }

    /** The file's mime type from its extension, "application/octet-stream" when unknown. */
    public static String mimeTypeOf(File file) {
        String name = file.getName();
        // A name without a dot has no extension and gets the fallback type.
        int dot = name.lastIndexOf('.');
        // lastIndexOf takes the final extension: "report.final.PDF" gives "PDF", which is
        // lowercased to "pdf" before the lookup.
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type == null ? "application/octet-stream" : type;
    }
}
