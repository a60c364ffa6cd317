/*
 * Runs one receipt download on a background thread with OkHttp and streams it into the file the
 * listener picks. Progress goes through publishProgress as status, file, bytes and total, which
 * onProgressUpdate unpacks on the main thread with the saved startId. Every run that gets a
 * message ends in one final status, downloaded or error, and onPostExecute then reports
 * completion. Without a listener there is nowhere to save, so the task ends in error.
 */
package co.valmera.app.ui.feature.download.task;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a payment receipt: the message's data holds "param_download_url", its arg1 the
 * service's start id. The listener names the file (getFile, under "Receipts/") and is told the
 * progress: status 1 downloading (bytes so far, total or -1), 2 downloaded, 3 failed; then
 * onTaskCompleted.
 */
public class ReceiptDownloadTask extends AsyncTask<Message, Object, Void> {

    public interface Listener {
        void onDownloadUpdate(int status, int startId, File file, long downloaded, long total);

        File getFile(String filePath);

        void onTaskCompleted(int startId);
    }

    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DOWNLOADED = 2;
    public static final int STATUS_ERROR = 3;
    private static final String PARAM_DOWNLOAD_URL = "param_download_url";

    private Listener listener;
    private int startId;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Message... messages) {
        // With no message the task returns at once. No status is sent, and onTaskCompleted still
        // runs with startId 0.
        Message message = messages.length > 0 ? messages[0] : null;
        if (message == null) {
            return null;
        }
        startId = message.arg1;
        String url = message.getData() == null ? null : message.getData().getString(PARAM_DOWNLOAD_URL);
        File file = null;
        try {
            if (TextUtils.isEmpty(url)) {
                throw new IOException("No receipt URL");
            }
            // The file takes the URL's last path segment; a URL with no path gets a timestamped
            // .pdf name.
            String name = Uri.parse(url).getLastPathSegment();
            if (TextUtils.isEmpty(name)) {
                name = "receipt_" + System.currentTimeMillis() + ".pdf";
            }
            file = listener == null ? null : listener.getFile("Receipts/" + name);
            if (file == null) {
                throw new IOException("No place to save the receipt");
            }
            // The first report carries -1 for both counts, before any connection is made.
            publishProgress(STATUS_DOWNLOADING, file, -1L, -1L);
            Request request = new Request.Builder().url(url).build();
            // The response is closed by try-with-resources whether the copy succeeds or throws.
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code());
                }
                // contentLength is -1 when the server sends no length, and that -1 is passed on as
                // the total.
                long total = response.body().contentLength();
                long downloaded = 0;
                long lastReported = 0;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                        downloaded += read;
                        // Reports after each further 64 KiB. With full 8 KiB reads, a 200 KiB file
                        // gives reports at 64, 128 and 192 KiB, then the final DOWNLOADED at 200.
                        if (downloaded - lastReported >= 64 * 1024) {
                            lastReported = downloaded;
                            publishProgress(STATUS_DOWNLOADING, file, downloaded, total);
                        }
                    }
                }
                // Sent after both streams have closed, so the file is complete when the listener
                // hears of it.
                publishProgress(STATUS_DOWNLOADED, file, downloaded, total);
            }
        } catch (Exception e) {
            // An empty file left by a failure is removed before the error is reported.
            if (file != null && file.exists() && file.length() == 0) {
                file.delete();
            }
            // Any failure, from a missing URL to a broken stream, ends here with -1 counts. The
            // file is null if none was chosen.
            publishProgress(STATUS_ERROR, file, -1L, -1L);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (listener != null) {
            // The values come from publishProgress in a fixed order. The counts are boxed as Long,
            // which is why the -1 literals are written -1L; an Integer would fail this cast.
            listener.onDownloadUpdate((Integer) values[0], startId, (File) values[1], (Long) values[2], (Long) values[3]);
        }
    }

    @Override
    protected void onPostExecute(Void unused) {
        // Runs after the final status, so the listener can tie the end of the task to its start
        // id.
        if (listener != null) {
            listener.onTaskCompleted(startId);
        }
    }
}
