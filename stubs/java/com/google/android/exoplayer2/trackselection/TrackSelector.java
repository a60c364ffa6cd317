/*
 * Stand-in for TrackSelector of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, whose
 * player and offline APIs differ from the 2.11 ones the app calls, so they do not compile against it.
 * Chooses the tracks the player plays.
 */
package com.google.android.exoplayer2.trackselection;

/**
 * Empty here; ExoPlayer's declares selectTracks.
 */
public abstract class TrackSelector {
}
