/*
 * Stand-in for TrackGroup of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, whose
 * player and offline APIs differ from the 2.11 ones the app calls, so they do not compile against it.
 * Tracks of the same content in different formats (the video's qualities).
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

public final class TrackGroup {

    public final int length;
    private final Format[] formats;

    public TrackGroup(Format... formats) {
        this.formats = formats;
        // An empty group is accepted, while ExoPlayer's constructor rejects zero formats.
        this.length = formats.length;
    }

    public Format getFormat(int index) {
        return formats[index];
    }
}
