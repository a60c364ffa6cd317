/*
 * Stand-in for AdaptiveTrackSelection of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, whose
 * player and offline APIs differ from the 2.11 ones the app calls, so they do not compile against it.
 * The adaptive (bandwidth-led) choice; its factory only.
 */
package com.google.android.exoplayer2.trackselection;

public final class AdaptiveTrackSelection {

    public static final class Factory implements TrackSelection.Factory {
        public Factory() {
        }
    }

    private AdaptiveTrackSelection() {
    }
}
