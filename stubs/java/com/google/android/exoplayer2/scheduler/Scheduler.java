/*
 * Stand-in for Scheduler of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, whose
 * offline and player APIs differ from the 2.11 ones the app calls, so they do not compile against it.
 * Restarts the download service when its requirements are met.
 */
package com.google.android.exoplayer2.scheduler;

public interface Scheduler {

    boolean cancel();
}
