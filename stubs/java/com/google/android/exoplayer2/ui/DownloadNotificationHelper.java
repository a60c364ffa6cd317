/*
 * Stand-in for DownloadNotificationHelper of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, which
 * lacks DownloaderConstructorHelper and the DefaultDownloaderFactory that takes it, so the app's
 * download setup does not compile against it.
 * It keeps the notification channel id download notifications would use.
 */
package com.google.android.exoplayer2.ui;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.offline.Download;

import java.util.List;

public final class DownloadNotificationHelper {

    private final Context context;
    private final String channelId;

    public DownloadNotificationHelper(Context context, String channelId) {
        this.context = context.getApplicationContext();
        this.channelId = channelId;
    }

    /** The ongoing notice: how many downloads run and their average progress. */
    public Notification buildProgressNotification(int smallIcon, PendingIntent contentIntent, String message, List<Download> downloads) {
        float total = 0f;
        int active = 0;
        for (Download download : downloads) {
            if (download.state == Download.STATE_DOWNLOADING || download.state == Download.STATE_QUEUED) {
                active++;
                total += Math.max(0f, download.getPercentDownloaded());
            }
        }
        int progress = active == 0 ? 0 : (int) (total / active);
        // Titles here are fixed English text, such as "2 downloading"; ExoPlayer's helper takes
        // its titles from localized string resources.
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setContentIntent(contentIntent)
                .setContentTitle(active + " downloading")
                .setContentText(message)
                .setProgress(100, progress, active == 0)
                .setOngoing(active > 0)
                .build();
    }

    public Notification buildDownloadCompletedNotification(int smallIcon, PendingIntent contentIntent, String message) {
        return build(smallIcon, contentIntent, "Download completed", message);
    }

    public Notification buildDownloadFailedNotification(int smallIcon, PendingIntent contentIntent, String message) {
        return build(smallIcon, contentIntent, "Download failed", message);
    }

    private Notification build(int smallIcon, PendingIntent contentIntent, String title, String message) {
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setContentIntent(contentIntent)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .build();
    }
}
