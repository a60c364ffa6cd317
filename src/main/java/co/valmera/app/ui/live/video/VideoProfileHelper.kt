/*
 * Returns the array itself, not a copy, so a caller that writes into it changes the modes for
 * every other caller.
 */
package co.valmera.app.ui.live.video

import io.agora.rtc.video.VideoEncoderConfiguration

/** The video mirror modes the settings' indexes point into (auto, mirrored, not mirrored). */
object VideoProfileHelper {
    private val mirrorModes = intArrayOf(
        VideoEncoderConfiguration.MIRROR_MODE_AUTO,
        VideoEncoderConfiguration.MIRROR_MODE_ENABLED,
        VideoEncoderConfiguration.MIRROR_MODE_DISABLED
    )

    fun getMirrorModes(): IntArray = mirrorModes
}
