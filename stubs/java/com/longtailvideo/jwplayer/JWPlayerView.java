/*
 * Stand-in for JWPlayerView of the JW Player Android SDK (com.longtailvideo.jwplayer, 3.x API),
 * which no public Maven registry serves. It is a plain container view: it keeps the player
 * configuration and whether controls show, and tells its ready listeners once it is attached to a
 * window (the real view reports ready after its player is set up). It plays nothing.
 */
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.events.ReadyEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.ArrayList;
import java.util.List;

public class JWPlayerView extends FrameLayout {

    private final List<VideoPlayerEvents.OnReadyListener> readyListeners = new ArrayList<>();
    private PlayerConfig config;
    private boolean controls = true;
    private long attachedAt;

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.config = new PlayerConfig();
    }

    public JWPlayerView(Context context, PlayerConfig config) {
        super(context);
        this.config = config;
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public void setControls(boolean controls) {
        this.controls = controls;
    }

    public boolean getControls() {
        return controls;
    }

    public void addOnReadyListener(VideoPlayerEvents.OnReadyListener listener) {
        readyListeners.add(listener);
    }

    public boolean removeOnReadyListener(VideoPlayerEvents.OnReadyListener listener) {
        return readyListeners.remove(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedAt = System.currentTimeMillis();
        // Setup time is always 0 in this stub; the real ReadyEvent carries how long player setup
        // took.
        ReadyEvent event = new ReadyEvent(0);
        for (VideoPlayerEvents.OnReadyListener listener : new ArrayList<>(readyListeners)) {
            listener.onReady(event);
        }
    }
}
