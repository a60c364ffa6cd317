/*
 * Stand-in for DownloadService of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, whose
 * offline and player APIs differ from the 2.11 ones the app calls, so they do not compile against it.
 * The service that runs the download manager: created, it fetches its class's manager once and
 * resumes its downloads, as the real one does; its add/remove intents go to the manager; the
 * foreground notice and scheduler are the subclass's.
 */
package com.google.android.exoplayer2.offline;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.exoplayer2.scheduler.Scheduler;

import java.util.List;

public abstract class DownloadService extends Service {

    public static final String ACTION_ADD_DOWNLOAD = "com.google.android.exoplayer.downloadService.action.ADD_DOWNLOAD";
    public static final String ACTION_REMOVE_DOWNLOAD = "com.google.android.exoplayer.downloadService.action.REMOVE_DOWNLOAD";
    public static final String KEY_DOWNLOAD_ID = "content_id";
    public static final String KEY_FOREGROUND = "foreground";
    public static final long DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL = 1000;

    /** The requests handed over by sendAddDownload, by id (an Intent can't carry the request). */
    private static final java.util.Map<String, DownloadRequest> PENDING = new java.util.HashMap<>();
    /** Each service class's manager in an application, fetched when it is first created there. */
    private static final java.util.Map<String, DownloadManager> MANAGERS = new java.util.HashMap<>();

    private final int foregroundNotificationId;
    private final long foregroundNotificationUpdateInterval;
    private final String channelId;
    private final int channelNameResourceId;
    private final int channelDescriptionResourceId;

    protected DownloadService(int foregroundNotificationId, long foregroundNotificationUpdateInterval, String channelId,
                              int channelNameResourceId, int channelDescriptionResourceId) {
        // These notification settings are only stored: this stub never creates the channel or
        // calls startForeground, and it never calls getScheduler or getForegroundNotification.
        this.foregroundNotificationId = foregroundNotificationId;
        this.foregroundNotificationUpdateInterval = foregroundNotificationUpdateInterval;
        this.channelId = channelId;
        this.channelNameResourceId = channelNameResourceId;
        this.channelDescriptionResourceId = channelDescriptionResourceId;
    }

    protected abstract DownloadManager getDownloadManager();

    protected abstract Scheduler getScheduler();

    protected abstract Notification getForegroundNotification(List<Download> downloads);

    public static void sendAddDownload(Context context, Class<? extends DownloadService> clazz, DownloadRequest request, boolean foreground) {
        synchronized (PENDING) {
            PENDING.put(request.id, request);
        }
        // This always uses startService, even when foreground is true, where ExoPlayer's then uses
        // startForegroundService.
        context.startService(new Intent(context, clazz).setAction(ACTION_ADD_DOWNLOAD)
                .putExtra(KEY_DOWNLOAD_ID, request.id).putExtra(KEY_FOREGROUND, foreground));
    }

    public static void sendRemoveDownload(Context context, Class<? extends DownloadService> clazz, String id, boolean foreground) {
        context.startService(new Intent(context, clazz).setAction(ACTION_REMOVE_DOWNLOAD)
                .putExtra(KEY_DOWNLOAD_ID, id).putExtra(KEY_FOREGROUND, foreground));
    }

    private String managerKey() {
        return getClass().getName() + "@" + System.identityHashCode(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!MANAGERS.containsKey(managerKey())) {
            DownloadManager manager = getDownloadManager();
            if (manager != null) manager.resumeDownloads();
            MANAGERS.put(managerKey(), manager);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadManager manager = MANAGERS.get(managerKey());
        if (intent != null && manager != null) {
            String id = intent.getStringExtra(KEY_DOWNLOAD_ID);
            if (ACTION_ADD_DOWNLOAD.equals(intent.getAction()) && id != null) {
                DownloadRequest request;
                synchronized (PENDING) {
                    request = PENDING.remove(id);
                }
                if (request != null) manager.addDownload(request);
            } else if (ACTION_REMOVE_DOWNLOAD.equals(intent.getAction()) && id != null) {
                manager.removeDownload(id);
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
