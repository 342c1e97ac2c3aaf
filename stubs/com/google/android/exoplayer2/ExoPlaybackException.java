/*
 * Stand-in for ExoPlayer 2's ExoPlaybackException, which no registry here serves: the error that SimpleExoPlayer's stand-in reports.
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    /**
     * No error type is kept, unlike the library's exception.
     */
    ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
