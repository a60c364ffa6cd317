/*
 * Stand-in for ActionFileUpgradeUtil of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, which
 * lacks DownloaderConstructorHelper and the DefaultDownloaderFactory that takes it, so the app's
 * download setup does not compile against it.
 * The stand-in can't read the legacy action file format, so it migrates nothing; it deletes the
 * file as the real one does once it is done with it.
 */
package com.google.android.exoplayer2.offline;

import java.io.File;
import java.io.IOException;

public final class ActionFileUpgradeUtil {

    /** Gives the id a migrated download gets. */
    public interface DownloadIdProvider {
    }

    private ActionFileUpgradeUtil() {
    }

    public static void upgradeAndDelete(File actionFilePath, DownloadIdProvider downloadIdProvider,
                                        DefaultDownloadIndex downloadIndex, boolean deleteOnFailure,
                                        boolean addNewDownloadsAsCompleted) throws IOException {
        if (actionFilePath.exists() && !actionFilePath.delete()) {
            throw new IOException("Could not delete " + actionFilePath);
        }
    }
}
