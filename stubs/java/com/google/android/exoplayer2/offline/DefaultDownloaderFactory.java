/*
 * Stand-in for DefaultDownloaderFactory of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, which
 * lacks DownloaderConstructorHelper and the DefaultDownloaderFactory that takes it, so the app's
 * download setup does not compile against it.
 */
package com.google.android.exoplayer2.offline;

public class DefaultDownloaderFactory implements DownloaderFactory {

    private final DownloaderConstructorHelper downloaderConstructorHelper;

    public DefaultDownloaderFactory(DownloaderConstructorHelper downloaderConstructorHelper) {
        this.downloaderConstructorHelper = downloaderConstructorHelper;
    }

    @Override
    public Downloader createDownloader(DownloadRequest request) {
        // Every request gets a ProgressiveDownloader, whatever its type. ExoPlayer's factory
        // builds DASH, HLS or SmoothStreaming downloaders for those types.
        return new ProgressiveDownloader(request.uri, request.customCacheKey, downloaderConstructorHelper);
    }
}
