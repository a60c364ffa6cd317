/*
 * Stand-in for DownloaderConstructorHelper of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, which
 * lacks DownloaderConstructorHelper and the DefaultDownloaderFactory that takes it, so the app's
 * download setup does not compile against it.
 * It holds the cache and upstream factory downloaders would use.
 */
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;

public final class DownloaderConstructorHelper {

    private final Cache cache;
    /**
     * This factory is kept but never read; ExoPlayer's helper builds cache-backed data sources
     * from it.
     */
    private final DataSource.Factory upstreamFactory;

    public DownloaderConstructorHelper(Cache cache, DataSource.Factory upstreamFactory) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
    }

    public Cache getCache() {
        return cache;
    }
}
