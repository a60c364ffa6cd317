/*
 * Runs each receipt download request in the background and reports its progress as a system
 * notification. onStartCommand hands the start id and the intent's "param_bundle" extras to a new
 * ReceiptDownloadTask. That task then calls back into onDownloadUpdate, getFile and
 * onTaskCompleted. The start id serves as both the notification id and the id passed to stopSelf,
 * which ties each request's notification to its own shutdown.
 */
package co.valmera.app.ui.tutor.feemanagement.downloadreceipt;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;

import androidx.core.content.ContextCompat;

import co.valmera.llp.R;

import androidx.core.app.NotificationCompat;

import java.io.File;

import co.valmera.app.ui.feature.download.task.ReceiptDownloadTask;
import co.valmera.app.utils.FileStorageHelper;
import co.valmera.app.utils.FileUtils;

public class DownloadPaymentReceiptService extends Service implements ReceiptDownloadTask.Listener {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist only from API 26 onward; recreating the same channel on
        // later starts leaves the existing one in place.
        if (Build.VERSION.SDK_INT >= 26) {
            createDefaultChannel();
        }

        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        // The start id travels in arg1 and the request's parameters in the data bundle, so the
        // task can report back under the right id.
        Message msg = new Message();
        msg.arg1 = startId;
        msg.setData(intent.getBundleExtra("param_bundle"));

        ReceiptDownloadTask asyncTask = new ReceiptDownloadTask();
        asyncTask.setListener(this);
        // The thread pool executor lets several downloads run at once instead of queuing behind
        // one another on AsyncTask's serial executor.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg);

        // START_STICKY lets the system restart the service with a null intent, which is handled
        // above by stopping.
        return START_STICKY;

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // status: 1 = downloading, 2 = downloaded, 3 = error
    @Override
    public void onDownloadUpdate(int status, int startId, File file, long downloaded, long total) {
        try {
            NotificationManager notifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder
                    = new NotificationCompat.Builder(this, "co.valmera.llp.notifications_default");

            NotificationCompat.BigTextStyle largeIconStyle = new NotificationCompat.BigTextStyle();

            if (status == 1) {
                if (file != null)
                    largeIconStyle.bigText(getString(R.string.txt_downloading) + " \"" + file.getName() + "\"");
                else
                    largeIconStyle.bigText(getString(R.string.txt_downloading));
                // A value of -1 for either count means the size is unknown, which shows an
                // indeterminate bar. Otherwise, for example, 512 downloaded of 2048 total fills a
                // quarter of the bar. Both values are cast to int, so counts above
                // Integer.MAX_VALUE wrap.
                if (downloaded != -1 && total != -1)
                    builder.setProgress((int) downloaded, (int) total, false);
                else
                    builder.setProgress(0, 0, true);
                builder.setSmallIcon(android.R.drawable.stat_sys_download);
                builder.setAutoCancel(false);
            } else if (status == 2) {
                if (file != null)
                    largeIconStyle.bigText(getString(R.string.txt_downloaded) + " \"" + file.getName() + "\"");
                else
                    largeIconStyle.bigText(getString(R.string.txt_downloaded));
                builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                builder.setAutoCancel(true);
                if (file != null) {
                    Intent actionIntnet = FileUtils.getFileOpenIntent(this, file);
                    if (actionIntnet != null) {
                        // The request code comes from the current time cast to int, so
                        // PendingIntents for different receipts get different codes and do not
                        // replace each other's file.
                        final PendingIntent pendingIntent = PendingIntent.getActivity(this,
                                (int) System.currentTimeMillis(), actionIntnet, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(pendingIntent);
                    }
                }
            } else if (status == 3) {
                if (file != null)
                    largeIconStyle.bigText(getString(R.string.txt_downloading_error) + " \"" + file.getName() + "\"");
                else
                    largeIconStyle.bigText(getString(R.string.txt_downloading_error));
                builder.setSmallIcon(android.R.drawable.stat_notify_error);
                builder.setAutoCancel(true);
            }

            builder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
            builder.setPriority(2);
            builder.setWhen(0L);
            builder.setContentTitle("Payments");
            builder.setStyle(largeIconStyle);


            // Because startId is reused, each update for one download replaces the same
            // notification instead of adding a new one.
            notifyMgr.notify(startId, builder.build());

        } catch (Exception e) {
            // Any failure while building or posting the notification is only logged and is not
            // passed on to the calling task.
            e.printStackTrace();
        }
    }

    @Override
    public File getFile(String filePath) {
        return FileStorageHelper.Companion.getFile(this, filePath);
    }

    @Override
    public void onTaskCompleted(int startId) {
        // stopSelf with an id stops the service only when startId is the most recent one received,
        // so a finishing earlier request does not stop it while a later start is outstanding.
        stopSelf(startId);
    }

    /**
     * This channel id must match the one passed to NotificationCompat.Builder in onDownloadUpdate,
     * or on API 26+ notifications would be posted to a channel that does not exist.
     */
    @TargetApi(26)
    public final void createDefaultChannel() {
        // Create channel to show notifications.
        String channelId = "co.valmera.llp.notifications_default";
        String channelName = "Default";
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        NotificationChannel nChannel = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_HIGH);

        nChannel.enableLights(true);
        nChannel.setLightColor(Color.BLUE);
        nChannel.enableVibration(true);

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        // The sound is addressed as an android.resource URI built from the package name and the
        // raw resource id.
        nChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.notification), audioAttributes);
        // Vibration starts with no delay and lasts 100 ms.
        nChannel.setVibrationPattern(new long[]{0, 100});

        notificationManager.createNotificationChannel(nChannel);
    }
}
