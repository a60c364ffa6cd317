/*
 * Puts the inherited DownloadHelper behind the DownloadTracker interface: the constructor hands
 * the context, data source factory and download manager straight to the superclass and adds no
 * state or behaviour of its own.
 */
package co.valmera.app.ui.feature.video.download;

import android.content.Context;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DataSource;

import co.valmera.app.ui.common.offline.manager.DownloadHelper;
import co.valmera.app.ui.screens.offline.tracker.DownloadTracker;

/**
 * The offline videos' downloads: the download manager and the cached data source the player reads
 * them through.
 */
public class TrackedDownloadHelper extends DownloadHelper implements DownloadTracker {

    public TrackedDownloadHelper(Context context, DataSource.Factory dataSourceFactory, DownloadManager downloadManager) {
        super(context, dataSourceFactory, downloadManager);
    }
}
