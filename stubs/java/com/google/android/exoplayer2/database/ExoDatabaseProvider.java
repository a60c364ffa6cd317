/*
 * Stand-in for ExoDatabaseProvider of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, which
 * lacks DownloaderConstructorHelper and the DefaultDownloaderFactory that takes it, so the app's
 * download setup does not compile against it.
 * No database is opened: the stand-in download index and cache keep their state in memory.
 */
package com.google.android.exoplayer2.database;

import android.content.Context;

public final class ExoDatabaseProvider implements DatabaseProvider {

    public ExoDatabaseProvider(Context context) {
    }
}
