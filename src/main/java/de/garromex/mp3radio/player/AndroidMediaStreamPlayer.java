/*
 * Plays a stream through the platform MediaPlayer and keeps it going by preparing the last URL
 * again whenever connectivity changes, playback fails or the stream completes. setAndPrepareStream
 * stores the URL and starts an asynchronous prepare. The prepared callback then reports ready to
 * the StreamPlayer listeners, which are expected to call play. The stored URL is the only state
 * shared between the public calls and the retry path. release must be the last call, because it
 * frees the MediaPlayer and detaches every callback.
 */
package de.garromex.mp3radio.player;

import android.media.MediaPlayer;
import android.net.ConnectivityManager;

import de.garromex.mp3radio.broadcast.ConnectivityChangeReceiver;
import de.garromex.mp3radio.util.Log;

import java.io.IOException;

/**
 * Uses the android {@link MediaPlayer} to play stream. This uses the build-in implementation of {@link MediaPlayer}.
 */
public class AndroidMediaStreamPlayer extends StreamPlayer {
    private static final String TAG = AndroidMediaStreamPlayer.class.getName();

    /**
     * Last non-null URL given to setAndPrepareStream; it stays null until then, so a retry before
     * the first URL does nothing.
     */
    private String urlToMp3Stream;

    /**
     * Registered in the constructor and removed in release; every connectivity change restarts
     * preparation of the stored URL.
     */
    private final ConnectivityChangeReceiver.OnConnectivityChangeListener onConnectivityChangeListener = new ConnectivityChangeReceiver.OnConnectivityChangeListener() {
        @Override
        public void onConnectivityChange(ConnectivityManager connectivityManager) {
            Log.v(TAG, "onConnectivityChange()");
            retry();
        }
    };

    private final MediaPlayer mediaPlayer = new MediaPlayer();

    public AndroidMediaStreamPlayer() {
        Log.d(TAG, "new AndroidMediaStreamPlayer()");
        ConnectivityChangeReceiver.addOnConnectivityChangeListener(onConnectivityChangeListener);

        mediaPlayer.reset();

        MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.v(TAG, "onReady()");
                fireOnReady();
            }
        };
        mediaPlayer.setOnPreparedListener(onPreparedListener);

        MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.v(TAG, "onError()");
                retry();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and the retry runs once per error.
                return true;
            }
        };
        mediaPlayer.setOnErrorListener(onErrorListener);

        MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.v(TAG, "onCompletion()");
                retry();
            }
        };
        mediaPlayer.setOnCompletionListener(onCompletionListener);
    }

    @Override
    public void release() {
        Log.d(TAG, "release()");
        // Callbacks are cleared and the connectivity listener removed before release, so no retry
        // or ready event runs against a released player.
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.setOnCompletionListener(null);
        ConnectivityChangeReceiver.removeOnConnectivityChangeListener(onConnectivityChangeListener);
        mediaPlayer.release();
    }

    @Override
    public void setAndPrepareStream(String urlToMp3Stream) {
        Log.d(TAG, "setAndPrepareStream()");
        // A null URL is ignored and the previously stored URL stays in place.
        if (urlToMp3Stream != null) {
            this.urlToMp3Stream = urlToMp3Stream;
            prepareStream(this.urlToMp3Stream);
        }
    }

    private void prepareStream(String urlToMp3Stream) {
        Log.v(TAG, "prepareStream()");
        try {
            // reset returns the player to the idle state, the only state in which setDataSource is
            // allowed, so this works for the first stream and for a retry during playback alike.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(urlToMp3Stream);
            mediaPlayer.prepareAsync();
            // Loading is reported only when the prepare was started; any exception above skips it
            // and is only logged.
            fireOnLoading();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "setAndPrepareStream() - Illegal argument '" + urlToMp3Stream + "'.", e);
        } catch (SecurityException e) {
            Log.e(TAG, "setAndPrepareStream() - Security exception", e);
        } catch (IllegalStateException e) {
            Log.e(TAG, "setAndPrepareStream() - Cannot prepare MediaPlayer in current state.", e);
        } catch (IOException e) {
            Log.e(TAG, "setAndPrepareStream() - Error accessing given stream.", e);
        }
    }

    @Override
    public void play() {
        Log.d(TAG, "play()");
        // The isPlaying check makes repeated play or pause calls no-ops instead of repeated
        // MediaPlayer calls.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        Log.d(TAG, "pause()");
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    private void retry() {
        Log.d(TAG, "retry()");
        if (urlToMp3Stream != null) {
            prepareStream(urlToMp3Stream);
        }
    }
}
