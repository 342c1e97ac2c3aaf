/*
 * Stand-in for ExoPlayer 2's TrackSelection, which no registry here serves: a type that the app passes on; nothing reads it.
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
