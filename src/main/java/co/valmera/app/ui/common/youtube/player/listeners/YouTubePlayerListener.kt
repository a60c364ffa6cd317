/*
 * Every callback has an empty default body, so an implementer overrides only the events it needs.
 * Each callback receives the player that raised the event, so one listener can serve several
 * players and act on the right one.
 */
package co.valmera.app.ui.common.youtube.player.listeners

import co.valmera.app.ui.common.youtube.player.YouTubePlayer

/**
 * The player's events. States (onStateChange): -1 unstarted, 0 ended, 1 playing, 2 paused,
 * 3 buffering, 5 video cued; errors are the IFrame API's codes (2, 5, 100, 101, 150).
 */
interface YouTubePlayerListener {
    fun onReady(youTubePlayer: YouTubePlayer) {}
    fun onStateChange(youTubePlayer: YouTubePlayer, state: Int) {}
    fun onPlaybackRateChange(youTubePlayer: YouTubePlayer, playbackRate: Float) {}
    fun onError(youTubePlayer: YouTubePlayer, error: Int) {}
    fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {}
    fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {}
    fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {}
    fun onApiChange(youTubePlayer: YouTubePlayer) {}
}
