package de.garromex.mp3radio.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import de.garromex.mp3radio.service.StreamPlayerService;
import de.garromex.mp3radio.util.Log;

/**
 * Stops the stream when the audio output becomes noisy, for example when headphones are
 * unplugged, so the radio does not go on through the speaker.
 */
public class AudioBecomingNoisyReceiver extends BroadcastReceiver {

    /**
     * Log.d is the app's own Log wrapper, so the line also reaches every registered extension.
     */
    private static final String TAG = AudioBecomingNoisyReceiver.class.getName();

    public AudioBecomingNoisyReceiver() {
        Log.d(TAG, "new AudioBecomingNoisyReceiver()");
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Any other action, or a null intent, is only logged.
        if (intent != null && AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            Log.d(TAG, "onReceive() - Audio becoming noisy, stopping stream.");
            // The stop is sent as a service command, so StreamPlayerService handles it whether or
            // not it was running.
            context.startService(StreamPlayerService.createStopStreamIntent(context));
        } else {
            Log.e(TAG, "onReceive() - Invalid broadcast.");
        }
    }

}
