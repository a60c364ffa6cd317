/*
 * Each report method builds a small JSON body and hands post() a Runnable that sends it and waits
 * with blockingFirst, so the calling thread blocks until the server answers. post() sends nothing
 * while the user is logged out. updateTime and updateTimeOnQuit share one piece of state, the last
 * position saved through the data manager as a JSON string. updateTime writes it, and
 * updateTimeOnQuit reads it back, marks it final and clears it. onAttach and onDetach set and
 * clear the held Service.
 */
package co.valmera.app.ui.common.jwplayer.updatesubscriberservice;

import android.app.Service;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.jwplayer.SubscriberData;
import co.valmera.app.utils.ErrorLogger;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import javax.inject.Inject;

/**
 * Reports what a student watches: views, watch time and the last position of each video, and the
 * course subscriber's activity. Runs on the service's worker thread, one request at a time, so
 * each call waits for the server; a failed report is logged and dropped.
 */
public class SubscriberUpdatePresenter {

    private final DataManager dataManager;
    private Service service;

    @Inject
    public SubscriberUpdatePresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void onAttach(Service service) {
        this.service = service;
    }

    public void onDetach() {
        service = null;
    }

    /** count more views of the video, as of timeStamp. */
    public void incrementCount(String videoId, String timeStamp, int count) {
        JsonObject view = new JsonObject();
        view.addProperty("videoId", videoId);
        view.addProperty("timeStamp", timeStamp);
        view.addProperty("count", count);
        post(() -> dataManager.postVideoViews(dataManager.getAccessToken(), view).blockingFirst());
    }

    /** duration milliseconds more watched, with the position reached. */
    public void updateDuration(String videoId, String timeStamp, long duration, long lastSeek) {
        JsonObject watched = new JsonObject();
        watched.addProperty("videoId", videoId);
        watched.addProperty("timeStamp", timeStamp);
        watched.addProperty("duration", duration);
        watched.addProperty("lastSeek", lastSeek);
        post(() -> dataManager.postVideoWatchTime(dataManager.getAccessToken(), watched).blockingFirst());
    }

    /**
     * The position reached; it is also kept on the device until the player quits, when
     * updateTimeOnQuit reports it as the final one.
     */
    public void updateTime(String videoId, String timeStamp, long lastSeek) {
        JsonObject position = new JsonObject();
        position.addProperty("videoId", videoId);
        position.addProperty("timeStamp", timeStamp);
        position.addProperty("lastSeek", lastSeek);
        // The position is saved before the post, so it survives a failed or skipped report and can
        // still be sent as final on quit.
        dataManager.setLastVideoPosition(position.toString());
        post(() -> dataManager.postVideoPosition(dataManager.getAccessToken(), position).blockingFirst());
    }

    /** Reports the last kept position as final, then forgets it; nothing when none is kept. */
    public void updateTimeOnQuit() {
        String kept = dataManager.getLastVideoPosition();
        // This is null when no position was saved or a previous quit already cleared it, so a
        // second quit sends nothing.
        if (kept == null) {
            return;
        }
        JsonObject position = new Gson().fromJson(kept, JsonObject.class);
        // The parsed body keeps the videoId, timeStamp and lastSeek that updateTime wrote; only
        // isFinal is added.
        position.addProperty("isFinal", 1);
        post(() -> dataManager.postVideoPosition(dataManager.getAccessToken(), position).blockingFirst());
        // The position is cleared once post returns, whether the report went out, failed or was
        // skipped while logged out, because post never lets a RuntimeException through.
        dataManager.setLastVideoPosition(null);
    }

    /** A course subscriber's activity on a content (watched, seeked ...); null sends nothing. */
    public void updateSubscriberData(SubscriberData subscriberData) {
        if (subscriberData == null) {
            return;
        }
        // The body's keys are SubscriberData's fields as Gson serialises them.
        JsonObject activity = new Gson().toJsonTree(subscriberData).getAsJsonObject();
        post(() -> dataManager.postSubscriberActivity(dataManager.getAccessToken(), activity).blockingFirst());
    }

    private void post(Runnable report) {
        if (!dataManager.isLoggedIn()) {
            return;
        }
        try {
            report.run();
        } catch (RuntimeException e) {
            ErrorLogger.log(e);
        }
    }
}
