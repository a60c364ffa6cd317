/*
 * Stand-in for DownloadManager of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, whose
 * offline and player APIs differ from the 2.11 ones the app calls, so they do not compile against it.
 * It keeps the requested downloads (queued until resumed, then downloading), has its downloader
 * factory's downloader fetch each one on the AsyncTask pool (completed, or failed when it can't be
 * had), removes them with their cached media on request and tells its listeners of each change on
 * the main thread.
 */
package com.google.android.exoplayer2.offline;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DownloadManager {

    /** Hears of the downloads' changes. */
    public interface Listener {
        default void onDownloadChanged(DownloadManager downloadManager, Download download) {
        }

        default void onDownloadRemoved(DownloadManager downloadManager, Download download) {
        }
    }

    private final Context context;
    /**
     * The index is kept but never written; downloads live only in this map, while ExoPlayer's
     * manager stores them in the index.
     */
    private final WritableDownloadIndex downloadIndex;
    private final DownloaderFactory downloaderFactory;
    private final Map<String, Download> downloads = new LinkedHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private boolean downloadsPaused = true;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadManager(Context context, WritableDownloadIndex downloadIndex, DownloaderFactory downloaderFactory) {
        this.context = context.getApplicationContext();
        this.downloadIndex = downloadIndex;
        this.downloaderFactory = downloaderFactory;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public boolean getDownloadsPaused() {
        return downloadsPaused;
    }

    public void resumeDownloads() {
        downloadsPaused = false;
        for (Download download : new ArrayList<>(downloads.values())) {
            if (download.state == Download.STATE_QUEUED) {
                update(download.request, Download.STATE_DOWNLOADING);
            }
        }
    }

    /**
     * This only keeps new downloads from starting, and running ones carry on, whereas ExoPlayer's
     * stops active downloads.
     */
    public void pauseDownloads() {
        downloadsPaused = true;
    }

    public List<Download> getCurrentDownloads() {
        return new ArrayList<>(downloads.values());
    }

    public void addDownload(DownloadRequest request) {
        update(request, downloadsPaused ? Download.STATE_QUEUED : Download.STATE_DOWNLOADING);
    }

    public void removeDownload(String id) {
        Download download = downloads.remove(id);
        if (download == null) return;
        // The media is removed synchronously on the caller's thread and listeners hear of it at
        // once; ExoPlayer's removes on its internal thread first.
        downloaderFactory.createDownloader(download.request).remove();
        Download removed = new Download(download.request, Download.STATE_REMOVING, download.startTimeMs,
                System.currentTimeMillis(), download.getBytesDownloaded(), download.getPercentDownloaded());
        for (Listener listener : listeners) {
            listener.onDownloadRemoved(this, removed);
        }
    }

    private void update(DownloadRequest request, int state) {
        Download previous = downloads.get(request.id);
        update(request, state, previous == null ? 0 : previous.getBytesDownloaded(), previous == null ? 0f : previous.getPercentDownloaded());
        if (state == Download.STATE_DOWNLOADING) {
            Downloader downloader = downloaderFactory.createDownloader(request);
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                long bytes = -1;
                try {
                    bytes = downloader.download();
                } catch (java.io.IOException e) {
                    // The media can't be had: the download fails.
                }
                long downloaded = bytes;
                mainHandler.post(() -> {
                    if (downloads.get(request.id) == null || downloads.get(request.id).state != Download.STATE_DOWNLOADING) return;
                    if (downloaded < 0) update(request, Download.STATE_FAILED, 0, 0f);
                    else update(request, Download.STATE_COMPLETED, downloaded, 100f);
                });
            });
        }
    }

    private void update(DownloadRequest request, int state, long bytesDownloaded, float percentDownloaded) {
        Download previous = downloads.get(request.id);
        long now = System.currentTimeMillis();
        Download download = new Download(request, state, previous == null ? now : previous.startTimeMs, now, bytesDownloaded, percentDownloaded);
        downloads.put(request.id, download);
        for (Listener listener : listeners) {
            listener.onDownloadChanged(this, download);
        }
    }
}
