/* Stand-in for PRDownloader's DownloadRequest (see PRDownloader). */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadRequest {

    private static int nextId = 1;

    private final DownloadRequestBuilder builder;
    private int downloadId;

    DownloadRequest(DownloadRequestBuilder builder) {
        this.builder = builder;
    }

    /** Starts the download and answers its id. */
    public int start(final OnDownloadListener listener) {
        synchronized (DownloadRequest.class) {
            // Ids come from a counter, so the same url, folder and file name get a new id on every
            // start. PRDownloader derives the id from those three, so it repeats for them.
            downloadId = nextId++;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Error error = null;
            File target = new File(builder.dirPath, builder.fileName);
            try {
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                URLConnection connection = new URL(builder.url).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            } catch (Exception e) {
                target.delete();
                error = new Error(e);
            }
            final Error result = error;
            main.post(() -> {
                if (listener == null) {
                    return;
                }
                if (result == null) {
                    listener.onDownloadComplete();
                } else {
                    listener.onError(result);
                }
            });
        }, "prdownloader-" + downloadId).start();
        return downloadId;
    }
}
