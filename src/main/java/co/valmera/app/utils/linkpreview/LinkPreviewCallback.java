/*
 * Receives either the loaded metadata with its spoofed flag, or a bare failure; onFailed gives no
 * reason.
 */
package co.valmera.app.utils.linkpreview;

/** Told, on the main thread, how fetching a link's preview went. */
public interface LinkPreviewCallback {

    /** spoofed: the page gave no title of its own, so the preview was made from its address. */
    void onLoaded(LinkMetadata linkMeta, boolean spoofed);

    void onFailed();
}
