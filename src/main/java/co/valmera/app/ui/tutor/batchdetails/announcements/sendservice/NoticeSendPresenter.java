/*
 * Turns one send request into a JSON announcement body and posts it. Each public send method
 * builds the shared fields through announcement, adds its own way of naming recipients (batch
 * codes, batch names or numeric batch ids), and hands the body to post. post needs onAttach to
 * have set the service first: the service both allows a post and is the Context for the local
 * broadcast of each announcement the server returns. A failed post is logged and rethrown so the
 * caller sees it.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.sendservice;

import android.app.Service;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.data.model.notices.history.NoticeHistoryModel;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Posts the announcements the sending service's task prepared: the note, the attachments already
 * uploaded (notices), and whether to text the students. It runs on the task's worker thread, so
 * each post waits for the server; a failure is logged and thrown on to the task. The announcements
 * sent are broadcast (announcement_broadcast_event) to the open batch screen.
 */
public class NoticeSendPresenter {

    private final DataManager dataManager;
    /**
     * Set by onAttach and cleared by onDetach; while it is null, post sends nothing.
     */
    private Service service;

    @Inject
    public NoticeSendPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void onAttach(Service service) {
        this.service = service;
    }

    public void onDetach() {
        service = null;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    /** To one batch (by code) or, with courseId set, to an online course; docs are attached too. */
    public void sendAnnouncementWithAttachments(int courseId, String batchCode, ArrayList<String> photos,
                                                ArrayList<String> documents, ArrayList<String> videos,
                                                ArrayList<Attachment> docs, String note, JsonArray notices,
                                                boolean sms, int exoPlayerFlag) {
        // A deep copy, so adding the docs below leaves the caller's notices array unchanged; the
        // task passes that same array to its notifications after the send. Null notices start an
        // empty list.
        JsonArray attachments = notices == null ? new JsonArray() : notices.deepCopy();
        if (docs != null) {
            // Gson serializes each Attachment by its fields, and the resulting objects go after
            // the uploaded files, so the list holds uploads first, then docs.
            attachments.addAll(new Gson().toJsonTree(docs).getAsJsonArray());
        }
        JsonObject body = announcement(courseId, note, attachments, sms);
        // A null batchCode gives an empty batchCodes array rather than a missing key.
        body.add("batchCodes", strings(batchCode));
        body.addProperty("exoPlayer", exoPlayerFlag);
        post(body);
    }

    public void sendAnnouncementByName(int courseId, String batchName, ArrayList<String> photos,
                                       ArrayList<String> documents, ArrayList<String> videos,
                                       String note, JsonArray notices, boolean sms) {
        JsonObject body = announcement(courseId, note, notices, sms);
        body.add("batchNames", strings(batchName));
        post(body);
    }

    /** To several batches by id; batchCount is how many were picked. */
    public void sendMultiAnnouncementByIds(int courseId, int batchCount, ArrayList<String> batchIds,
                                           ArrayList<String> batchNames, ArrayList<String> docPaths,
                                           String note, JsonArray notices, boolean sms) {
        JsonObject body = announcement(courseId, note, notices, sms);
        JsonArray ids = new JsonArray();
        for (String id : batchIds) {
            // Each id must be a decimal integer: "7" becomes the JSON number 7, while "12a" throws
            // NumberFormatException here, before post, which the task's catch reports as a failed
            // send.
            ids.add(Integer.valueOf(id));
        }
        body.add("batchIds", ids);
        post(body);
    }

    public void sendMultiAnnouncementToBatches(int batchCount, ArrayList<BatchBaseModel> batches,
                                               ArrayList<String> photos, ArrayList<String> documents,
                                               ArrayList<String> videos, String note, JsonArray notices,
                                               boolean sms) {
        // -1 keeps courseId out of the body, so this body names only the batches' codes.
        JsonObject body = announcement(-1, note, notices, sms);
        JsonArray codes = new JsonArray();
        for (BatchBaseModel batch : batches) {
            codes.add(batch.getBatchCode());
        }
        body.add("batchCodes", codes);
        post(body);
    }

    private static JsonObject announcement(int courseId, String note, JsonArray attachments, boolean sms) {
        JsonObject body = new JsonObject();
        // Only a positive id is sent; the task's default of -1 and a 0 both leave the key out.
        if (courseId > 0) {
            body.addProperty("courseId", courseId);
        }
        body.addProperty("description", note);
        // The array is added as it is, not copied, so the caller's notices become part of the
        // body.
        body.add("attachments", attachments == null ? new JsonArray() : attachments);
        body.addProperty("sendSms", sms);
        return body;
    }

    private static JsonArray strings(String value) {
        JsonArray array = new JsonArray();
        if (value != null) {
            array.add(value);
        }
        return array;
    }

    private void post(JsonObject body) {
        // Without an attached service there is no Context to broadcast with, so the request is
        // dropped without an error.
        if (service == null) {
            return;
        }
        try {
            // blockingFirst waits on this worker thread for the first response and rethrows a
            // failure as a RuntimeException, which the catch logs and passes on.
            NoticeHistoryModel sent = dataManager.sendAnnouncement(body).blockingFirst();
            // The open batch screen loads its announcements again, so it shows its own batch's copy.
            if (sent.getData() != null) for (NoticeHistoryItem notice : sent.getData()) {
                // One broadcast per returned item: a response holding three items sends three
                // intents, each carrying one item under param_new_announcement.
                LocalBroadcastManager.getInstance(service).sendBroadcast(new Intent("announcement_broadcast_event").putExtra("param_new_announcement", notice));
            }
        } catch (RuntimeException e) {
            Timber.e(e, "Announcement not sent");
            // Rethrown so the sending task shows its failure notification instead of the sent one.
            throw e;
        }
    }
}
