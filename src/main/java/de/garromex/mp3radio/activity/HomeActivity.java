/*
 * Shows the station list in a RecyclerView and turns taps into start or stop calls on the shared
 * stream-player facade. onCreate sets up the facade singleton before anything calls getInstance(),
 * then binds the adapter. onResume registers a player-state listener and a click listener, and
 * onPause removes both, so callbacks arrive only while the activity is in the foreground. Every
 * state change and every tap ends in notifyDataSetChanged, so the whole list is rebound.
 */
package de.garromex.mp3radio.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import de.garromex.mp3radio.R;
import de.garromex.mp3radio.broadcast.StreamPlayerStateBroadcast;
import de.garromex.mp3radio.broadcast.StreamPlayerStateReceiver;
import de.garromex.mp3radio.model.Station;
import de.garromex.mp3radio.model.Stations;
import de.garromex.mp3radio.service.StreamPlayerServiceFacade;
import de.garromex.mp3radio.util.Log;
import de.garromex.mp3radio.viewmodel.StationsListAdapter;

public class HomeActivity extends AppCompatActivity {

    private static final String TAG = HomeActivity.class.getName();

    private final StationsListAdapter stationsAdapter = new StationsListAdapter();

    private RecyclerView stationsRecyclerView;

    /**
     * Rebinds the whole list on every forwarded state broadcast; the state value itself is not
     * inspected.
     */
    private final StreamPlayerStateReceiver.OnStreamPlayerStateListener serviceStateListener = new StreamPlayerStateReceiver.OnStreamPlayerStateListener() {

        @Override
        public void onStreamPlayerState(final StreamPlayerStateBroadcast.StreamPlayerState streamPlayerState) {
            Log.v(TAG, "onStreamPlayerState()");
            stationsAdapter.notifyDataSetChanged();
        }

    };
    private final StationsListAdapter.OnStationClickListener onStationClickListener = new StationsListAdapter.OnStationClickListener() {

        @Override
        public void onStationClick(final int position, final Station station) {
            Log.v(TAG, "onStationClick()");
            // Compares the playing station's id with the tapped row position, so this relies on
            // each station's id equalling its index in Stations.ALL_STATION. Example: with id 3
            // playing, tapping row 5 calls doSetStation(3, 5), and tapping row 3 again stops
            // playback. An id of -1 matches no row, so any tap starts a stream.
            final int oldPosition = StreamPlayerServiceFacade.getInstance().getStation().id;
            if (oldPosition != position) {
                doSetStation(oldPosition, position);
            } else {
                doStopPlaying(position);
            }
        }

    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any getInstance() call, including the ones in onResume and in the click
        // handler.
        StreamPlayerServiceFacade.initInstance(getApplicationContext());
        setContentView(R.layout.activity_home);
        findViews();
        initViews();
    }

    private void findViews() {
        Log.v(TAG, "findViews()");
        stationsRecyclerView = (RecyclerView) findViewById(R.id.stationsRecyclerView);
    }

    private void initViews() {
        Log.v(TAG, "initViews()");
        stationsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        stationsRecyclerView.setAdapter(stationsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        StreamPlayerServiceFacade.getInstance().addOnStateListener(serviceStateListener);
        stationsAdapter.addOnStationClickListener(onStationClickListener);
    }

    private void doSetStation(final int oldPosition, final int position) {
        Log.d(TAG, "doSetStation()");
        // The position indexes ALL_STATION directly and must lie in 0 to size - 1.
        final Station station = Stations.ALL_STATION.get(position);
        StreamPlayerServiceFacade.getInstance().startStream(station);
        stationsAdapter.notifyDataSetChanged();
    }

    private void doStopPlaying(final int position) {
        Log.v(TAG, "doStopPlaying()");
        StreamPlayerServiceFacade.getInstance().stopStream();
        stationsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume, so each listener is registered once per foreground period and is not
        // called while paused.
        StreamPlayerServiceFacade.getInstance().removeOnStateListener(serviceStateListener);
        stationsAdapter.removeOnStationClickListener(onStationClickListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
