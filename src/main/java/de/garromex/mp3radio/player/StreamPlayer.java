/*
 * Base class for the stream players: subclasses implement the playback calls and report progress
 * through fireOnLoading and fireOnReady, which pass each event to every registered listener in the
 * order they were added.
 */
package de.garromex.mp3radio.player;

import de.garromex.mp3radio.util.Log;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Abstraction / interface to handle playing the stream.
 */
public abstract class StreamPlayer {
    private static final String TAG = StreamPlayer.class.getName();

    /**
     * Duplicates are kept, so a listener added twice gets each event twice and needs two removals.
     */
    private final Collection<OnStreamPlayerChangeListener> listeners = new ArrayList<>();

    public abstract void release();

    public abstract void setAndPrepareStream(String urlToMp3Stream);

    public abstract void play();

    public abstract void pause();

    public void addOnStreamPlayerChangeListener(OnStreamPlayerChangeListener listener) {
        Log.v(TAG, "addOnStreamPlayerChangeListener()");
        // Null is ignored, so the fire methods never call a null listener.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeOnStreamPlayerChangeListener(OnStreamPlayerChangeListener listener) {
        Log.v(TAG, "removeOnStreamPlayerChangeListener()");
        listeners.remove(listener);
    }

    protected void fireOnLoading() {
        Log.v(TAG, "fireOnLoading()");
        for (OnStreamPlayerChangeListener listener : listeners) {
            listener.onLoading();
        }
    }

    protected void fireOnReady() {
        Log.v(TAG, "fireOnReady()");
        for (OnStreamPlayerChangeListener listener : listeners) {
            listener.onReady();
        }
    }

    public interface OnStreamPlayerChangeListener {
        void onLoading();

        void onReady();
    }
}
