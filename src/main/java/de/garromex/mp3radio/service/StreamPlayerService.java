/*
 * Runs stream playback as a foreground service driven by start and stop command intents. A start
 * command stores the station and asks the player to prepare its URL. The player's loading and
 * ready events update the notification and a sticky state broadcast. On ready, the service
 * registers the noisy-audio receiver, requests audio focus, and only then plays. Later focus
 * changes reload, pause or stop the stream. Stopping pauses the player, unregisters the receiver,
 * abandons focus and broadcasts IDLE, and onDestroy releases the player.
 */
package de.garromex.mp3radio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import de.garromex.mp3radio.R;
import de.garromex.mp3radio.activity.HomeActivity;
import de.garromex.mp3radio.broadcast.AudioBecomingNoisyReceiver;
import de.garromex.mp3radio.broadcast.StreamPlayerStateBroadcast;
import de.garromex.mp3radio.model.Station;
import de.garromex.mp3radio.model.Stations;
import de.garromex.mp3radio.player.ExoPlayerStreamPlayer;
import de.garromex.mp3radio.player.StreamPlayer;
import de.garromex.mp3radio.util.Log;

/**
 * Will start the mp3 player as foreground operation and will control it's behaviour.
 * This will handle changes to audio.
 */
public class StreamPlayerService extends Service {
    private static final String TAG = StreamPlayerService.class.getName();

    /**
     * Keys and command values are prefixed with the class name, so they do not clash with other
     * extras in the same intent.
     */
    private static final String COMMAND_EXTRAS_KEY = TAG + ".COMMAND_EXTRAS_KEY";
    private static final String STATION_EXTRAS_KEY = TAG + ".STATION_EXTRAS_KEY";

    private static final String START_STREAM_COMMAND = TAG + ".START_STREAM_COMMAND";
    private static final String STOP_STREAM_COMMAND = TAG + ".STOP_STREAM_COMMAND";

    /**
     * Set in onCreate; used to request focus on ready and to abandon it in stopStream.
     */
    private AudioManager audioManager;

    private StreamPlayer player;

    /**
     * The noisy receiver is registered once the stream is ready and unregistered in stopStream,
     * which also runs when the stream was stopped before it was ready.
     */
    private final IntentFilter audioBecomingNoisyIntentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    private final AudioBecomingNoisyReceiver audioBecomingNoisyReceiver = new AudioBecomingNoisyReceiver();

    /**
     * Registered by the focus request in onReady and abandoned in stopStream.
     */
    private final AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.v(TAG, "onAudioFocusChange()");
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.d(TAG, "onAudioFocusChange() - AUDIOFOCUS_GAIN");
                    // Regaining focus prepares the current station again rather than resuming,
                    // since pause stops the player.
                    loadStream();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.d(TAG, "onAudioFocusChange() - AUDIOFOCUS_LOSS");
                    stopStream();
                    // A permanent loss ends the service, whose onDestroy then removes the
                    // notification and releases the player.
                    stopSelf();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Log.d(TAG, "onAudioFocusChange() - AUDIOFOCUS_LOSS_TRANSIENT");
                    // Transient losses, including those that would allow ducking, pause instead of
                    // lowering the volume; the next gain loads the stream again.
                    pauseStream();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts as NO_STATION, so the notification and broadcasts have a station before any start
     * command arrives.
     */
    private Station currentStation = Stations.NO_STATION;

    private final StreamPlayer.OnStreamPlayerChangeListener playerListener = new StreamPlayer.OnStreamPlayerChangeListener() {
        @Override
        public void onLoading() {
            Log.v(TAG, "onLoading()");
            // Forwarded to the service's own methods, so player events and commands share the same
            // notification and broadcast code.
            StreamPlayerService.this.onLoading();
        }

        @Override
        public void onReady() {
            Log.v(TAG, "onReady()");
            StreamPlayerService.this.onReady();
        }
    };

    public static Intent createStartStreamIntent(Context caller, Station station) {
        Intent result = new Intent(caller, StreamPlayerService.class);
        // Capacity hint for the two entries, the command and the station.
        Bundle extras = new Bundle(2);
        extras.putString(COMMAND_EXTRAS_KEY, START_STREAM_COMMAND);
        extras.putParcelable(STATION_EXTRAS_KEY, station);
        result.putExtras(extras);
        return result;
    }

    public static Intent createStopStreamIntent(Context caller) {
        Intent result = new Intent(caller, StreamPlayerService.class);
        Bundle extras = new Bundle(2);
        extras.putString(COMMAND_EXTRAS_KEY, STOP_STREAM_COMMAND);
        result.putExtras(extras);
        return result;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate()");

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        player = new ExoPlayerStreamPlayer(this);
        // The listener is attached before any stream is set, so the first loading and ready events
        // reach the service.
        player.addOnStreamPlayerChangeListener(playerListener);

        startForegroundNotification(getString(R.string.loading));
        // A sticky broadcast stays with the system, so receivers registered later still get the
        // latest state; IDLE with NO_STATION is the starting state.
        sendStickyBroadcast(StreamPlayerStateBroadcast.createStreamPlayerStateBroadcast(Stations.NO_STATION, StreamPlayerStateBroadcast.StreamPlayerState.IDLE));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");

        // The player listener is removed before release so no player event reaches the service
        // afterwards; IDLE is broadcast last.
        stopForegroundNotification();

        player.pause();
        player.removeOnStreamPlayerChangeListener(playerListener);
        player.release();
        sendStickyBroadcast(StreamPlayerStateBroadcast.createStreamPlayerStateBroadcast(Stations.NO_STATION, StreamPlayerStateBroadcast.StreamPlayerState.IDLE));
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind()");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand()");
        handleCommand(intent);
        // START_STICKY lets the system restart the service after it is killed, which delivers a
        // null intent that handleCommand accepts.
        return START_STICKY;
    }

    private void handleCommand(Intent intent) {
        Log.d(TAG, "handleCommand()");
        // A sticky restart delivers a null intent
        String command = intent != null ? intent.getStringExtra(COMMAND_EXTRAS_KEY) : null;
        // A null intent or a missing command is only logged, and the service keeps running in the
        // foreground.
        if (command == null) {
            Log.e(TAG, "handleCommand() - Missing command identifier");
        } else if (START_STREAM_COMMAND.equals(command)) {
            // Reads back the Parcelable station stored by createStartStreamIntent.
            Station station = intent.getParcelableExtra(STATION_EXTRAS_KEY);
            startStream(station);
        } else if (STOP_STREAM_COMMAND.equals(command)) {
            stopStream();
            // stopSelf after stopStream ends the service; onDestroy then removes the notification
            // and releases the player.
            stopSelf();
        }
    }

    private void startStream(Station station) {
        Log.d(TAG, "startStream()");
        // The station is kept so that a later focus gain can load it again.
        currentStation = station;
        loadStream();
    }

    private void loadStream() {
        Log.d(TAG, "loadStream()");
        // Preparation is asynchronous; playback starts from onReady once the player reports the
        // stream ready.
        player.setAndPrepareStream(currentStation.url);
        updateForegroundNotification(getString(R.string.loading), StreamPlayerStateBroadcast.StreamPlayerState.LOADING);
        // onLoading sends LOADING again when the player fires its own event, so receivers can get
        // it twice per load.
        sendStickyBroadcast(StreamPlayerStateBroadcast.createStreamPlayerStateBroadcast(currentStation, StreamPlayerStateBroadcast.StreamPlayerState.LOADING));
    }

    private void playStream() {
        Log.d(TAG, "playStream()");
        player.play();
        updateForegroundNotification(currentStation.displayName, StreamPlayerStateBroadcast.StreamPlayerState.PLAYING);
        sendStickyBroadcast(StreamPlayerStateBroadcast.createStreamPlayerStateBroadcast(currentStation, StreamPlayerStateBroadcast.StreamPlayerState.PLAYING));
    }

    private void pauseStream() {
        Log.d(TAG, "pauseStream()");
        player.pause();
        updateForegroundNotification("Muted by other App", StreamPlayerStateBroadcast.StreamPlayerState.PAUSED);
        sendStickyBroadcast(StreamPlayerStateBroadcast.createStreamPlayerStateBroadcast(currentStation, StreamPlayerStateBroadcast.StreamPlayerState.PAUSED));
    }

    private void stopStream() {
        Log.d(TAG, "stopStream()");
        // The player is stopped first, before the receiver and audio focus are released.
        player.pause();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which happens when the stream never became ready.
            unregisterReceiver(audioBecomingNoisyReceiver);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "stopStream() - Stopped before the stream was ready, no receiver to unregister.");
        }
        audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        sendStickyBroadcast(StreamPlayerStateBroadcast.createStreamPlayerStateBroadcast(Stations.NO_STATION, StreamPlayerStateBroadcast.StreamPlayerState.IDLE));
    }

    private void onLoading() {
        Log.d(TAG, "onLoading()");
        updateForegroundNotification(getString(R.string.loading), StreamPlayerStateBroadcast.StreamPlayerState.LOADING);
        sendStickyBroadcast(StreamPlayerStateBroadcast.createStreamPlayerStateBroadcast(currentStation, StreamPlayerStateBroadcast.StreamPlayerState.LOADING));
    }

    private void onReady() {
        Log.d(TAG, "onReady()");
        // Runs on every ready event, including those after a retry, so the receiver is registered
        // and focus is requested each time.
        registerReceiver(audioBecomingNoisyReceiver, audioBecomingNoisyIntentFilter);
        // Request audio focus for playback
        int audioManagerResult = audioManager.requestAudioFocus(onAudioFocusChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
        // Playback only starts when focus is granted; when it is denied, stopStream releases the
        // receiver that was just registered and the service stops with its notification.
        if (audioManagerResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            playStream();
        } else {
            Toast.makeText(this, "Android denied request to play audio.", Toast.LENGTH_LONG).show();
            stopStream();
            stopSelf();
        }
    }

    private void startForegroundNotification(String message) {
        Log.v(TAG, "startForegroundNotification()");
        Notification notification = createNotification(message, StreamPlayerStateBroadcast.StreamPlayerState.IDLE);
        // Uses the same id as updateForegroundNotification, so later updates replace this
        // notification instead of adding new ones.
        startForeground(R.id.streaming_mp3_player_service_notification_id, notification);
    }

    private void stopForegroundNotification() {
        Log.v(TAG, "stopForegroundNotification()");
        // Passing true also removes the notification.
        stopForeground(true);
    }

    private void updateForegroundNotification(String message, StreamPlayerStateBroadcast.StreamPlayerState state) {
        Log.v(TAG, "updateForegroundNotification()");
        Notification notification = createNotification(message, state);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(R.id.streaming_mp3_player_service_notification_id, notification);
    }

    private Notification createNotification(String message, StreamPlayerStateBroadcast.StreamPlayerState state) {
        Log.v(TAG, "createNotification()");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // Lock-screen visibility exists only from Lollipop on, so it is set only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        builder.setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.drawable.ic_radio)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, HomeActivity.class), 0))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        // Add action button
        if (StreamPlayerStateBroadcast.StreamPlayerState.PLAYING.equals(state) || StreamPlayerStateBroadcast.StreamPlayerState.PAUSED.equals(state)) {
            Intent dismissIntent = StreamPlayerService.createStopStreamIntent(this);
            // Request code 0 and no flags, so an existing PendingIntent for an equal stop intent
            // is reused.
            PendingIntent piDismiss = PendingIntent.getService(this, 0, dismissIntent, 0);
            builder.addAction(R.drawable.ic_stop, getString(R.string.stop), piDismiss);

            //Display the logo of the current station
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), currentStation.drawableResId));
        }

        return builder.build();
    }
}
