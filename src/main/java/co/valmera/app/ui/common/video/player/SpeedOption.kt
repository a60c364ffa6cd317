package co.valmera.app.ui.common.video.player

/**
 * A playback speed a video player offers: the speed factor (1 is normal) and its menu label,
 * e.g. "1.5X".
 */
data class SpeedOption(val speed: Float?, val label: String?)
