/*
 * Stand-in for DownloadRequest of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, whose
 * offline and player APIs differ from the 2.11 ones the app calls, so they do not compile against it.
 * What to download: an id, the stream type, its uri and the app's data (the title, UTF-8).
 */
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public final class DownloadRequest {

    public static final String TYPE_PROGRESSIVE = "progressive";
    public static final String TYPE_DASH = "dash";
    public static final String TYPE_HLS = "hls";
    public static final String TYPE_SS = "ss";

    public final String id;
    public final String type;
    public final Uri uri;
    public final List<Object> streamKeys;
    public final String customCacheKey;
    public final byte[] data;

    public DownloadRequest(String id, String type, Uri uri, List<Object> streamKeys, String customCacheKey, byte[] data) {
        this.id = id;
        this.type = type;
        this.uri = uri;
        this.streamKeys = streamKeys == null ? Collections.emptyList() : streamKeys;
        // There is no check here that customCacheKey is null for non-progressive types, which
        // ExoPlayer's constructor enforces.
        this.customCacheKey = customCacheKey;
        this.data = data == null ? new byte[0] : data;
    }
}
