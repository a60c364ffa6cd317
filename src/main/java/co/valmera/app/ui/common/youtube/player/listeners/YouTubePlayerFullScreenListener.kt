/*
 * Two callbacks, one for each full-screen transition. Neither has a default body, so an
 * implementer must supply both.
 */
package co.valmera.app.ui.common.youtube.player.listeners

/** Hears when the player view enters or leaves full screen. */
interface YouTubePlayerFullScreenListener {
    fun onYouTubePlayerEnterFullScreen()
    fun onYouTubePlayerExitFullScreen()
}
