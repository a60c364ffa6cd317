/*
 * Stand-in for VideoPlayerEvents of the JW Player Android SDK (com.longtailvideo.jwplayer, 3.x
 * API), which no public Maven registry serves: the listener the app registers.
 */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.ReadyEvent;

public interface VideoPlayerEvents {

    interface OnReadyListener {
        void onReady(ReadyEvent readyEvent);
    }
}
