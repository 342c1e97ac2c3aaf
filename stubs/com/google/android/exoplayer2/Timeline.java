/*
 * Stand-in for ExoPlayer 2's Timeline, which no registry here serves: a type that the app's listener names; nothing reads it.
 */
package com.google.android.exoplayer2;

public final class Timeline {
}
