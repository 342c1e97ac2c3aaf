/*
 * Stand-in for ExoPlayer 2's Util, which no registry here serves: the user agent string that the app passes on.
 */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public final class Util {

    private Util() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        // ExoPlayer's version also adds the app version and the library version.
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
