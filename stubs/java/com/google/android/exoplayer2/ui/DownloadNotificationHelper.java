/*
 * Stand-in for DownloadNotificationHelper of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, which
 * lacks DownloaderConstructorHelper and the DefaultDownloaderFactory that takes it, so the app's
 * download setup does not compile against it.
 * It keeps the notification channel id download notifications would use.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;

public final class DownloadNotificationHelper {

    private final Context context;
    private final String channelId;

    public DownloadNotificationHelper(Context context, String channelId) {
        this.context = context.getApplicationContext();
        this.channelId = channelId;
    }
}
