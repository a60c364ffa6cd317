/*
 * Keeps one fullscreen flag in step with the player view and the activity window. setFullScreen
 * moves the player view first and then calls applyState, while the player's fullscreen callbacks
 * call applyState directly. The guard in applyState turns a second report of the same state into a
 * no-op, so the window flags and the listener change once per real transition. rateIndex is the
 * current position in RATES: a long press moves it forward and onPlaybackRateChange resyncs it.
 */
package co.valmera.app.ui.tutor.batch.resources.ytplayer

import android.app.Activity
import android.view.View
import android.view.WindowManager
import co.valmera.app.ui.common.youtube.player.YouTubePlayer
import co.valmera.app.ui.common.youtube.player.listeners.YouTubePlayerFullScreenListener
import co.valmera.app.ui.common.youtube.player.listeners.YouTubePlayerListener
import co.valmera.app.ui.common.youtube.player.views.YouTubePlayerView

/**
 * Fullscreen for the in-app YouTube player: entering hides the system bars and the activity's
 * other views' chrome and lets the player fill the screen; leaving restores them. A tap on the
 * custom player UI toggles fullscreen. With speed control, a long press cycles the playback rate
 * (1x, 1.25x, 1.5x, 2x). The listener hears every change.
 */
class FullscreenHelper(
    private val activity: Activity,
    private val customView: View,
    private val youTubePlayer: YouTubePlayer,
    private val playerView: YouTubePlayerView,
    private val listener: FullscreenListener,
    private val isSpeedControl: Boolean
) : YouTubePlayerListener, YouTubePlayerFullScreenListener {

    interface FullscreenListener {
        fun onFullscreenChanged(isFullscreen: Boolean)
    }

    private var fullScreen = false
    private var rateIndex = 0

    init {
        // Set in init, so building the helper replaces any click listener customView already had.
        customView.setOnClickListener { setFullScreen(!fullScreen) }
        if (isSpeedControl) {
            // Returning true consumes the long press, so no click follows and fullscreen isn't
            // toggled too. Example: index 3 (2x) wraps to (3 + 1) % 4 = 0, back to 1x.
            customView.setOnLongClickListener {
                rateIndex = (rateIndex + 1) % RATES.size
                youTubePlayer.setPlaybackRate(RATES[rateIndex])
                true
            }
        }
    }

    fun isFullScreen(): Boolean = fullScreen

    fun setFullScreen(isFullScreen: Boolean) {
        if (fullScreen == isFullScreen) return
        if (isFullScreen) playerView.enterFullScreen() else playerView.exitFullScreen()
        applyState(isFullScreen)
    }

    override fun onYouTubePlayerEnterFullScreen() = applyState(true)

    override fun onYouTubePlayerExitFullScreen() = applyState(false)

    override fun onPlaybackRateChange(youTubePlayer: YouTubePlayer, playbackRate: Float) {
        // The rate must match exactly; a rate outside RATES, such as 0.75, leaves rateIndex
        // unchanged.
        val index = RATES.toList().indexOf(playbackRate)
        if (index >= 0) rateIndex = index
    }

    private fun applyState(isFullScreen: Boolean) {
        if (fullScreen == isFullScreen) return
        fullScreen = isFullScreen
        val window = activity.window
        if (isFullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // With IMMERSIVE_STICKY, a swipe shows the bars briefly and they hide again without
            // leaving fullscreen.
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
        listener.onFullscreenChanged(isFullScreen)
    }

    companion object {
        private val RATES = floatArrayOf(1f, 1.25f, 1.5f, 2f)
    }
}
