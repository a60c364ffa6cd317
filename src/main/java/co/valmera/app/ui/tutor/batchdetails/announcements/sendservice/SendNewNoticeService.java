/*
 * Runs announcement sends in the background as a started service. Each start that carries an
 * intent injects dependencies, attaches the presenter, and hands the intent's bundle and start id
 * to a SendNoticeTask on the shared thread pool. The task calls back through the
 * SendNoticeListener methods here, which forward send requests to the injected presenter and post
 * progress notifications. runningSends counts tasks in flight and lastStartId holds the newest
 * start, so finishService stops the service only once the count reaches zero. START_STICKY lets
 * the system restart the service with a null intent, and that restart stops again at once when
 * nothing is running.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.sendservice;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Message;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.di.component.DaggerServiceComponent;
import co.valmera.app.di.module.SendNoticeModule;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.llp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import com.google.gson.JsonArray;

public class SendNewNoticeService extends Service implements SendNoticeTask.SendNoticeListener {

    /**
     * Filled by injectDependencies, so it stays null until the first start that carries an intent;
     * onDestroy checks for that case.
     */
    @Inject
    public NoticeSendPresenter noticeSender;

    /**
     * Incremented before each task is launched and decremented in finishService, so zero means no
     * send is in flight.
     */
    private final AtomicInteger runningSends = new AtomicInteger();
    /**
     * Newest start id seen; stopSelf(int) stops the service only if no later start has arrived
     * since that id.
     */
    private volatile int lastStartId;

    /**
     * Started-only service: returning null means clients cannot bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds the Dagger component from a module wrapping this service plus the application's
     * shared component, then injects the fields. The cast requires the application object to be a
     * ValmeraApplication. It runs again on every start that carries an intent, so noticeSender is
     * re-injected each time.
     */
    public final void injectDependencies() {
        DaggerServiceComponent.Builder builder = DaggerServiceComponent.builder();
        builder.sendNoticeModule(new SendNoticeModule(this));
        builder.appComponent(((ValmeraApplication) getApplication()).getAppComponent());
        builder.build().inject(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Recorded before the null check, so a sticky restart also moves the id that finishService
        // later stops with.
        lastStartId = startId;
        // A null intent comes from a system restart under START_STICKY; there is nothing to send,
        // so stop unless earlier tasks are still running.
        if (intent == null) {
            if (runningSends.get() == 0) {
                stopSelf(startId);
            }
            return START_STICKY;
        }
        // Notification channels exist only from API 26; registering the same channel id again on
        // later starts does not create a second channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        injectDependencies();
        // The presenter is attached to this service, which receives its callbacks.
        noticeSender.onAttach(this);
        Message message = new Message();
        // The startId travels with the message so the task can later pass it back to finishService.
        message.arg1 = startId;
        // The intent is non-null here; a null intent from a sticky restart was handled above.
        message.setData(intent.getBundleExtra("param_bundle"));
        // Counted before the task starts, so a task that finishes quickly cannot drive the counter
        // below one while this start is still pending.
        runningSends.incrementAndGet();
        SendNoticeTask task = new SendNoticeTask(noticeSender.getDataManager());
        task.setListener(SendNewNoticeService.this);
        // THREAD_POOL_EXECUTOR lets several sends run side by side instead of queueing on the
        // serial executor used by plain execute().
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message);

        return START_STICKY;
    }

    /**
     * This and the next three callbacks pass the task's parsed parameters to the presenter
     * unchanged.
     */
    @Override
    public void sendAnnouncementWithAttachments(int courseId, String batchCode, ArrayList<String> photos, ArrayList<String> documents, ArrayList<String> videos, ArrayList<Attachment> docArrayList, String note, JsonArray notices, boolean sms, int exoPlayerFlag) {
        noticeSender.sendAnnouncementWithAttachments(courseId, batchCode, photos, documents, videos, docArrayList, note, notices, sms, exoPlayerFlag);
    }

    @Override
    public void sendMultiAnnouncementByIds(int courseID, int batchCount, ArrayList<String> batchID, ArrayList<String> batchNames, ArrayList<String> docPath, String note, JsonArray notices, boolean sms) {
        noticeSender.sendMultiAnnouncementByIds(courseID, batchCount, batchID, batchNames, docPath, note, notices, sms);
    }

    @Override
    public void sendAnnouncementByName(int courseId, String batchName, ArrayList<String> photos, ArrayList<String> documents, ArrayList<String> videos, String note, JsonArray notices, boolean sms) {
        noticeSender.sendAnnouncementByName(courseId, batchName, photos, documents, videos, note, notices, sms);
    }


    @Override
    public void sendMultiAnnouncementToBatches(int batchCount, ArrayList<BatchBaseModel> batchBaseModels, ArrayList<String> photoFiles, ArrayList<String> docFiles, ArrayList<String> videoFiles, String note, JsonArray notices, boolean sms) {

        noticeSender.sendMultiAnnouncementToBatches(batchCount, batchBaseModels, photoFiles, docFiles, videoFiles, note, notices, sms);

    }

    /**
     * Hands the file to ErrorLogger.processFile and returns the same File object to the task.
     */
    @Override
    public File prepareAttachment(File file) {
        ErrorLogger.processFile(SendNewNoticeService.this, file);
        return file;
    }

    /**
     * The channel id here must match the one passed to NotificationCompat.Builder in
     * showNotification; otherwise notifications on API 26 and above have no channel.
     */
    @TargetApi(26)
    public final void createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        CharSequence name = "Default";
        String id = "co.valmera.llp.notifications_default";
        NotificationChannel mChannel = new NotificationChannel(id, name, importance);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);
        mChannel.enableVibration(true);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        // The tone is loaded from the app's raw resources through an android.resource URI built
        // from the package name and resource id.
        mChannel.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.notification_tone), audioAttributes);
        // Vibration pattern: no delay, then vibrate for 100 ms.
        mChannel.setVibrationPattern(new long[]{0, 100});
        notificationManager.createNotificationChannel(mChannel);
    }

    @Override
    public void onDestroy() {
        if (noticeSender != null) {
            noticeSender.onDetach();
        }
        super.onDestroy();
    }

    /**
     * Always registers this service with ActivityTracker and logs the general add event. The
     * non-SMS events go to both Analytics sinks only when sms is false.
     */
    public void trackAnnouncementAdd(boolean sms) {

        ActivityTracker activityTracker = ActivityTracker.getInstance();
        activityTracker.track(this);
        Analytics.logEvent("Announcement Add");

        if (!sms) {

            Analytics.logEvent("Announcement add non sms");
            Analytics.logUserEvent(this, "Announcement add non sms");

        }
    }

    /**
     * Same as trackAnnouncementAdd, but logs the multi-batch event names.
     */
    public void trackMultiAnnouncementAdd(boolean sms) {

        ActivityTracker activityTracker = ActivityTracker.getInstance();
        activityTracker.track(this);
        Analytics.logEvent("Multi Announcement Add");

        if (!sms) {
            Analytics.logEvent("Multi Announcement add non sms");
            Analytics.logUserEvent(this, "Multi Announcement add non sms");
        }
    }

    /**
     * Posts one notification keyed by currentID, so a later call with the same id replaces it, for
     * example turning "sending" into "sent" or "failed". A format other than 1 to 3 adds no line
     * and sets no small icon. Any exception while building or posting is printed and swallowed, so
     * a failed notification never interrupts the send.
     */
    @Override
    public void showNotification(boolean atleastOneAttachment, int format, int currentID, ArrayList<BatchBaseModel> batches, ArrayList<String> docPath, ArrayList<String> docNames, ArrayList<String> docMimeTypes, String note, JsonArray notices) {
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(SendNewNoticeService.this, "co.valmera.llp.notifications_default");
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            // format: 1 sending, 2 sent, 3 failed
            if (format == 1) {
                if (atleastOneAttachment) {
                    // The position shown is one more than the number of entries in notices; with 2
                    // entries it reads 3 over the total.
                    int currentUploadPos = notices.size() + 1;
                    int totalAttachmentsSize = docNames.size() + docPath.size() + docMimeTypes.size();
                    String statusText = getString(R.string.txt_uploading) + " " + String.valueOf(currentUploadPos) + "/" + String.valueOf(totalAttachmentsSize) + " - '" + note + "'";
                    inboxStyle.addLine(statusText);
                } else {
                    inboxStyle.addLine("Sending announcement - '" + note + "'");
                }
                mBuilder.setSmallIcon(android.R.drawable.stat_sys_upload);
                // A max and progress of zero with indeterminate set to true shows an animated bar
                // without a percentage.
                mBuilder.setProgress(0, 0, true);
                // The sending notification stays when tapped; the sent and failed states clear on
                // tap.
                mBuilder.setAutoCancel(false);
            } else if (format == 2) {
                inboxStyle.addLine(getString(R.string.txt_uploaded) + " - '" + note + "'");
                mBuilder.setSmallIcon(android.R.drawable.stat_sys_upload_done);
                mBuilder.setAutoCancel(true);
            } else if (format == 3) {
                inboxStyle.addLine(getString(R.string.txt_uploading_error) + " - '" + note + "'");
                mBuilder.setSmallIcon(android.R.drawable.stat_notify_error);
                mBuilder.setAutoCancel(true);
            }
            mBuilder.setColor(ContextCompat.getColor(SendNewNoticeService.this, R.color.colorPrimary));
            // Priority 2 is the highest NotificationCompat priority, used on versions before
            // channels.
            mBuilder.setPriority(2);
            // A timestamp of 0 keeps the notification's time fixed across updates.
            mBuilder.setWhen(0L);
            mBuilder.setContentTitle(("Announcements"));
            mBuilder.setStyle(inboxStyle);

            notificationManager.notify(currentID, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finishService(int startId) {
        // Stops only when no send is still running and no newer start has arrived, so any send
        // in progress keeps the service alive.
        if (runningSends.decrementAndGet() == 0) {
            stopSelf(lastStartId);
        }
    }
}
