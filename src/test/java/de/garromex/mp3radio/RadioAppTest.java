/*
 * Runs the whole app under Robolectric. Each test starts from a freshly launched HomeActivity and
 * works by tapping rows, sending broadcasts or firing notification intents. runServices then hands
 * every service intent the app started to one ServiceController, and prepareStream moves the main
 * looper past the shadow player's preparation delay. Between helper calls the test keeps the
 * current controller, the last service instance, a running start id and the shadow of the newest
 * MediaPlayer. Tests must call runServices after anything that starts the service, and
 * prepareStream before asserting PLAYING, or the expected state has not been reached yet.
 */
package de.garromex.mp3radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.garromex.mp3radio.activity.HomeActivity;
import de.garromex.mp3radio.broadcast.StreamPlayerStateBroadcast;
import de.garromex.mp3radio.broadcast.StreamPlayerStateBroadcast.StreamPlayerState;
import de.garromex.mp3radio.broadcast.StreamPlayerStateReceiver;
import de.garromex.mp3radio.model.Station;
import de.garromex.mp3radio.model.Stations;
import de.garromex.mp3radio.service.StreamPlayerService;
import de.garromex.mp3radio.service.StreamPlayerServiceFacade;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app as Android joins it: HomeActivity opened by its launcher intent, rows tapped, the
 * facade's service intents handed to StreamPlayerService, and its state broadcasts drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioAppTest {

    /**
     * Used both as the preparation delay of every data source and as the time prepareStream
     * advances the clock, so one prepareStream call is exactly enough for a prepared callback to
     * fire.
     */
    private static final int PREPARATION_DELAY_MS = 100;

    private Application app;
    private HomeActivity activity;
    /**
     * Null until the first intent arrives, and set back to null once the service stops itself, so
     * the next intent builds a fresh service.
     */
    private ServiceController<StreamPlayerService> serviceController;
    /**
     * Keeps the last service even after its controller is destroyed, so assertStopped can still
     * ask whether it stopped itself.
     */
    private StreamPlayerService service;
    /**
     * Reassigned by the create listener, so after a station switch or a re-prepare it is the
     * shadow of whichever MediaPlayer was created last.
     */
    private ShadowMediaPlayer mediaPlayer;
    /**
     * Never reset during a test, so every startCommand gets a new id, starting at 1.
     */
    private int startId;

    @Before
    public void openHomeActivity() {
        // Clears the facade's static singleton so state held by an earlier test's facade does not
        // carry into this one.
        ReflectionHelpers.setStaticField(StreamPlayerServiceFacade.class, "instance", null);
        // Every station URL is a live stream that the media stack prepares after a short delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, PREPARATION_DELAY_MS));
        // Captures each new player's shadow so tests can read its state and data source.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mediaPlayer = shadow);
        app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    @Test
    public void listsEveryStationInOrderWithNoRowHighlighted() {
        assertEquals(Stations.ALL_STATION.size(), rows().getChildCount());
        for (int position = 0; position < Stations.ALL_STATION.size(); position++) {
            Station station = Stations.ALL_STATION.get(position);
            assertEquals(station.displayName, ((TextView) row(position).findViewById(R.id.titleTextView)).getText().toString());
            ImageView album = row(position).findViewById(R.id.albumImageView);
            assertEquals(station.drawableResId, shadowOf(album.getDrawable()).getCreatedFromResId());
            assertRowIdle(position);
        }
    }

    @Test
    public void tapPlaysStationThroughLoadingIntoPlaying() {
        Station swr3 = Stations.ALL_STATION.get(7);
        tap(7);
        // Checked before prepareStream, so the player is still inside its preparation delay.
        assertEquals(StreamPlayerState.LOADING, facade().getState());
        assertEquals(View.VISIBLE, row(7).findViewById(R.id.progressBar).getVisibility());
        assertEquals(app.getString(R.string.loading), notification().extras.getString(Notification.EXTRA_TEXT));

        // Advancing the 100 ms delay lets the shadow report the stream as prepared; only then are
        // PLAYING, STARTED and the station's art expected.
        prepareStream();
        assertEquals(StreamPlayerState.PLAYING, facade().getState());
        assertEquals(swr3, facade().getStation());
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer.getState());
        assertEquals(DataSource.toDataSource(swr3.url), mediaPlayer.getDataSource());
        assertRowPlaying(7);
        Notification notification = notification();
        assertEquals(swr3.displayName, notification.extras.getString(Notification.EXTRA_TEXT));
        // sameAs compares pixels, so the large icon must be the station's drawable decoded at the
        // same size.
        assertTrue(notification.getLargeIcon().getBitmap().sameAs(BitmapFactory.decodeResource(app.getResources(), swr3.drawableResId)));
        assertEquals(app.getString(R.string.stop), notification.actions[0].title.toString());
    }

    @Test
    public void tapOnAnotherRowSwitchesStation() {
        play(1);
        // Tapping another row while one plays must reset the player to the new URL and show row 1
        // as idle at once, before row 4 has finished loading.
        tap(4);
        assertEquals(DataSource.toDataSource(Stations.ALL_STATION.get(4).url), mediaPlayer.getDataSource());
        assertRowIdle(1);
        assertEquals(View.VISIBLE, row(4).findViewById(R.id.progressBar).getVisibility());
        prepareStream();
        assertRowPlaying(4);
    }

    @Test
    public void tapOnCurrentRowStopsWhetherPlayingOrLoading() {
        play(2);
        tap(2);
        assertStopped();

        // No prepareStream here, so row 5 is still loading when it is tapped a second time; that
        // tap must stop the stream just as a tap on a playing row does.
        tap(5);
        assertEquals(StreamPlayerState.LOADING, facade().getState());
        tap(5);
        assertStopped();
    }

    @Test
    public void notificationStopsStreamAndOpensHomeActivity() throws Exception {
        play(3);
        // The content intent opens an activity, which Robolectric only records, so it is read back
        // from the started-activity queue.
        notification().contentIntent.send();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The stop action goes through a PendingIntent that only queues a service start, so
        // runServices is needed to deliver it.
        notification().actions[0].actionIntent.send();
        runServices();
        assertStopped();
    }

    @Test
    public void audioFocusChangesPauseResumeAndStop() {
        play(0);
        // The listener comes from the focus request made when playback started, and is called
        // directly below in place of the system.
        AudioManager.OnAudioFocusChangeListener focusListener = shadowOf(audioManager()).getLastAudioFocusRequest().listener;

        focusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        idle();
        assertEquals(StreamPlayerState.PAUSED, facade().getState());
        assertEquals("Muted by other App", notification().extras.getString(Notification.EXTRA_TEXT));
        assertFalse(mediaPlayer.getState() == ShadowMediaPlayer.State.STARTED);

        // After a transient loss, regaining focus is expected to load again rather than resume at
        // once, so the stream must be prepared before it plays.
        focusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle();
        assertEquals(StreamPlayerState.LOADING, facade().getState());
        prepareStream();
        assertRowPlaying(0);

        focusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        idle();
        assertStopped();
    }

    @Test
    public void deniedAudioFocusShowsToastAndStops() {
        // Only the next request fails. The toast is checked after prepareStream, since the test
        // expects focus to be requested once the stream is prepared.
        shadowOf(audioManager()).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        tap(6);
        prepareStream();
        assertEquals("Android denied request to play audio.", ShadowToast.getTextOfLatestToast());
        assertStopped();
    }

    @Test
    public void unpluggedHeadphonesStopStream() {
        play(8);
        // idle delivers the broadcast to the receiver, which starts a stop intent, and runServices
        // then hands that intent to the service.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        runServices();
        assertStopped();
    }

    @Test
    public void playerErrorPreparesSameStationAgain() {
        play(9);
        // Fires the player's error listener; the test expects the same station's URL to be
        // prepared again and to reach PLAYING.
        mediaPlayer.invokeErrorListener(1, 0);
        idle();
        assertEquals(StreamPlayerState.LOADING, facade().getState());
        assertEquals(DataSource.toDataSource(Stations.ALL_STATION.get(9).url), mediaPlayer.getDataSource());
        prepareStream();
        assertRowPlaying(9);
    }

    @Test
    public void restartWithoutCommandChangesNothing() {
        // Built outside runServices, so the shared controller is not used. Then a null intent and
        // an intent with no extras are handed straight to onStartCommand.
        service = Robolectric.buildService(StreamPlayerService.class).create().get();
        idle();
        service.onStartCommand(null, 0, 1);
        service.onStartCommand(new Intent(app, StreamPlayerService.class), 0, 2);
        idle();
        assertEquals(StreamPlayerState.IDLE, facade().getState());
        assertEquals(ShadowMediaPlayer.State.IDLE, mediaPlayer.getState());
        assertFalse(shadowOf(service).isStoppedBySelf());
        // Counts the log line once for each of the two starts, showing that both reached the
        // command handler and were dropped there.
        assertEquals(2, ShadowLog.getLogsForTag(StreamPlayerService.class.getName()).stream()
                .filter(item -> item.msg.equals("handleCommand() - Missing command identifier")).count());
    }

    @Test
    public void stateQueriesFollowStickyBroadcastsAndDropOnesWithoutState() {
        assertEquals(Stations.NO_STATION, facade().getStation());
        assertEquals(StreamPlayerState.IDLE, facade().getState());

        List<StreamPlayerState> heard = new ArrayList<>();
        StreamPlayerStateReceiver.OnStreamPlayerStateListener listener = heard::add;
        facade().addOnStateListener(listener);
        // A broadcast with the state action but no extras; the listener must not hear it, which is
        // why heard holds only PAUSED.
        app.sendBroadcast(new Intent(StreamPlayerStateBroadcast.STATE_INTENT_FILTER.getAction(0)));
        Station station = Stations.ALL_STATION.get(10);
        // Sticky, so the facade's getStation and getState are expected to reflect it as well as
        // the listener.
        app.sendStickyBroadcast(StreamPlayerStateBroadcast.createStreamPlayerStateBroadcast(station, StreamPlayerState.PAUSED));
        idle();
        assertEquals(List.of(StreamPlayerState.PAUSED), heard);
        assertEquals(station, facade().getStation());
        assertEquals(StreamPlayerState.PAUSED, facade().getState());
        // Unregistered so the listener does not outlive the test.
        facade().removeOnStateListener(listener);
    }

    private void play(int position) {
        tap(position);
        prepareStream();
        assertRowPlaying(position);
    }

    private void tap(int position) {
        row(position).performClick();
        runServices();
    }

    /**
     * Hands the service intents that the app started to StreamPlayerService, as Android would, and
     * destroys the service once it stopped itself.
     */
    private void runServices() {
        Intent intent;
        // Draining the queue in a loop also delivers intents that a command itself starts.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (serviceController == null) {
                serviceController = Robolectric.buildService(StreamPlayerService.class).create();
                service = serviceController.get();
            }
            serviceController.withIntent(intent).startCommand(0, ++startId);
            // Mirrors Android ending a service that called stopSelf, so a later intent meets a
            // newly created service.
            if (shadowOf(service).isStoppedBySelf()) {
                serviceController.destroy();
                serviceController = null;
            }
        }
        idle();
    }

    private void prepareStream() {
        // idleFor advances the looper clock so the shadow's delayed prepared callback runs; idle
        // then runs whatever that callback posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PREPARATION_DELAY_MS));
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Needs service to be set, so it only works after some intent has reached a service in this
     * test.
     */
    private void assertStopped() {
        assertEquals(StreamPlayerState.IDLE, facade().getState());
        assertEquals(Stations.NO_STATION.id, facade().getStation().id);
        assertTrue(shadowOf(service).isStoppedBySelf());
        for (int position = 0; position < Stations.ALL_STATION.size(); position++) {
            assertRowIdle(position);
        }
    }

    private void assertRowPlaying(int position) {
        assertEquals(StreamPlayerState.PLAYING, facade().getState());
        assertEquals(app.getColor(R.color.theme_primary), cardColor(position));
        assertEquals(View.VISIBLE, row(position).findViewById(R.id.playImageView).getVisibility());
        assertEquals(View.INVISIBLE, row(position).findViewById(R.id.progressBar).getVisibility());
    }

    private void assertRowIdle(int position) {
        assertEquals(app.getColor(R.color.white_background), cardColor(position));
        assertEquals(View.INVISIBLE, row(position).findViewById(R.id.playImageView).getVisibility());
        assertEquals(View.INVISIBLE, row(position).findViewById(R.id.progressBar).getVisibility());
    }

    private int cardColor(int position) {
        return ((ColorDrawable) row(position).findViewById(R.id.cardView).getBackground()).getColor();
    }

    private ViewGroup rows() {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.stationsRecyclerView)).getChildAt(0);
    }

    private View row(int position) {
        return rows().getChildAt(position);
    }

    private Notification notification() {
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notificationManager).getNotification(R.id.streaming_mp3_player_service_notification_id);
        assertNotNull(notification);
        return notification;
    }

    private AudioManager audioManager() {
        return (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    }

    private StreamPlayerServiceFacade facade() {
        return StreamPlayerServiceFacade.getInstance();
    }
}
