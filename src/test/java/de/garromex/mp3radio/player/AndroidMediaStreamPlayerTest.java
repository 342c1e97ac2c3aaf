/*
 * Drives AndroidMediaStreamPlayer on a shadow MediaPlayer and records its listener callbacks in
 * events. The test covers the first prepare, play and pause, and re-preparing the same URL after
 * an error, a completion and a connectivity broadcast. After release, a further connectivity
 * broadcast must produce no event.
 */
package de.garromex.mp3radio.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidMediaStreamPlayerTest {

    private static final String URL = "http://radio.test/live.mp3";

    private ShadowMediaPlayer mediaPlayer;

    private final List<String> events = new ArrayList<>();

    @Test
    public void playsUrlAndPreparesItAgainOnErrorCompletionAndConnectivityChange() {
        // Registers only this URL, with a 100 ms preparation delay that the idleFor call below
        // matches.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(3_600_000, 100));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mediaPlayer = shadow);
        AndroidMediaStreamPlayer player = new AndroidMediaStreamPlayer();
        player.addOnStreamPlayerChangeListener(new StreamPlayer.OnStreamPlayerChangeListener() {
            @Override
            public void onLoading() {
                events.add("loading");
            }

            @Override
            public void onReady() {
                events.add("ready");
            }
        });

        player.setAndPrepareStream(URL);
        // Given right after the URL, null must be ignored: events show one loading, and the later
        // data source is still URL.
        player.setAndPrepareStream(null);
        // Moving the clock 100 ms completes the preparation, which yields the single ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("loading", "ready"), events);
        player.play();
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer.getState());
        player.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, mediaPlayer.getState());

        mediaPlayer.invokeErrorListener(1, 0);
        mediaPlayer.invokeCompletionListener();
        sendConnectivityChange();
        // One loading each for the error, the completion and the connectivity change; no new
        // ready, because the clock is never advanced past the delay again.
        assertEquals(List.of("loading", "ready", "loading", "loading", "loading"), events);
        assertEquals(DataSource.toDataSource(URL), mediaPlayer.getDataSource());

        player.release();
        sendConnectivityChange();
        assertEquals(5, events.size());
    }

    private void sendConnectivityChange() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // idle delivers the broadcast to any receiver the player registered on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
