/*
 * Stand-in for SimpleExoPlayer of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, whose
 * player and offline APIs differ from the 2.11 ones the app calls, so they do not compile against it.
 * It decodes nothing: it keeps the prepared source, play/pause, the position (advancing with the clock while playing, within the source's duration when known) and speed, and tells its listeners of state changes as the real player does.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    public static final class Builder {
        private final Context context;
        private final RenderersFactory renderersFactory;
        private TrackSelector trackSelector;

        public Builder(Context context) {
            this(context, new DefaultRenderersFactory(context));
        }

        public Builder(Context context, RenderersFactory renderersFactory) {
            this.context = context;
            this.renderersFactory = renderersFactory;
        }

        public Builder setTrackSelector(TrackSelector trackSelector) {
            this.trackSelector = trackSelector;
            return this;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context, renderersFactory,
                    trackSelector != null ? trackSelector : new DefaultTrackSelector(context));
        }
    }

    private final Context context;
    private final RenderersFactory renderersFactory;
    private final TrackSelector trackSelector;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private long positionUpdatedAt = SystemClock.elapsedRealtime();
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private boolean released;

    protected SimpleExoPlayer(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector) {
        this.context = context;
        this.renderersFactory = renderersFactory;
        this.trackSelector = trackSelector;
    }

    public TrackSelector getTrackSelector() {
        return trackSelector;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Buffering and then ready are reported at once, inside this call, and no data is awaited.
     * ExoPlayer prepares on its own thread and tells its listeners later.
     */
    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        positionMs = 0;
        positionUpdatedAt = SystemClock.elapsedRealtime();
        setState(STATE_BUFFERING);
        setState(STATE_READY);
    }

    /** Prepares the last source again after an error. */
    public void retry() {
        if (mediaSource != null && playbackState == STATE_IDLE) {
            long position = positionMs;
            prepare(mediaSource);
            seekTo(position);
        }
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        boolean wasPlaying = isPlaying();
        positionMs = getCurrentPosition();
        positionUpdatedAt = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        if (wasPlaying != isPlaying()) {
            for (EventListener listener : listeners) {
                listener.onIsPlayingChanged(isPlaying());
            }
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public boolean isPlaying() {
        return playWhenReady && playbackState == STATE_READY;
    }

    @Override
    public void seekTo(long positionMs) {
        long duration = getDuration();
        this.positionMs = Math.max(0, duration > 0 ? Math.min(positionMs, duration) : positionMs);
        positionUpdatedAt = SystemClock.elapsedRealtime();
        for (EventListener listener : listeners) {
            listener.onSeekProcessed();
        }
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs;
        if (isPlaying()) {
            position += (long) ((SystemClock.elapsedRealtime() - positionUpdatedAt) * playbackParameters.speed);
        }
        long duration = getDuration();
        return duration > 0 ? Math.min(position, duration) : position;
    }

    /** The source's duration, or C.TIME_UNSET (as the real player) when it isn't known. */
    @Override
    public long getDuration() {
        return mediaSource != null ? mediaSource.getDurationMs() : C.TIME_UNSET;
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        positionMs = getCurrentPosition();
        positionUpdatedAt = SystemClock.elapsedRealtime();
        this.playbackParameters = playbackParameters != null ? playbackParameters : PlaybackParameters.DEFAULT;
        for (EventListener listener : listeners) {
            listener.onPlaybackParametersChanged(this.playbackParameters);
        }
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    @Override
    public void stop() {
        positionMs = getCurrentPosition();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        if (released) return;
        released = true;
        mediaSource = null;
        playbackState = STATE_IDLE;
        listeners.clear();
    }

    private void setState(int state) {
        if (playbackState == state) return;
        boolean wasPlaying = isPlaying();
        playbackState = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
        if (wasPlaying != isPlaying()) {
            for (EventListener listener : listeners) {
                listener.onIsPlayingChanged(isPlaying());
            }
        }
    }
}
