/*
 * Plays a stream through ExoPlayer, building a new media source from the stored URL on each
 * setAndPrepareStream call and again after each player error. Player state callbacks are turned
 * into StreamPlayer events: loading is fired just before prepare, and ready whenever ExoPlayer
 * reports the READY state. play only sets play-when-ready, so audio starts once the prepared
 * source is ready, while pause stops the player. The player and its listener are created in the
 * constructor and freed with release.
 */
package de.garromex.mp3radio.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import de.garromex.mp3radio.util.Log;

/**
 * Uses ExoPlayer library to play stream.
 */
public class ExoPlayerStreamPlayer extends StreamPlayer {
    private static final String TAG = ExoPlayerStreamPlayer.class.getName();

    /**
     * Needed both to create the player and to build a data source factory on every prepare.
     */
    private final Context context;

    private final SimpleExoPlayer exoPlayer;

    /**
     * Remembered so that retry can prepare the same URL again after an error; null until the first
     * setAndPrepareStream.
     */
    private String urlToMp3Stream;

    private final ExoPlayer.EventListener exoPlayerEventListener = new ExoPlayer.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            Log.v(TAG, "onTimelineChanged()");
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Log.v(TAG, "onTracksChanged()");
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Log.v(TAG, "onLoadingChanged()");
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.v(TAG, "onPlayerStateChanged()");
            // Only READY is forwarded; buffering, ended and idle are ignored, so listeners see
            // loading followed by ready and no other transitions.
            switch (playbackState) {
                case ExoPlayer.STATE_BUFFERING:
                    break;
                case ExoPlayer.STATE_ENDED:
                    break;
                case ExoPlayer.STATE_IDLE:
                    break;
                case ExoPlayer.STATE_READY:
                    // Runs on each callback reporting READY, not only the first, so listeners can
                    // be told ready more than once for one stream.
                    fireOnReady();
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.v(TAG, "onPlayerError()");
            // Each playback error starts one new prepare of the stored URL with a fresh source.
            retry();
        }

        @Override
        public void onPositionDiscontinuity() {
            Log.v(TAG, "onPositionDiscontinuity()");
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Log.v(TAG, "onPlaybackParametersChanged()");
        }
    };

    public ExoPlayerStreamPlayer(@NonNull Context context) {
        Log.i(TAG, "new ExoPlayerStreamPlayer()");
        this.context = context;

        // The bandwidth meter feeds the adaptive track selection factory, which the default track
        // selector uses to choose tracks.
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        exoPlayer = ExoPlayerFactory.newSimpleInstance(this.context, trackSelector);
        exoPlayer.addListener(exoPlayerEventListener);
        // Routes audio to the music stream, the same stream the service requests audio focus for.
        exoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void release() {
        Log.d(TAG, "release()");
        exoPlayer.removeListener(exoPlayerEventListener);
        exoPlayer.release();
    }

    @Override
    public void setAndPrepareStream(String urlToMp3Stream) {
        Log.d(TAG, "setAndPrepareStream()");
        // The URL is stored before preparing so that an error during this prepare already retries
        // the new URL.
        this.urlToMp3Stream = urlToMp3Stream;
        prepareStream(this.urlToMp3Stream);
    }

    private void prepareStream(String urlToMp3Stream) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(
                context, "yourApplicationName"), bandwidthMeter);
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // ExtractorMediaSource reads the URL as a progressive stream, with the default extractors
        // detecting the format; the null handler and listener mean the source reports no load
        // events.
        MediaSource source = new ExtractorMediaSource(Uri.parse(urlToMp3Stream), dataSourceFactory, extractorsFactory, null, null);

        // Loading is fired before prepare, so listeners see it before any READY callback for the
        // new source.
        fireOnLoading();
        // prepare replaces any previous source, so both a new URL and a retry restart from the
        // freshly built source.
        exoPlayer.prepare(source);
    }

    private void retry() {
        Log.d(TAG, "retry()");
        if (urlToMp3Stream != null) {
            prepareStream(urlToMp3Stream);
        }
    }

    @Override
    public void play() {
        Log.d(TAG, "play()");
        exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        Log.d(TAG, "pause()");
        // stop releases the loaded source and returns the player to idle, so playing again needs a
        // new prepare through setAndPrepareStream.
        exoPlayer.stop();
    }
}
