/*
 * Stand-in for SimpleCache of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, which
 * lacks DownloaderConstructorHelper and the DefaultDownloaderFactory that takes it, so the app's
 * download setup does not compile against it.
 * It keeps its entries (key to byte count) in memory and writes no files.
 */
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.database.DatabaseProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class SimpleCache implements Cache {

    private final File cacheDir;
    private final CacheEvictor evictor;
    private final Map<String, Long> entries = new HashMap<>();

    /**
     * Nothing locks cacheDir and the evictor is never called; ExoPlayer's SimpleCache throws
     * IllegalStateException when another instance holds the folder.
     */
    public SimpleCache(File cacheDir, CacheEvictor evictor, DatabaseProvider databaseProvider) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
    }

    @Override
    public synchronized long getCacheSpace() {
        long space = 0;
        for (long length : entries.values()) {
            space += length;
        }
        return space;
    }

    @Override
    public synchronized void putResource(String key, long length) {
        entries.put(key, length);
    }

    @Override
    public synchronized void removeResource(String key) {
        entries.remove(key);
    }
}
