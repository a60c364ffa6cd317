/*
 * Runs the ExoPlayer download service for offline videos, using foreground notification id 1 on
 * the "offline_download_channel" channel. getDownloadManager hands back the download manager held
 * by the application and registers a listener on it. That listener posts a separate notification
 * for each completed or failed download and reports the new state to the application's tracker.
 * While the service is in the foreground, getForegroundNotification turns the current download
 * list into a progress notification, and on API 21 and above a platform scheduler is supplied.
 */
package co.valmera.app.ui.common.offline.manager;

import android.app.Notification;
import android.content.Context;

import co.valmera.app.ValmeraApplication;
import co.valmera.llp.R;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.google.android.exoplayer2.util.Util;

import java.util.List;

import co.valmera.app.ui.screens.offline.tracker.DownloadTracker;
import co.valmera.app.utils.StringUtils;

public class OfflineVideoDownloadService extends DownloadService {

    public OfflineVideoDownloadService() {
        // Arguments are the foreground notification id, the default update interval, the channel
        // id, the channel name resource and 0 for the channel description resource.
        super(1,
                DownloadService.DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
                "offline_download_channel",
                R.string.exo_download_notification_channel_name,
                0);
    }

    @Override
    public DownloadManager getDownloadManager() {
        ValmeraApplication application = (ValmeraApplication) getApplication();
        DownloadManager downloadManager = application.getDownloadManager();
        DownloadNotificationHelper notificationHelper = application.getDownloadNotificationHelper();
        // The listener is given the application's notification helper and the starting id 2, so
        // its notifications never reuse foreground id 1.
        downloadManager.addListener(new DownloadProgressListener(this, notificationHelper, 2));
        return downloadManager;
    }

    @Override
    public PlatformScheduler getScheduler() {
        // Below API 21 null is returned, meaning the service runs with no scheduler; above it, job
        // id 1 is used.
        return Util.SDK_INT >= 21 ? new PlatformScheduler(this, 1) : null;
    }

    @Override
    public Notification getForegroundNotification(List<Download> downloads) {
        ValmeraApplication application = (ValmeraApplication) getApplication();
        DownloadNotificationHelper helper = application.getDownloadNotificationHelper();
        // Null content intent and null message; the helper derives the progress shown from the
        // downloads list passed in.
        return helper.buildProgressNotification(
                R.mipmap.ic_launcher,
                null,
                null,
                downloads);
    }

    /**
     * Reacts only to terminal download states and posts one notification for each of them under an
     * increasing id.
     */
    public static final class DownloadProgressListener implements DownloadManager.Listener {
        public final Context appContext;
        public final DownloadNotificationHelper notificationHelper;
        /**
         * Counter for the next notification id, bumped after every notification posted.
         */
        public int notificationId;
        /**
         * May be null, so every use below is guarded.
         */
        public DownloadTracker downloadTracker;

        public DownloadProgressListener(Context context, DownloadNotificationHelper notificationHelper, int notificationId) {
            appContext = context.getApplicationContext();
            this.notificationHelper = notificationHelper;
            this.notificationId = notificationId;
            downloadTracker = ((ValmeraApplication) context.getApplicationContext()).getEventTracker();
        }

        @Override
        public void onDownloadChanged(DownloadManager downloadManager, Download download) {
            Notification notification;
            // States 3 and 4 match ExoPlayer's Download.STATE_COMPLETED and STATE_FAILED; every
            // other state returns early with no notification and no tracker update.
            switch (download.state) {
                case 3:
                    // Completion reports the current date formatted with the given pattern as its
                    // timestamp, together with the percentage downloaded.
                    if (downloadTracker != null)
                        downloadTracker.updateDownloadState(String.valueOf(download.request.id), download.state, StringUtils.formatCurrentDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), download.getPercentDownloaded());

                    // The request's data bytes are decoded as UTF-8 and shown as the
                    // notification's message.
                    notification = notificationHelper.buildDownloadCompletedNotification(R.drawable.ic_download_done, null, Util.fromUtf8Bytes(download.request.data));
                    break;
                case 4:
                    // On failure the string "-1" takes the place of the timestamp.
                    if (downloadTracker != null)
                        downloadTracker.updateDownloadState(String.valueOf(download.request.id), download.state, "-1", download.getPercentDownloaded());

                    notification = notificationHelper.buildDownloadFailedNotification(R.drawable.ic_download_done, null, Util.fromUtf8Bytes(download.request.data));
                    break;
                case 5:
                case 6:
                case 7:
                default:
                    return;
            }
            // Post-increment: the first terminal event uses id 2 and the next uses 3, so each
            // completed or failed download gets its own notification instead of replacing the
            // previous one.
            NotificationUtil.setNotification(appContext, notificationId++, notification);
        }

    }
}
