/*
 * Stand-in for MediaSource of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, whose
 * player and offline APIs differ from the 2.11 ones the app calls, so they do not compile against it.
 * A source of media: its uri and the data source it is read through (getDurationMs is the stand-in's: the length once known, else C.TIME_UNSET).
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;

public interface MediaSource {

    Uri getUri();

    default long getDurationMs() {
        return C.TIME_UNSET;
    }
}
