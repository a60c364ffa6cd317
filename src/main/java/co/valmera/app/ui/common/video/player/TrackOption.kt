/*
 * Holds one entry of a quality menu; toString returns the label alone, so anything that shows the
 * object through toString displays just that text.
 */
package co.valmera.app.ui.common.video.player

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

/**
 * A video quality the user can pick: its label ("1280 x 720"), the renderer it is for, the
 * override that selects it (null: let the player choose) and the renderer's track type.
 */
data class TrackOption(
    val label: String,
    val rendererIndex: Int,
    val selectionOverride: DefaultTrackSelector.SelectionOverride?,
    val rendererType: Int
) {
    override fun toString(): String = label
}
