/*
 * Stand-in for DefaultTrackSelector of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, whose
 * player and offline APIs differ from the 2.11 ones the app calls, so they do not compile against it.
 * Its parameters (per renderer: disabled, and the chosen tracks of a group) are kept and handed back as the real ones are; the mapped tracks are those of the current source, none until one is decoded.
 */
package com.google.android.exoplayer2.trackselection;

import android.content.Context;

import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DefaultTrackSelector extends MappingTrackSelector {

    /** The tracks of group groupIndex chosen by hand. */
    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;
        public final int length;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            // Unlike ExoPlayer's, the copied track indices are not sorted, and there is no equals,
            // so overrides compare by identity.
            this.tracks = Arrays.copyOf(tracks, tracks.length);
            this.length = tracks.length;
        }

        public boolean containsTrack(int track) {
            for (int t : tracks) {
                if (t == track) return true;
            }
            return false;
        }
    }

    public static class Parameters {
        public static final Parameters DEFAULT = new Parameters(new HashMap<>(), new HashSet<>());

        final Map<Integer, Map<TrackGroupArray, SelectionOverride>> overrides;
        final Set<Integer> disabledRenderers;

        Parameters(Map<Integer, Map<TrackGroupArray, SelectionOverride>> overrides, Set<Integer> disabledRenderers) {
            this.overrides = overrides;
            this.disabledRenderers = disabledRenderers;
        }

        public final boolean getRendererDisabled(int rendererIndex) {
            return disabledRenderers.contains(rendererIndex);
        }

        public final boolean hasSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            Map<TrackGroupArray, SelectionOverride> map = overrides.get(rendererIndex);
            return map != null && map.containsKey(groups);
        }

        public final SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            Map<TrackGroupArray, SelectionOverride> map = overrides.get(rendererIndex);
            return map != null ? map.get(groups) : null;
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(this);
        }
    }

    public static final class ParametersBuilder {
        private final Map<Integer, Map<TrackGroupArray, SelectionOverride>> overrides = new HashMap<>();
        private final Set<Integer> disabledRenderers = new HashSet<>();

        public ParametersBuilder() {
        }

        ParametersBuilder(Parameters parameters) {
            for (Map.Entry<Integer, Map<TrackGroupArray, SelectionOverride>> entry : parameters.overrides.entrySet()) {
                overrides.put(entry.getKey(), new HashMap<>(entry.getValue()));
            }
            disabledRenderers.addAll(parameters.disabledRenderers);
        }

        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            if (disabled) disabledRenderers.add(rendererIndex); else disabledRenderers.remove(rendererIndex);
            return this;
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
            Map<TrackGroupArray, SelectionOverride> map = overrides.get(rendererIndex);
            if (map == null) {
                map = new HashMap<>();
                overrides.put(rendererIndex, map);
            }
            map.put(groups, override);
            return this;
        }

        public ParametersBuilder clearSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            Map<TrackGroupArray, SelectionOverride> map = overrides.get(rendererIndex);
            if (map != null) {
                map.remove(groups);
                if (map.isEmpty()) overrides.remove(rendererIndex);
            }
            return this;
        }

        public ParametersBuilder clearSelectionOverrides(int rendererIndex) {
            overrides.remove(rendererIndex);
            return this;
        }

        public ParametersBuilder clearSelectionOverrides() {
            overrides.clear();
            return this;
        }

        public Parameters build() {
            Map<Integer, Map<TrackGroupArray, SelectionOverride>> copy = new HashMap<>();
            for (Map.Entry<Integer, Map<TrackGroupArray, SelectionOverride>> entry : overrides.entrySet()) {
                copy.put(entry.getKey(), new HashMap<>(entry.getValue()));
            }
            return new Parameters(copy, new HashSet<>(disabledRenderers));
        }
    }

    /**
     * This is never used here, while ExoPlayer's builds its selections with it.
     */
    private final TrackSelection.Factory trackSelectionFactory;
    private Parameters parameters = Parameters.DEFAULT;

    public DefaultTrackSelector(Context context) {
        this(context, new AdaptiveTrackSelection.Factory());
    }

    public DefaultTrackSelector(Context context, TrackSelection.Factory trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        // This only stores the parameters; ExoPlayer's also invalidates so the player reselects
        // tracks, which nothing here does.
        this.parameters = parameters;
    }

    public void setParameters(ParametersBuilder parametersBuilder) {
        setParameters(parametersBuilder.build());
    }

    public ParametersBuilder buildUponParameters() {
        return parameters.buildUpon();
    }
}
