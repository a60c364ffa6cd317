/*
 * Stand-in for MappingTrackSelector of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, whose
 * player and offline APIs differ from the 2.11 ones the app calls, so they do not compile against it.
 * The renderers' track groups and how well each track is supported.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector extends TrackSelector {

    public static final class MappedTrackInfo {
        public static final int RENDERER_SUPPORT_NO_TRACKS = 0;
        public static final int RENDERER_SUPPORT_PLAYABLE_TRACKS = 3;

        public final int rendererCount;
        private final int[] rendererTrackTypes;
        private final TrackGroupArray[] rendererTrackGroups;
        private final int[][][] rendererFormatSupports;

        public MappedTrackInfo(int[] rendererTrackTypes, TrackGroupArray[] rendererTrackGroups, int[][][] rendererFormatSupports) {
            this.rendererTrackTypes = rendererTrackTypes;
            this.rendererTrackGroups = rendererTrackGroups;
            this.rendererFormatSupports = rendererFormatSupports;
            this.rendererCount = rendererTrackTypes.length;
        }

        public int getRendererType(int rendererIndex) {
            return rendererTrackTypes[rendererIndex];
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }

        public int getTrackSupport(int rendererIndex, int groupIndex, int trackIndex) {
            return rendererFormatSupports[rendererIndex][groupIndex][trackIndex];
        }
    }

    private MappedTrackInfo currentMappedTrackInfo;

    /** The mapping of the current source's tracks; null until a source's tracks are known. */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    /**
     * ExoPlayer's selector sets this itself while selecting tracks; here it changes only when a
     * subclass calls this setter.
     */
    protected final void setCurrentMappedTrackInfo(MappedTrackInfo info) {
        currentMappedTrackInfo = info;
    }
}
