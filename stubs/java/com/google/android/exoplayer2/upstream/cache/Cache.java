/*
 * Stand-in for Cache of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, which
 * lacks DownloaderConstructorHelper and the DefaultDownloaderFactory that takes it, so the app's
 * download setup does not compile against it.
 */
package com.google.android.exoplayer2.upstream.cache;

/**
 * ExoPlayer's Cache has no putResource; it keeps written spans as files.
 */
public interface Cache {

    /** The bytes the cache holds. */
    long getCacheSpace();

    /** Keeps length bytes of the resource key (what a download wrote). */
    void putResource(String key, long length);

    void removeResource(String key);
}
