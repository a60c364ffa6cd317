/*
 * Stand-in for ReadyEvent of the JW Player Android SDK (com.longtailvideo.jwplayer, 3.x API),
 * which no public Maven registry serves: the player finished its setup, in setupTime ms.
 */
package com.longtailvideo.jwplayer.events;

public class ReadyEvent {

    private final int setupTime;

    public ReadyEvent(int setupTime) {
        this.setupTime = setupTime;
    }

    public int getSetupTime() {
        return setupTime;
    }
}
