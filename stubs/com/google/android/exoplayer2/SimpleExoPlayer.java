/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayer, which no registry here serves: it hands the work on
 * to android.media.MediaPlayer. prepare(source) sets the source's Uri and prepares asynchronously;
 * once prepared, listeners hear STATE_READY. Errors reach onPlayerError later on the main looper,
 * never inside prepare(), so a listener that prepares again cannot recurse.
 */
package com.google.android.exoplayer2;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements ExoPlayer {

    private final MediaPlayer mediaPlayer = new MediaPlayer();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<EventListener> listeners = new ArrayList<>();

    private boolean prepared;

    private boolean playWhenReady;

    SimpleExoPlayer() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playWhenReady) {
                    mediaPlayer.start();
                }
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, STATE_READY);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                reportError(new ExoPlaybackException("MediaPlayer error " + what + ", " + extra, null));
                return true;
            }
        });
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void setAudioStreamType(int streamType) {
        mediaPlayer.setAudioStreamType(streamType);
    }

    public void prepare(MediaSource source) {
        stop();
        try {
            mediaPlayer.setDataSource(((ExtractorMediaSource) source).getUri().toString());
            // No STATE_BUFFERING is reported while preparing, unlike the library.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            reportError(new ExoPlaybackException("Cannot prepare " + source, e));
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        // Listeners hear nothing here, unlike the library, which reports the playWhenReady change.
        if (prepared && playWhenReady) {
            mediaPlayer.start();
        }
    }

    /**
     * Drops the stream: the player must be prepared again before it can play.
     */
    public void stop() {
        prepared = false;
        mediaPlayer.reset();
    }

    public void release() {
        listeners.clear();
        mediaPlayer.release();
    }

    private void reportError(final ExoPlaybackException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPlayerError(error);
                }
            }
        });
    }
}
