/*
 * Uploads one file in two steps on a background thread. upload() gets a signed target from
 * DataManager for the file's name, MIME type and getUploadType(). It then PUTs the bytes to that
 * URL with OkHttp and builds an Attachment from the target's key and id. doInBackground runs
 * upload() and keeps any exception in failure. onProgressUpdate and onPostExecute then pass the
 * progress, the Attachment or that exception to the listener on the main thread.
 */
package co.valmera.app.utils;

import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.model.s3Upload.UploadResponseModelProfile;
import co.valmera.app.ui.common.utils.upload.UploadListener;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Uploads one file: asks the backend for a signed upload URL, PUTs the file's bytes there (reporting
 * the bytes sent), and hands the listener an Attachment whose url is the file's public URL.
 */
public class UploadTask extends AsyncTask<Void, Long, Attachment> {

    public final File file;
    public final DataManager dataManager;
    public UploadListener uploadListener;
    /**
     * Written only in doInBackground and read in onPostExecute; AsyncTask makes that write visible
     * on the main thread.
     */
    private Exception failure;

    public UploadTask(File file, DataManager dataManager) {
        this.file = file;
        this.dataManager = dataManager;
    }

    public void setUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    /** The MIME type of the file, from its extension; a generic binary type when unknown. */
    public String getContentType() {
        // The name's extension, lower-cased, picks the type; a name without a known extension gets
        // application/octet-stream.
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type == null ? "application/octet-stream" : type;
    }

    /** Which upload folder the backend files this under; subclasses name their own. */
    public String getUploadType() {
        return "attachment";
    }

    @Override
    protected Attachment doInBackground(Void... voids) {
        try {
            return upload();
        } catch (Exception e) {
            failure = e;
            return null;
        }
    }

    /** Runs the two steps on the calling thread; used by the task and by callers that batch files. */
    public Attachment upload() throws IOException {
        final String contentType = getContentType();
        // blockingFirst waits for the first value, so upload() blocks and must not run on the main
        // thread.
        UploadResponseModelProfile signed = dataManager.getUploadUrl(file.getName(), contentType, getUploadType())
                .blockingFirst();
        if (signed == null || signed.getData() == null) {
            throw new IOException("No upload URL for " + file.getName());
        }
        UploadResponseModelProfile.UploadResponse target = signed.getData();
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse(contentType);
            }

            @Override
            public long contentLength() {
                // With a known length, OkHttp sends a Content-Length header instead of chunked
                // encoding.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                byte[] buffer = new byte[8192];
                // sent starts at 0 on every writeTo call, so if OkHttp writes the body again the
                // progress restarts rather than adding up twice.
                long sent = 0;
                try (InputStream in = new FileInputStream(file)) {
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        // Cancellation is checked between 8 KiB chunks, and the IOException aborts
                        // the call; after cancel(), AsyncTask calls onCancelled instead of
                        // onPostExecute, so the listener hears nothing.
                        if (isCancelled()) {
                            throw new IOException("Upload cancelled");
                        }
                        sink.write(buffer, 0, read);
                        sent += read;
                        // The running total is reported, not the chunk size: a 20000-byte file
                        // reports 8192, 16384 and then 20000.
                        publishProgress(sent);
                    }
                }
            }
        };
        Request request = new Request.Builder().url(target.getUploadSignedUrl()).put(body).build();
        // Each upload uses a new client; try-with-resources closes the response, and any non-2xx
        // status becomes an IOException.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Upload failed: HTTP " + response.code());
            }
        }
        Attachment attachment = new Attachment();
        // The Attachment's url is the target's key and its id is the target's id; setIsUploaded(1)
        // marks it as sent.
        attachment.setUrl(target.getKey());
        attachment.setId(target.getId());
        attachment.setFileName(file.getName());
        attachment.setLocalPath(file.getAbsolutePath());
        attachment.setFormat(contentType);
        attachment.setIsUploaded(1);
        return attachment;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        if (uploadListener != null && values.length > 0) {
            uploadListener.onProgress(values[values.length - 1]);
        }
    }

    @Override
    protected void onPostExecute(Attachment attachment) {
        if (uploadListener == null) {
            return;
        }
        if (attachment != null) {
            uploadListener.onUploadSuccess(attachment);
        } else {
            // upload() never returns null, so null here means an exception was stored; the generic
            // IOException is used only if none was.
            uploadListener.onUploadFailure(failure != null ? failure : new IOException("Upload failed"));
        }
    }
}
