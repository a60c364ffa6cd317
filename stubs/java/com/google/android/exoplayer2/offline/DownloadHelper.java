/*
 * Stand-in for DownloadHelper of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, whose
 * player and offline APIs differ from the 2.11 ones the app calls, so they do not compile against it.
 * Only createMediaSource: the source that plays a download from the cache.
 */
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class DownloadHelper {

    private DownloadHelper() {
    }

    public static MediaSource createMediaSource(DownloadRequest downloadRequest, DataSource.Factory dataSourceFactory) {
        if (DownloadRequest.TYPE_HLS.equals(downloadRequest.type)) {
            return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(downloadRequest.uri);
        }
        // DASH, SS and unknown types all get a progressive source here; ExoPlayer's builds DASH
        // and SS sources and throws on other types.
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(downloadRequest.uri);
    }
}
