/*
 * Stand-in for ExoPlayer 2's ExoPlayerFactory, which no registry here serves: it creates SimpleExoPlayer's stand-in.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        // Both arguments are ignored here.
        return new SimpleExoPlayer();
    }
}
