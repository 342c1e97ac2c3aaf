/*
 * Receives player-state broadcasts and forwards the decoded state to listeners held by this
 * instance. The list belongs to the instance, so listeners hear only broadcasts delivered to the
 * receiver they were added to. onReceive checks the action, reads the state-name extra, converts
 * it with valueOf and calls each listener in insertion order. A wrong action or a missing state is
 * logged and ignored.
 */
package de.garromex.mp3radio.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.garromex.mp3radio.util.Log;

import java.util.LinkedList;
import java.util.List;

public class StreamPlayerStateReceiver extends BroadcastReceiver {

    public interface OnStreamPlayerStateListener {
        void onStreamPlayerState(final StreamPlayerStateBroadcast.StreamPlayerState streamPlayerState);
    }

    private static final String TAG = StreamPlayerStateReceiver.class.getName();

    private final List<OnStreamPlayerStateListener> listeners = new LinkedList<>();

    public StreamPlayerStateReceiver() {
        Log.d(TAG, "StreamPlayerStateReceiver()");
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d(TAG, "onReceive()");
        if (intent != null && StreamPlayerStateBroadcast.STREAM_PLAYER_STATE_ACTION_ID.equals(intent.getAction())) {
            // Only the state string is read; the station extra is left untouched, so no class
            // loader setup is needed here.
            final String stateString = intent.getStringExtra(StreamPlayerStateBroadcast.STATE_EXTRAS_KEY);
            if (stateString == null) {
                Log.e(TAG, "onReceive() - Invalid broadcast, missing STATE_EXTRAS_KEY.");
            } else {
                // A name that matches no constant makes valueOf throw out of onReceive; only a
                // missing extra is caught above.
                final StreamPlayerStateBroadcast.StreamPlayerState state = StreamPlayerStateBroadcast.StreamPlayerState.valueOf(stateString);
                fireOnStreamingMp3PlayerState(state);
            }
        } else {
            Log.e(TAG, "onReceive() - Invalid broadcast.");
        }
    }

    public void addOnStreamPlayerStateListener(final OnStreamPlayerStateListener listener) {
        Log.v(TAG, "addOnStreamPlayerStateListener()");
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeOnStreamPlayerStateListener(final OnStreamPlayerStateListener listener) {
        Log.v(TAG, "removeOnStreamPlayerStateListener()");
        listeners.remove(listener);
    }

    private void fireOnStreamingMp3PlayerState(final StreamPlayerStateBroadcast.StreamPlayerState state) {
        Log.d(TAG, "fireOnStreamingMp3PlayerState() - state: " + state);
        // Iterates the live list, so listeners must not register or unregister during this
        // callback.
        for (final OnStreamPlayerStateListener listener : listeners) {
            listener.onStreamPlayerState(state);
        }
    }

}
