/*
 * Stand-in for TrackSelection of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, whose
 * player and offline APIs differ from the 2.11 ones the app calls, so they do not compile against it.
 * How a renderer's track is chosen among a group's.
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    /**
     * Empty here; ExoPlayer's Factory declares createTrackSelections.
     */
    interface Factory {
    }
}
