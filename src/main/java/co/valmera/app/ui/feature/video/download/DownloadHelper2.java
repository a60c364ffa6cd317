package co.valmera.app.ui.feature.video.download;

import android.content.Context;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * The offline videos' downloads: the download manager and the cached data source the player reads
 * them through.
 */
public class DownloadHelper2 {

    private final Context context;
    private final DataSource.Factory dataSourceFactory;
    private final DownloadManager downloadManager;

    public DownloadHelper2(Context context, DataSource.Factory dataSourceFactory, DownloadManager downloadManager) {
        this.context = context;
        this.dataSourceFactory = dataSourceFactory;
        this.downloadManager = downloadManager;
    }

    /** Starts the downloads that were paused, e.g. when the app went to the background. */
    public void resume() {
        downloadManager.resumeDownloads();
    }
}
