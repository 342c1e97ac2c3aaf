/*
 * Relays system connectivity-change broadcasts to a process-wide list of listeners. The list is
 * static, so listeners added through the static method are reached by whichever receiver instance
 * the system creates, and they stay registered until removed. onReceive looks up the
 * ConnectivityManager and passes it to each listener in insertion order. A null intent or any
 * other action is logged as an error and dropped.
 */
package de.garromex.mp3radio.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import de.garromex.mp3radio.util.Log;

import java.util.LinkedList;
import java.util.List;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

    public interface OnConnectivityChangeListener {
        void onConnectivityChange(final ConnectivityManager connectivityManager);
    }

    private static final String TAG = ConnectivityChangeReceiver.class.getName();

    /**
     * Shared by all instances and never holds null. A listener added twice is called twice, and
     * each remove drops only its first occurrence.
     */
    private static final List<OnConnectivityChangeListener> listeners = new LinkedList<>();

    public ConnectivityChangeReceiver() {
        Log.d(TAG, "new ConnectivityChangeReceiver()");
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            fireOnConnectivityChange(connectivityManager);
        } else {
            Log.e(TAG, "onReceive() - Invalid broadcast.");
        }
    }

    public static void addOnConnectivityChangeListener(final OnConnectivityChangeListener listener) {
        Log.v(TAG, "addOnConnectivityChangeListener()");
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public static void removeOnConnectivityChangeListener(final OnConnectivityChangeListener listener) {
        Log.v(TAG, "removeOnConnectivityChangeListener()");
        listeners.remove(listener);
    }

    private void fireOnConnectivityChange(final ConnectivityManager connectivityManager) {
        Log.v(TAG, "fireOnConnectivityChange()");
        // Iterates the live list, so a listener must not add or remove listeners from inside its
        // callback.
        for (final OnConnectivityChangeListener listener : listeners) {
            listener.onConnectivityChange(connectivityManager);
        }
    }

}
