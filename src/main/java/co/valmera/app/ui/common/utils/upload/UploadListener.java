/*
 * A screen implements all three callbacks: progress as a boxed Long, success with an Attachment,
 * and failure with the Exception raised during the upload.
 */
package co.valmera.app.ui.common.utils.upload;

import co.valmera.app.data.model.notices.history.Attachment;

/**
 * Told how a file upload goes. The calls may come from the uploading thread, so a screen posts to
 * its main thread before touching views.
 */
public interface UploadListener {

    /** Bytes sent so far. */
    void onProgress(Long progress);

    /** The file is on the server; the attachment holds its url. */
    void onUploadSuccess(Attachment attachment);

    void onUploadFailure(Exception e);
}
