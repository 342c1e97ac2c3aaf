/*
 * Stand-in for ExoPlayer 2's TrackSelector, which no registry here serves: a type that the app passes on; nothing reads it.
 */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
