/*
 * Keeps fetched link metadata in memory for the life of the process behind one shared instance;
 * get and put skip nulls, which LruCache rejects with an exception.
 */
package co.valmera.app.utils;

import android.util.LruCache;

import co.valmera.app.utils.linkpreview.LinkMetadata;

/** The link previews fetched in this run, by address (the last 100). */
public final class LinkMetaCache {

    private static final LinkMetaCache INSTANCE = new LinkMetaCache();

    /**
     * The default sizeOf counts each entry as 1, so 100 is an entry count, and the least recently
     * used entry is dropped first.
     */
    private final LruCache<String, LinkMetadata> cache = new LruCache<>(100);

    private LinkMetaCache() {
    }

    public static LinkMetaCache getInstance() {
        return INSTANCE;
    }

    public LinkMetadata get(String url) {
        return url == null ? null : cache.get(url);
    }

    public void put(String url, LinkMetadata metadata) {
        if (url != null && metadata != null) {
            cache.put(url, metadata);
        }
    }
}
