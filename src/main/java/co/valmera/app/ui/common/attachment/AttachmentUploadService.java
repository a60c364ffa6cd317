/*
 * Runs each attachment upload requested by a start intent as an AttachmentUploadTask on the shared
 * AsyncTask thread pool, and implements that task's callback. The callback shows upload
 * notifications on a silent channel, logs the file, routes the request to the injected presenter
 * by API name, and reports the task's end through stopSelfWithId. runningUploads and lastStartId
 * are shared between the start path and stopSelfWithId under the service's own lock. Together they
 * keep the service running until its last running upload has ended.
 */
package co.valmera.app.ui.common.attachment;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import co.valmera.app.ValmeraApplication;
import co.valmera.llp.R;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

import javax.inject.Inject;

import co.valmera.app.di.component.DaggerServiceComponent;
import co.valmera.app.di.module.SendNoticeModule;
import co.valmera.app.ui.common.attachment.AttachmentUploadPresenter;
import co.valmera.app.ui.common.attachment.AttachmentUploadTask;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ErrorLogger;

import com.google.gson.JsonObject;

public class AttachmentUploadService extends Service implements AttachmentUploadTask.UploadCallback {

    /**
     * Set by injectDependencies on each start that has an intent, and null until the first such
     * start.
     */
    @Inject
    public AttachmentUploadPresenter uploadPresenter;

    /** Uploads started and not yet finished, and the newest start's id. */
    private int runningUploads;
    private int lastStartId;

    /**
     * Builds a channel with lights on, no sound and vibration off, under the id that
     * showUploadNotification posts to. The NotificationChannel API needs Android O, so
     * onStartCommand calls this only on O and later.
     */
    public final void createSilentNotificationChannel() {
        NotificationManager notificationManager;
        NotificationChannel notificationChannel;

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationChannel = new NotificationChannel("notifications_silent", "Silent",
                NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setSound(null, null);

        long[] v = {0, 100};
        notificationChannel.setVibrationPattern(v);
        // A non-empty pattern turns vibration on, so it is turned off after the pattern is set.
        notificationChannel.enableVibration(false);

        // getSystemService may return null, and then no channel is registered.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Builds a new service component from the application's app component and injects
     * uploadPresenter. This runs on every start, so each start reassigns the field.
     */
    public final void injectDependencies() {
        DaggerServiceComponent.Builder daggerComponentBuilder = DaggerServiceComponent.builder();
        daggerComponentBuilder.sendNoticeModule(new SendNoticeModule(this));
        daggerComponentBuilder.appComponent(((ValmeraApplication) getApplication()).getAppComponent());
        daggerComponentBuilder.build().inject(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart by the system delivers a null intent; with nothing to upload, this
        // start id is stopped at once.
        if (intent == null) {
            stopSelf(startId);
            return START_STICKY;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createSilentNotificationChannel();
        }
        injectDependencies();
        uploadPresenter.onAttach(this);
        AttachmentUploadTask sendNoticeTask = new AttachmentUploadTask(uploadPresenter.getDataManager());
        sendNoticeTask.setCallback(this);
        Message message = new Message();
        // Carries the start id back to stopSelfWithId when the task ends.
        message.arg1 = startId;
        // Shares the lock with the synchronized stopSelfWithId, so a finishing task never reads a
        // half-updated pair. For example, starts 4 and 5 leave runningUploads at 2 and lastStartId
        // at 5.
        synchronized (this) {
            runningUploads++;
            lastStartId = startId;
        }
        // The request parameters travel as the message's data bundle; if the extra is missing,
        // that data is null.
        Bundle paramBundle = intent.getBundleExtra("PARAM_BUNDLE");
        message.setData(paramBundle);

        sendNoticeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message);
        return START_STICKY;
    }

    /**
     * The service stops once every upload has finished, whichever finished last; stopSelf with the
     * newest start's id stops it only if no newer start has arrived since.
     */
    @Override
    public synchronized void stopSelfWithId(int startId) {
        // Example with starts 4 and 5 running: task 5 ends first, the count goes from 2 to 1 and
        // nothing stops. Task 4 then ends, the count reaches 0, and stopSelf(5) runs whatever id
        // task 4 passed in.
        if (--runningUploads == 0) {
            stopSelf(lastStartId);
        }
    }

    /**
     * msgState picks the look: 1 is an ongoing upload with an indeterminate bar that is not
     * auto-cancelled, while 2 (done) and 3 (error) are auto-cancelled. apiName is the notification
     * id, so a later state for the same id replaces the earlier notification.
     */
    @Override
    public void showUploadNotification(int msgState, int apiName, String message, String fileName) {
        try {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "notifications_silent");
            NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle();

            switch (msgState) {
                case 1:
                    notificationStyle.setBigContentTitle(fileName);
                    notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_upload);
                    notificationBuilder.setProgress(0, 0, true);
                    notificationBuilder.setAutoCancel(false);
                    break;

                case 2:
                    notificationStyle.setBigContentTitle(fileName);
                    notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_upload_done);
                    notificationBuilder.setAutoCancel(true);
                    break;

                case 3:
                    notificationStyle.setBigContentTitle(fileName);
                    notificationBuilder.setSmallIcon(android.R.drawable.stat_notify_error);
                    notificationBuilder.setAutoCancel(true);
                    break;
            }
            notificationBuilder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
            // Priority 2 is the highest compat priority; it applies before Android O, where
            // channel importance does not exist.
            notificationBuilder.setPriority(2);
            notificationBuilder.setWhen(0L);
            notificationBuilder.setContentText((CharSequence) message);
            notificationBuilder.setStyle(notificationStyle);

            notificationManager.notify(apiName, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Context getServiceContext() {
        return this;
    }

    /**
     * Logs the file through ErrorLogger and returns the same File object unchanged.
     */
    @Override
    public File prepareFile(File file) {
        ErrorLogger.logFile(this, file);
        return file;
    }

    @Override
    public void routeUploadRequest(int uploadFileType, JsonObject jsonObject, String apiName, String internalShareUrl, int caseId) {

        // Dispatches on the API name string. Only the edit-notification call also receives caseId,
        // and a name matching no case does nothing.
        switch (apiName) {
            case "API_UPDATE_HW":
                uploadPresenter.updateHomework(uploadFileType, jsonObject, apiName, internalShareUrl);
                break;
            case "API_CREATE_TUTOR_HW":
                uploadPresenter.createTutorHomework(uploadFileType, jsonObject, apiName, internalShareUrl);
                break;
            case "API_CREATE_FREE_RES_FOLDER":
                uploadPresenter.createFreeResourceFolder(uploadFileType, jsonObject, apiName, internalShareUrl);
                break;
            case "API_CREATE_NEW_NOTIFICATION":
                uploadPresenter.createNewNotification(uploadFileType, jsonObject, apiName, internalShareUrl);
                break;
            case "API_CREATE_EDIT_NEW_NOTIFICATION":
                uploadPresenter.createEditNotification(uploadFileType, jsonObject, apiName, internalShareUrl, caseId);
                break;
        }
    }

    /**
     * Only registers the service with the ActivityTracker singleton; it injects nothing.
     */
    public void inject() {
        ActivityTracker.getInstance().register(this);
    }

    /**
     * Always logs the folder-add event; a subfolder also logs a second event, both globally and
     * with this context.
     */
    public void trackFolderAdded(boolean isSubfolder) {
        ActivityTracker.getInstance().register(this);

        Analytics.logEvent("Free Resource Folder Add");
        if (isSubfolder) {
            Analytics.logEvent("Subfolder study material added");
            Analytics.logContextEvent(this, "Subfolder study material added");
        }
    }

    public void trackHomeworkUpdate() {
        ActivityTracker.getInstance().register(this);
        Analytics.logEvent("Homework Update");
    }

    @Override
    public void onDestroy() {
        // The presenter stays null if no start ever reached injection, for example when only
        // null-intent starts arrived.
        if (uploadPresenter != null) {
            uploadPresenter.onDetach();
        }
        super.onDestroy();
    }
}
