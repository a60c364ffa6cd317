package co.valmera.app.ui.common.download.listener;

/**
 * Told on the main thread how a file download ended.
 */
public interface DownloadCallback {

    /** The file is saved at path. */
    void onSuccess(String path);

    /** Nothing was saved; message says why. */
    void onFailure(String message);
}
