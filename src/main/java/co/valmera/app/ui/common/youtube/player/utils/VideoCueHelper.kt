/*
 * Chooses between starting and only cueing a video from the lifecycle's state. A player on a
 * paused or stopped screen gets the video ready without playing it.
 */
package co.valmera.app.ui.common.youtube.player.utils

import androidx.lifecycle.Lifecycle
import co.valmera.app.ui.common.youtube.player.YouTubePlayer

/** Starts a video when the screen is in the foreground, or only cues it when it isn't (no autoplay behind it). */
object VideoCueHelper {
    fun loadOrCueVideo(youTubePlayer: YouTubePlayer, lifecycle: Lifecycle, videoId: String, startSeconds: Float) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            youTubePlayer.loadVideo(videoId, startSeconds)
        } else {
            youTubePlayer.cueVideo(videoId, startSeconds)
        }
    }
}
