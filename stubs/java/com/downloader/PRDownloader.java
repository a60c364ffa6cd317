/*
 * Stand-in for PRDownloader (com.mindorks.android:prdownloader), which no registry here serves.
 * Only the members the app calls: download(url, dirPath, fileName).build().start(listener). The
 * file is fetched with HttpURLConnection (or copied, for a file: URL) on a background thread and
 * the listener is told on the main thread.
 */
package com.downloader;

public final class PRDownloader {

    private PRDownloader() {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
