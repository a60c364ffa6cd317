/*
 * Declares the two calls that pass between the download service, the player and whatever records
 * downloads. Both have empty defaults, so an implementer overrides only what it needs: without an
 * override, state updates do nothing and lookups return null.
 */
package co.valmera.app.ui.screens.offline.tracker;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadRequest;

/**
 * What tracks the offline videos' downloads: the download service reports each download's new
 * state to it, and the player asks it for the request of a downloaded video to play it from the
 * cache. The application's event tracker records the states; its download helper knows the requests.
 */
public interface DownloadTracker {

    /**
     * A download changed state (ExoPlayer's Download.state: 3 completed, 4 failed); completedAt is
     * when it completed ("-1" when it failed), percentDownloaded how much was downloaded.
     */
    default void updateDownloadState(String contentId, int state, String completedAt, float percentDownloaded) {
    }

    /** The download request of the video at uri; null when it isn't downloaded or downloading. */
    default DownloadRequest getDownloadRequest(Uri uri) {
        return null;
    }
}
