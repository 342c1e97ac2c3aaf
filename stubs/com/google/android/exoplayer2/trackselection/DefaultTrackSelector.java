/*
 * Stand-in for ExoPlayer 2's DefaultTrackSelector, which no registry here serves: a type that the app passes on; nothing reads it.
 */
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector extends TrackSelector {

    /**
     * This stub ignores the factory; ExoPlayer selects tracks with it.
     */
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
