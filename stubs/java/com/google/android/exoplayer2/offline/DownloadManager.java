/*
 * Stand-in for DownloadManager of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, which
 * lacks DownloaderConstructorHelper and the DefaultDownloaderFactory that takes it, so the app's
 * download setup does not compile against it.
 * It downloads nothing; it holds its index and downloader factory, and whether downloads are paused.
 */
package com.google.android.exoplayer2.offline;

import android.content.Context;

public final class DownloadManager {

    private final Context context;
    private final WritableDownloadIndex downloadIndex;
    private final DownloaderFactory downloaderFactory;
    private boolean downloadsPaused = true;

    public DownloadManager(Context context, WritableDownloadIndex downloadIndex, DownloaderFactory downloaderFactory) {
        this.context = context.getApplicationContext();
        this.downloadIndex = downloadIndex;
        this.downloaderFactory = downloaderFactory;
    }

    public void resumeDownloads() {
        downloadsPaused = false;
    }
}
