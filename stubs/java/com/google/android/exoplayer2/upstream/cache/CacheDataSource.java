/*
 * Stand-in for CacheDataSource of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, which
 * lacks DownloaderConstructorHelper and the DefaultDownloaderFactory that takes it, so the app's
 * download setup does not compile against it.
 * Only its flags and listener type are here.
 */
package com.google.android.exoplayer2.upstream.cache;

public final class CacheDataSource {

    public static final int FLAG_BLOCK_ON_CACHE = 1;
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 1 << 1;
    public static final int FLAG_IGNORE_CACHE_FOR_UNSET_LENGTH_REQUESTS = 1 << 2;

    /** Told about cache reads. */
    public interface EventListener {
    }

    /**
     * Cannot be built here; ExoPlayer's CacheDataSource is a readable source with public
     * constructors.
     */
    private CacheDataSource() {
    }
}
