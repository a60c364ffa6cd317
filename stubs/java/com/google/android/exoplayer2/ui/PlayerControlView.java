/*
 * Stand-in for PlayerControlView of ExoPlayer's UI
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, whose
 * player and offline APIs differ from the 2.11 ones the app calls, so they do not compile against it.
 * The playback controls: the app's exo_player_control_view layout (as with the real library, the app provides it) with play, pause, rewind and fast-forward (10 s), the time bar and the position/duration texts, kept up to date while shown.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

import java.util.Locale;

public class PlayerControlView extends FrameLayout {

    /** Hears when the controls show or hide. */
    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    /**
     * Both skips are 10 s here; ExoPlayer 2.11's control view defaults to 5 s rewind and 15 s
     * fast-forward.
     */
    private static final long SKIP_MS = 10_000;

    private Player player;
    private VisibilityListener visibilityListener;
    private View playButton;
    private View pauseButton;
    private View rewindButton;
    private View forwardButton;
    private DefaultTimeBar timeBar;
    private TextView positionView;
    private TextView durationView;
    private final Runnable updateProgress = this::updateProgress;

    public PlayerControlView(Context context) {
        this(context, null);
    }

    public PlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int layout = context.getResources().getIdentifier("exo_player_control_view", "layout", context.getPackageName());
        if (layout != 0) {
            LayoutInflater.from(context).inflate(layout, this, true);
        }
        playButton = find("exo_play");
        pauseButton = find("exo_pause");
        rewindButton = find("exo_rew");
        forwardButton = find("exo_ffwd");
        View bar = find("exo_progress");
        // No scrub listener is attached to the bar, so dragging it never seeks, unlike ExoPlayer's
        // controls.
        timeBar = bar instanceof DefaultTimeBar ? (DefaultTimeBar) bar : null;
        View position = find("exo_position");
        positionView = position instanceof TextView ? (TextView) position : null;
        View duration = find("exo_duration");
        durationView = duration instanceof TextView ? (TextView) duration : null;
        if (playButton != null) playButton.setOnClickListener(v -> {
            // Only sets playWhenReady; ExoPlayer's play button also prepares an idle player and
            // restarts one that has ended.
            if (player != null) player.setPlayWhenReady(true);
            updateAll();
        });
        if (pauseButton != null) pauseButton.setOnClickListener(v -> {
            if (player != null) player.setPlayWhenReady(false);
            updateAll();
        });
        if (rewindButton != null) rewindButton.setOnClickListener(v -> seekBy(-SKIP_MS));
        if (forwardButton != null) forwardButton.setOnClickListener(v -> seekBy(SKIP_MS));
    }

    private View find(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    public void setPlayer(Player player) {
        this.player = player;
        updateAll();
    }

    public Player getPlayer() {
        return player;
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    /**
     * Never hides again by itself; ExoPlayer's controls hide after a show timeout, 5 s by default.
     */
    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            if (visibilityListener != null) visibilityListener.onVisibilityChange(VISIBLE);
        }
        updateAll();
    }

    public void hide() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            if (visibilityListener != null) visibilityListener.onVisibilityChange(GONE);
            removeCallbacks(updateProgress);
        }
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    private void seekBy(long delta) {
        if (player == null) return;
        long target = Math.max(0, player.getCurrentPosition() + delta);
        long duration = player.getDuration();
        player.seekTo(duration != C.TIME_UNSET && duration > 0 ? Math.min(target, duration) : target);
        updateProgress();
    }

    private void updateAll() {
        boolean playing = player != null && player.getPlayWhenReady();
        if (playButton != null) playButton.setVisibility(playing ? GONE : VISIBLE);
        if (pauseButton != null) pauseButton.setVisibility(playing ? VISIBLE : GONE);
        updateProgress();
    }

    private void updateProgress() {
        removeCallbacks(updateProgress);
        if (player == null) return;
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        if (timeBar != null) {
            timeBar.setPosition(position);
            timeBar.setDuration(duration == C.TIME_UNSET ? 0 : duration);
        }
        if (positionView != null) positionView.setText(format(position));
        if (durationView != null) durationView.setText(format(duration == C.TIME_UNSET ? 0 : duration));
        if (isAttachedToWindow() && isVisible()) postDelayed(updateProgress, 1000);
    }

    private static String format(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        return seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAll();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(updateProgress);
        super.onDetachedFromWindow();
    }
}
