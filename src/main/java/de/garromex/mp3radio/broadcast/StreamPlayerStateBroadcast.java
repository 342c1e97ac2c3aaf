/*
 * Defines the intent format for player-state broadcasts: an action string built from the class
 * name, plus a Parcelable station and the state's enum name as extras. The create method packs
 * both values. The two getters unpack them, returning Stations.NO_STATION or IDLE for a null
 * intent and throwing IllegalArgumentException when the extra is absent. STATE_INTENT_FILTER
 * matches the action, and the receiver in the same package reads the state key directly.
 */
package de.garromex.mp3radio.broadcast;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;

import de.garromex.mp3radio.model.Station;
import de.garromex.mp3radio.model.Stations;
import de.garromex.mp3radio.util.Log;

public class StreamPlayerStateBroadcast {

    public enum StreamPlayerState {
        IDLE, LOADING, PLAYING, PAUSED
    }

    private static final String TAG = StreamPlayerStateBroadcast.class.getName();

    /**
     * Package-private so StreamPlayerStateReceiver can match the action and read the state without
     * unparcelling a Station.
     */
    static final String STREAM_PLAYER_STATE_ACTION_ID = TAG + ".STREAM_PLAYER_STATE_ACTION_ID";

    private static final String STATION_EXTRAS_KEY = TAG + ".STATION_EXTRAS_KEY";
    static final String STATE_EXTRAS_KEY = TAG + ".STATE_EXTRAS_KEY";

    public static final IntentFilter STATE_INTENT_FILTER = new IntentFilter(STREAM_PLAYER_STATE_ACTION_ID);

    public static Intent createStreamPlayerStateBroadcast(final Station station, final StreamPlayerState state) {
        Log.d(TAG, "createStreamPlayerStateBroadcast() - state: " + state);
        final Intent intent = new Intent(STREAM_PLAYER_STATE_ACTION_ID);
        final Bundle extras = new Bundle(2);
        extras.putParcelable(STATION_EXTRAS_KEY, station);
        // The state travels as its name() so valueOf can restore it; for example PLAYING becomes
        // "PLAYING" and back.
        extras.putString(STATE_EXTRAS_KEY, state.name());
        intent.putExtras(extras);
        return intent;
    }

    public static Station getStationFromIntent(final Intent broadcastIntent) {
        Log.v(TAG, "getStationFromIntent()");
        final Station station;
        if (broadcastIntent == null) {
            station = Stations.NO_STATION;
        } else {
            // getExtras() returns null for an intent without extras, and the next line then throws
            // NullPointerException rather than the IllegalArgumentException below.
            final Bundle extras = broadcastIntent.getExtras();
            // Lets the bundle find the application's Station class when unparcelling.
            extras.setClassLoader(StreamPlayerStateBroadcast.class.getClassLoader());
            final Parcelable parcel = extras.getParcelable(STATION_EXTRAS_KEY);
            if (parcel == null) {
                throw new IllegalArgumentException("Intent does not contain a String value for key " + STATION_EXTRAS_KEY);
            } else {
                station = (Station) parcel;
            }
        }
        return station;
    }

    public static StreamPlayerState getStreamPlayerStateFromIntent(final Intent broadcastIntent) {
        Log.v(TAG, "getStreamPlayerStateFromIntent()");
        final StreamPlayerState state;
        if (broadcastIntent == null) {
            state = StreamPlayerState.IDLE;
        } else {
            final Bundle extras = broadcastIntent.getExtras();
            extras.setClassLoader(StreamPlayerStateBroadcast.class.getClassLoader());
            final String stateString = extras.getString(STATE_EXTRAS_KEY);
            if (stateString == null) {
                throw new IllegalArgumentException("Intent does not contain a String value for key " + STATE_EXTRAS_KEY);
            } else {
                // valueOf throws IllegalArgumentException for a name that matches no constant.
                state = StreamPlayerState.valueOf(stateString);
            }
        }
        return state;
    }

}
