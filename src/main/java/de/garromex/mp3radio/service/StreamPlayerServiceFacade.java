/*
 * Single shared access point for the stream player: it sends start and stop requests to
 * StreamPlayerService as intents and reads the current station and player state from the most
 * recent sticky state broadcast. initInstance must run before any getInstance call. Creating the
 * instance registers one state receiver on the given context, and listeners added through the
 * facade are attached to that receiver so they hear every later state broadcast.
 */
package de.garromex.mp3radio.service;

import android.content.Context;
import android.content.Intent;

import de.garromex.mp3radio.broadcast.StreamPlayerStateBroadcast;
import de.garromex.mp3radio.broadcast.StreamPlayerStateReceiver;
import de.garromex.mp3radio.model.Station;
import de.garromex.mp3radio.util.Log;

public class StreamPlayerServiceFacade {

	private static final String TAG = StreamPlayerServiceFacade.class.getName();

	/**
	 * Set by the first initInstance call only; later calls, even with a different context, keep
	 * the first instance and its context.
	 */
	private static StreamPlayerServiceFacade instance;

	private final Context context;
	private final StreamPlayerStateReceiver broadcastReceiver;

	private StreamPlayerServiceFacade(Context context) {
		Log.d(TAG, "new StreamPlayerServiceFacade()");
		this.broadcastReceiver = new StreamPlayerStateReceiver();
		this.context = context;
		// Registered once per instance and kept for the facade's whole lifetime, so listeners
		// added later are served by this same receiver.
		this.context.registerReceiver(broadcastReceiver, StreamPlayerStateBroadcast.STATE_INTENT_FILTER);
	}

	public static void initInstance(Context context) {
		Log.d(TAG, "initInstance()");
		if (instance == null) {
			instance = new StreamPlayerServiceFacade(context);
		}
	}

	public static StreamPlayerServiceFacade getInstance() {
		Log.v(TAG, "getInstance()");
		if (instance == null) {
			throw new IllegalStateException("You must call initInstance() before any getInstance().");
		}
		return instance;
	}

	public void addOnStateListener(StreamPlayerStateReceiver.OnStreamPlayerStateListener listener) {
		Log.v(TAG, "addOnStateListener()");
		broadcastReceiver.addOnStreamPlayerStateListener(listener);
	}

	public void removeOnStateListener(StreamPlayerStateReceiver.OnStreamPlayerStateListener listener) {
		Log.v(TAG, "removeOnStateListener()");
		broadcastReceiver.removeOnStreamPlayerStateListener(listener);
	}

	public void startStream(Station station) {
		Log.d(TAG, "startStream()");
		Intent startStreamIntent = StreamPlayerService.createStartStreamIntent(context, station);
		// Both requests go through startService, so the service receives them as start commands
		// rather than through a binding.
		context.startService(startStreamIntent);
	}

	public void stopStream() {
		Log.d(TAG, "startStream()");
		Intent stopStreamIntent = StreamPlayerService.createStopStreamIntent(context);
		context.startService(stopStreamIntent);
	}

	public Station getStation() {
		Log.v(TAG, "getState()");
		// Registering a null receiver subscribes to nothing; Android just returns the last sticky
		// intent matching the filter, or null if none has been broadcast yet.
		Intent broadcast = context.registerReceiver(null, StreamPlayerStateBroadcast.STATE_INTENT_FILTER);
		return StreamPlayerStateBroadcast.getStationFromIntent(broadcast);
	}

	public StreamPlayerStateBroadcast.StreamPlayerState getState() {
		Log.v(TAG, "getState()");
		Intent broadcast = context.registerReceiver(null, StreamPlayerStateBroadcast.STATE_INTENT_FILTER);
		return StreamPlayerStateBroadcast.getStreamPlayerStateFromIntent(broadcast);
	}

}
