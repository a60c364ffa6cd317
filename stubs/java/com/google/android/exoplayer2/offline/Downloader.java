/*
 * Stand-in for Downloader of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, which
 * lacks DownloaderConstructorHelper and the DefaultDownloaderFactory that takes it, so the app's
 * download setup does not compile against it.
 * Downloads one request's media into the cache, or removes it from there.
 */
package com.google.android.exoplayer2.offline;

import java.io.IOException;

public interface Downloader {

    /** Downloads the media (blocking); returns the bytes it holds now. */
    long download() throws IOException;

    void remove();
}
