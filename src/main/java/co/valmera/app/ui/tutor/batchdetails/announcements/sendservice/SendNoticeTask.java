/*
 * Reads the send request from the message bundle, uploads each local file one after another, then
 * picks one listener send method by which recipients the bundle names. Everything runs in
 * doInBackground on the AsyncTask worker, so the uploads and the send block in turn. The listener
 * supplies file preparation, the send, the notifications and the closing finishService call. The
 * names, mimeTypes and notices lists grow as files finish and are passed to every notification, so
 * each one shows the state so far.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.sendservice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.common.attachment.AttachmentUploadTask;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Sends one announcement off the main thread for SendNewNoticeService. The message's data bundle
 * says what to send; arg1 is the service's startId, handed back through finishService. Attachment
 * files are passed through the listener's prepareAttachment, uploaded and listed (name and link)
 * in the notices array, and
 * the progress is shown with showNotification (1 sending, 2 sent, 3 failed).
 */
public class SendNoticeTask extends AsyncTask<Message, Void, Void> {

    /** Bundle keys the starter of SendNewNoticeService fills in "param_bundle". */
    public static final String PARAM_COURSE_ID = "param_course_id";
    public static final String PARAM_BATCH_CODE = "param_batch_code";
    public static final String PARAM_BATCH_NAME = "param_batch_name";
    /**
     * String ids; each is parsed to an integer when the body is built.
     */
    public static final String PARAM_BATCH_IDS = "param_batch_ids";
    public static final String PARAM_BATCH_NAMES = "param_batch_names";
    /**
     * Parcelable BatchBaseModel list; when non-empty it wins over every other recipient key.
     */
    public static final String PARAM_BATCHES = "param_batches";
    public static final String PARAM_PHOTOS = "param_photos";
    public static final String PARAM_DOCUMENTS = "param_documents";
    public static final String PARAM_VIDEOS = "param_videos";
    /**
     * Used only when a single batch code is the recipient.
     */
    public static final String PARAM_DOC_ATTACHMENTS = "param_doc_attachments";
    public static final String PARAM_NOTE = "param_note";
    public static final String PARAM_SMS = "param_sms";
    /**
     * Copied into the body as exoPlayer; 0 when absent.
     */
    public static final String PARAM_EXO_PLAYER = "param_exo_player";

    /**
     * Every method is called from doInBackground, on the worker thread, not the main thread.
     */
    public interface SendNoticeListener {
        void sendAnnouncementWithAttachments(int courseId, String batchCode, ArrayList<String> photos, ArrayList<String> documents, ArrayList<String> videos, ArrayList<Attachment> docArrayList, String note, JsonArray notices, boolean sms, int exoPlayerFlag);

        void sendMultiAnnouncementByIds(int courseID, int batchCount, ArrayList<String> batchID, ArrayList<String> batchNames, ArrayList<String> docPath, String note, JsonArray notices, boolean sms);

        void sendAnnouncementByName(int courseId, String batchName, ArrayList<String> photos, ArrayList<String> documents, ArrayList<String> videos, String note, JsonArray notices, boolean sms);

        void sendMultiAnnouncementToBatches(int batchCount, ArrayList<BatchBaseModel> batchBaseModels, ArrayList<String> photoFiles, ArrayList<String> docFiles, ArrayList<String> videoFiles, String note, JsonArray notices, boolean sms);

        /**
         * May return a different file than it is given; the returned file's name and content are
         * what get uploaded.
         */
        File prepareAttachment(File file);

        /**
         * Called with 1 once before each upload and once more before the send, then with 2 or 3;
         * the lists passed hold only the files done so far.
         */
        void showNotification(boolean atleastOneAttachment, int format, int currentID, ArrayList<BatchBaseModel> batches, ArrayList<String> docPath, ArrayList<String> docNames, ArrayList<String> docMimeTypes, String note, JsonArray notices);

        /**
         * Called once for every message that passes the first checks, after a failure too.
         */
        void finishService(int startId);
    }

    private final DataManager dataManager;
    /**
     * Must be set before execute; without it doInBackground returns at once.
     */
    private SendNoticeListener listener;

    public SendNoticeTask(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void setListener(SendNoticeListener listener) {
        this.listener = listener;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    @Override
    protected Void doInBackground(Message... messages) {
        // This return comes before the try, so finishService is not called for this startId.
        if (messages == null || messages.length == 0 || listener == null) {
            return null;
        }
        Message message = messages[0];
        // The service's startId, given back unchanged in finishService.
        int startId = message.arg1;
        Bundle data = message.getData() == null ? new Bundle() : message.getData();
        // The remainder by Integer.MAX_VALUE lies between 0 and Integer.MAX_VALUE - 1, so the cast
        // never turns negative; the same id goes to every showNotification call of this send.
        int notificationId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);

        // -1 when absent; NoticeSendPresenter.announcement sends courseId only when it is
        // positive.
        int courseId = data.getInt(PARAM_COURSE_ID, -1);
        String batchCode = data.getString(PARAM_BATCH_CODE);
        String batchName = data.getString(PARAM_BATCH_NAME);
        // list turns a missing key into an empty list, so the checks and addAll calls below never
        // meet null.
        ArrayList<String> batchIds = list(data.getStringArrayList(PARAM_BATCH_IDS));
        ArrayList<String> batchNames = list(data.getStringArrayList(PARAM_BATCH_NAMES));
        ArrayList<BatchBaseModel> batches = data.getParcelableArrayList(PARAM_BATCHES);
        if (batches == null) batches = new ArrayList<>();
        ArrayList<String> photos = list(data.getStringArrayList(PARAM_PHOTOS));
        ArrayList<String> documents = list(data.getStringArrayList(PARAM_DOCUMENTS));
        ArrayList<String> videos = list(data.getStringArrayList(PARAM_VIDEOS));
        ArrayList<Attachment> docAttachments = data.getParcelableArrayList(PARAM_DOC_ATTACHMENTS);
        if (docAttachments == null) docAttachments = new ArrayList<>();
        String note = data.getString(PARAM_NOTE, "");
        boolean sms = data.getBoolean(PARAM_SMS, false);
        int exoPlayerFlag = data.getInt(PARAM_EXO_PLAYER, 0);

        // Photos, then documents, then videos: this is both the upload order and the order of
        // notices.
        ArrayList<String> allFiles = new ArrayList<>();
        allFiles.addAll(photos);
        allFiles.addAll(documents);
        allFiles.addAll(videos);
        boolean hasAttachments = !allFiles.isEmpty();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> mimeTypes = new ArrayList<>();
        JsonArray notices = new JsonArray();
        try {
            // Each local file is prepared and listed with its name and kind before the post.
            for (String path : allFiles) {
                listener.showNotification(hasAttachments, 1, notificationId, batches, allFiles, names, mimeTypes, note, notices);
                File file = listener.prepareAttachment(new File(path));
                // photos is checked first, so a path listed as both photo and video is typed
                // image; anything in neither list is a document. A path listed twice is uploaded
                // twice.
                String type = photos.contains(path) ? "image" : videos.contains(path) ? "video" : "document";
                // The name comes from the prepared file, which may differ from the picked path's
                // name.
                names.add(file.getName());
                mimeTypes.add(type);
                JsonObject notice = new JsonObject();
                notice.addProperty("fileName", file.getName());
                // The upload blocks until the server answers and the url element is taken from its
                // reply; the MIME type comes from mimeTypeOf, apart from the type label.
                notice.add("url", dataManager.uploadAttachment(file, AttachmentUploadTask.mimeTypeOf(file)).blockingFirst().get("url"));
                notice.addProperty("type", type);
                notices.add(notice);
            }
            // Shown once more after the last upload, since the loop shows the state before each
            // file; with no files this is the only sending notice.
            listener.showNotification(hasAttachments, 1, notificationId, batches, allFiles, names, mimeTypes, note, notices);
            // Recipient priority is the batches list, then batch ids, then a single batch code,
            // with the batch name as the fallback; only the first present is used. With nothing
            // given, the name branch runs with a null name.
            if (!batches.isEmpty()) {
                listener.sendMultiAnnouncementToBatches(batches.size(), batches, photos, documents, videos, note, notices, sms);
            } else if (!batchIds.isEmpty()) {
                // allFiles fills the docPath slot, so every local path goes along, whatever its
                // kind.
                listener.sendMultiAnnouncementByIds(courseId, batchIds.size(), batchIds, batchNames, allFiles, note, notices, sms);
            } else if (batchCode != null) {
                // Only this branch passes docAttachments and exoPlayerFlag; the other branches
                // drop them.
                listener.sendAnnouncementWithAttachments(courseId, batchCode, photos, documents, videos, docAttachments, note, notices, sms, exoPlayerFlag);
            } else {
                listener.sendAnnouncementByName(courseId, batchName, photos, documents, videos, note, notices, sms);
            }
            listener.showNotification(hasAttachments, 2, notificationId, batches, allFiles, names, mimeTypes, note, notices);
        } catch (RuntimeException e) {
            // Any RuntimeException from preparing, uploading or sending lands here, including a
            // failed post rethrown by the presenter; files uploaded before it keep their entries
            // in notices.
            listener.showNotification(hasAttachments, 3, notificationId, batches, allFiles, names, mimeTypes, note, notices);
        } finally {
            // Runs after success or failure, so the service learns that this startId is done.
            listener.finishService(startId);
        }
        return null;
    }

    private static ArrayList<String> list(ArrayList<String> values) {
        return values == null ? new ArrayList<String>() : values;
    }
}
