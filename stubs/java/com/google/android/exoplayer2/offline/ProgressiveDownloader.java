/*
 * Stand-in for ProgressiveDownloader of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, which
 * lacks DownloaderConstructorHelper and the DefaultDownloaderFactory that takes it, so the app's
 * download setup does not compile against it.
 * It reads the media at the uri (HTTP) to its end and records its length in the cache under the
 * cache key (the uri unless one is given); it writes no files.
 */
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.cache.Cache;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class ProgressiveDownloader implements Downloader {

    private final Uri uri;
    private final String cacheKey;
    private final Cache cache;

    public ProgressiveDownloader(Uri uri, String customCacheKey, DownloaderConstructorHelper constructorHelper) {
        this.uri = uri;
        this.cacheKey = customCacheKey != null ? customCacheKey : uri.toString();
        this.cache = constructorHelper.getCache();
    }

    @Override
    public long download() throws IOException {
        long length = 0;
        byte[] buffer = new byte[8192];
        // The media is fetched through URL.openStream, not the helper's upstream factory, with no
        // progress reports or cancellation.
        try (InputStream in = new URL(uri.toString()).openStream()) {
            for (int read; (read = in.read(buffer)) != -1; ) {
                length += read;
            }
        }
        cache.putResource(cacheKey, length);
        return length;
    }

    @Override
    public void remove() {
        cache.removeResource(cacheKey);
    }
}
