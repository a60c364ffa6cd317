/*
 * Stand-in for DownloaderFactory of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, which
 * lacks DownloaderConstructorHelper and the DefaultDownloaderFactory that takes it, so the app's
 * download setup does not compile against it.
 */
package com.google.android.exoplayer2.offline;

public interface DownloaderFactory {

    Downloader createDownloader(DownloadRequest request);
}
