/*
 * Stand-in for ExoPlayer 2's DefaultExtractorsFactory, which no registry here serves: a type that the app passes on; nothing reads it.
 */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
