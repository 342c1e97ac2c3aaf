/*
 * Stand-in for ExoPlayer 2's DefaultDataSourceFactory, which no registry here serves: a type that the app passes on; nothing reads it.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    /**
     * This stub ignores every argument; ExoPlayer builds data sources from them.
     */
    public DefaultDataSourceFactory(Context context, String userAgent, BandwidthMeter bandwidthMeter) {
    }
}
