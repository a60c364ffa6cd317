/*
 * The commands a host issues to an embedded player. Videos are named by id, and times and offsets
 * are floats in seconds. Listeners are attached and detached through addListener and
 * removeListener, which report their outcome as a Boolean.
 */
package co.valmera.app.ui.common.youtube.player

import co.valmera.app.ui.common.youtube.player.listeners.YouTubePlayerListener

/**
 * A YouTube IFrame player (the app's copy of android-youtube-player): loads or cues a video,
 * plays, pauses, seeks and changes speed; its listeners hear its events.
 */
interface YouTubePlayer {
    fun loadVideo(videoId: String, startSeconds: Float)
    fun cueVideo(videoId: String, startSeconds: Float)
    fun play()
    fun pause()
    fun mute()
    fun unMute()
    fun setVolume(volumePercent: Int)
    fun seekTo(time: Float)
    fun setPlaybackRate(playbackRate: Float)
    fun addListener(listener: YouTubePlayerListener): Boolean
    fun removeListener(listener: YouTubePlayerListener): Boolean
}
