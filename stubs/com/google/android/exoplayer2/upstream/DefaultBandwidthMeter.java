/*
 * Stand-in for ExoPlayer 2's DefaultBandwidthMeter, which no registry here serves: a type that the app passes on; nothing reads it.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter {
}
