package co.valmera.app.ui.common.attachment;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Saves what the upload service's files belong to, once they are uploaded: a homework (new, or a
 * submission's update), a free resources folder, or a notification (new or edited). The outcome is
 * posted as a notification on the service's silent channel, one per apiName.
 */
public class AttachmentUploadPresenter {

    private static final String CHANNEL = "notifications_silent";

    private final DataManager dataManager;
    private final SchedulerProvider schedulerProvider;
    private final CompositeDisposable compositeDisposable;
    private Service service;

    @Inject
    public AttachmentUploadPresenter(DataManager dataManager,
                                     SchedulerProvider schedulerProvider,
                                     CompositeDisposable compositeDisposable) {
        this.dataManager = dataManager;
        this.schedulerProvider = schedulerProvider;
        this.compositeDisposable = compositeDisposable;
    }

    public void onAttach(Service service) {
        this.service = service;
    }

    public void onDetach() {
        compositeDisposable.clear();
        service = null;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    /** A student's homework submission (or a tutor's homework) changed, with its new files. */
    public void updateHomework(int uploadFileType, JsonObject homework, String apiName, String internalShareUrl) {
        withShareUrl(homework, internalShareUrl);
        save(dataManager.updateHomeworkWithAttachments(dataManager.getAccessToken(), homework), apiName, "Homework updated", () -> {
            ActivityTracker.getInstance().register(service);
            Analytics.logEvent("Homework Update");
        });
    }

    public void createTutorHomework(int uploadFileType, JsonObject homework, String apiName, String internalShareUrl) {
        withShareUrl(homework, internalShareUrl);
        save(dataManager.createHomeworkWithAttachments(dataManager.getAccessToken(), homework), apiName, "Homework created", null);
    }

    public void createFreeResourceFolder(int uploadFileType, JsonObject folder, String apiName, String internalShareUrl) {
        withShareUrl(folder, internalShareUrl);
        boolean isSubfolder = folder.has("parentFolderId") && !folder.get("parentFolderId").isJsonNull()
                && folder.get("parentFolderId").getAsInt() > 0;
        save(dataManager.createResourceFolder(dataManager.getAccessToken(), folder), apiName, "Folder added", () -> {
            ActivityTracker.getInstance().register(service);
            Analytics.logEvent("Free Resource Folder Add");
            if (isSubfolder) {
                Analytics.logEvent("Subfolder study material added");
                Analytics.logContextEvent(service, "Subfolder study material added");
            }
        });
    }

    /** The uploaded image's link becomes the notification's image. */
    public void createNewNotification(int uploadFileType, JsonObject notification, String apiName, String internalShareUrl) {
        withImage(notification, internalShareUrl);
        save(dataManager.createNotification(dataManager.getAccessToken(), notification), apiName, "Notification sent", null);
    }

    /** caseId is the edited notification's id. */
    public void createEditNotification(int uploadFileType, JsonObject notification, String apiName, String internalShareUrl, int caseId) {
        withImage(notification, internalShareUrl);
        save(dataManager.updateNotification(dataManager.getAccessToken(), caseId, notification), apiName, "Notification updated", null);
    }

    private static void withShareUrl(JsonObject record, String internalShareUrl) {
        if (!TextUtils.isEmpty(internalShareUrl)) {
            record.addProperty("shareUrl", internalShareUrl);
        }
    }

    private static void withImage(JsonObject notification, String internalShareUrl) {
        if (!TextUtils.isEmpty(internalShareUrl)) {
            notification.addProperty("imageUrl", internalShareUrl);
        }
    }

    /**
     * Runs on the upload task's worker thread and waits for the server, so the task stops the
     * service (whose onDetach would drop a request still running) only once the record is saved.
     * A refused record is thrown on to the task, which then reports the upload failed.
     */
    private void save(Observable<BaseResponseModel> call, String apiName, String done, Runnable onSaved) {
        try {
            BaseResponseModel response = call.blockingFirst();
            notifyOutcome(apiName, TextUtils.isEmpty(response.getMessage()) ? done : response.getMessage(), true);
            if (onSaved != null && service != null) {
                onSaved.run();
            }
        } catch (RuntimeException error) {
            String message = error instanceof RetrofitException && !TextUtils.isEmpty(((RetrofitException) error).getErrorMessage())
                    ? ((RetrofitException) error).getErrorMessage() : "Upload failed, try again";
            notifyOutcome(apiName, message, false);
            ErrorLogger.log(error);
            throw error;
        }
    }

    private void notifyOutcome(String apiName, String message, boolean saved) {
        if (service == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, CHANNEL)
                .setSmallIcon(saved ? android.R.drawable.stat_sys_upload_done : android.R.drawable.stat_notify_error)
                .setContentText(message)
                .setAutoCancel(true);
        manager.notify(apiName.hashCode(), builder.build());
    }
}
