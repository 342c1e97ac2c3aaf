/*
 * Stand-in for ExoPlayer 2's TrackGroupArray, which no registry here serves: a type that the app's listener names; nothing reads it.
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
