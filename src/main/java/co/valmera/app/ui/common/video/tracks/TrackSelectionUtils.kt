/*
 * Scans renderers in index order and returns true at the first with a non-empty TrackGroupArray; a
 * mapping with zero renderers, or with only empty groups, gives false.
 */
package co.valmera.app.ui.common.video.tracks

import com.google.android.exoplayer2.trackselection.MappingTrackSelector

/** Track selection helpers for the video players. */
object TrackSelectionUtils {

    /** Whether any renderer of the mapping has at least one track group. */
    @JvmStatic
    fun hasContent(mappedTrackInfo: MappingTrackSelector.MappedTrackInfo): Boolean {
        for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
            if (mappedTrackInfo.getTrackGroups(rendererIndex).length > 0) return true
        }
        return false
    }
}
