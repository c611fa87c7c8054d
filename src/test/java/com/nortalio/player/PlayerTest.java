/*
 * Covers playback end to end: the bottom popup, the notification and media session controls, audio
 * focus and noisy-audio handling, the session service's queue, MediaPlayerHolder, play counting,
 * and clearing the notification when the task is removed. setUp builds a fresh AppHost and starts
 * MainActivity, and most tests begin by tapping "Paper Hearts". They then advance the main looper
 * by fixed amounts through idle so that player events and UI updates run. The player state is read
 * through main.currentSongOnExPlayer and its inner player. Notification tests first mark the
 * process as backgrounded, then pause from the popup, and only then drive the notification.
 */
package com.nortalio.player;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nortalio.player.helper.io.ClearNoteWhenAppOff;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private AppHost host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        main = host.startMain();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private View popup(int id) {
        // Popup controls are looked up inside the popup window's content view, because they are
        // not part of the activity's view tree.
        return main.mPopupBottomWindow.getContentView().findViewById(id);
    }

    private String popupTitle() {
        return ((TextView) popup(R.id.popup_title)).getText().toString();
    }

    private void press(int id) {
        popup(id).performClick();
        // After each click the main looper is idled for 100 ms, so the player and the popup have
        // updated before the next assertion.
        idle(100);
    }

    private static void idle(long ms) {
        // Advances Robolectric's main looper clock by the given time and runs everything that
        // falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private ExoPlayerWrapper player() {
        return main.currentSongOnExPlayer;
    }

    /** The app leaves the screen: the system counts its process as a background one. */
    private void sendAppToBackground() {
        // Replaces the process list with one entry, the app's own package marked
        // IMPORTANCE_BACKGROUND. The pid 1 and the null package list are fixed test values.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(host.app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private Notification playbackNotification() {
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted under id 222 from the shadow NotificationManager, or null
        // if none is posted.
        return shadowOf(manager).getNotification(222);
    }

    private void tapNotificationAction(String title) throws Exception {
        // Matches actions by their title text and fires the first match's PendingIntent. An
        // unknown title fails the test with an AssertionError instead of silently doing nothing.
        for (Notification.Action action : playbackNotification().actions) {
            if (action.title.toString().equals(title)) {
                action.actionIntent.send();
                idle(100);
                return;
            }
        }
        throw new AssertionError("no notification action " + title);
    }

    @Test
    public void tappedSongPlaysInThePopupAndFollowsTheControls() throws Exception {
        AppHost.tap(main, "Paper Hearts");
        idle(100);
        assertEquals("Paper Hearts", popupTitle());
        assertEquals("The Static", ((TextView) popup(R.id.popup_artist)).getText().toString());
        assertTrue(player().isPlaying());
        // Paper Hearts sits at window index 1 of the player's queue.
        assertEquals(1, player().player.getCurrentWindowIndex());

        press(R.id.popup_play);
        assertFalse(player().isPlaying());
        press(R.id.popup_play);
        assertTrue(player().isPlaying());

        SeekBar seekBar = (SeekBar) popup(R.id.popup_seekbar);
        // Setting progress alone does not seek. The listener's onStopTrackingTouch is called so
        // the player seeks, here to somewhere in [1500, 1600) ms.
        seekBar.setProgress(1550);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle(10);
        long position = player().player.getCurrentPosition();
        assertTrue(String.valueOf(position), position >= 1500 && position < 1600);

        // From about 1550 ms, idling TRACK_MS - 1400 ms runs about 150 ms past the end of the
        // track, so playback has moved on to Neon Rain at index 2.
        idle(AppHost.TRACK_MS - 1500 + 100);
        assertEquals("Neon Rain", popupTitle());
        assertEquals(2, player().player.getCurrentWindowIndex());
        assertTrue(player().isPlaying());

        press(R.id.popup_next);
        assertEquals("Golden Hour", popupTitle());
        press(R.id.popup_next);
        assertEquals("Summer Lights", popupTitle());
        // The queue wraps in both directions. Next from Golden Hour at index 3 goes to Summer
        // Lights at 0, and previous from 0 goes back to index 3.
        assertEquals(0, player().player.getCurrentWindowIndex());
        press(R.id.popup_prev);
        assertEquals("Golden Hour", popupTitle());
        assertEquals(3, player().player.getCurrentWindowIndex());
    }

    @Test
    public void notificationMediaSessionAndAudioFocusControlThePlayer() throws Exception {
        AppHost.tap(main, "Paper Hearts");
        idle(100);
        // The process is marked as backgrounded before the pause, and the test then expects a
        // playback notification with the song title.
        sendAppToBackground();
        press(R.id.popup_play);
        assertFalse(player().isPlaying());
        assertEquals("Paper Hearts", playbackNotification().extras.getString(Notification.EXTRA_TITLE));

        tapNotificationAction("play");
        assertTrue(player().isPlaying());
        tapNotificationAction("next");
        assertEquals("Neon Rain", player().getCurrentSong().getTitle());
        assertEquals(2, player().player.getCurrentWindowIndex());
        tapNotificationAction("prev");
        assertEquals("Paper Hearts", player().getCurrentSong().getTitle());
        tapNotificationAction("pause");
        assertFalse(player().isPlaying());

        tapNotificationAction("play");
        // The noisy-audio broadcast, sent while playing, must pause playback.
        host.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle(100);
        assertFalse(player().isPlaying());

        ShadowAudioManager audio = shadowOf((AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE));
        // The listener from the most recent focus request is called directly, to play out each
        // focus change.
        AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        tapNotificationAction("play");
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // A duckable transient loss lowers the player's private volume field to exactly 0.2. A
        // gain puts it back to 1, and a full loss pauses.
        assertEquals(0.2f, (float) ReflectionHelpers.getField(player().player, "volume"), 0f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, (float) ReflectionHelpers.getField(player().player, "volume"), 0f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(player().isPlaying());

        // The notification's content intent is replayed through onNewIntent after the popup is
        // dismissed. It must reopen the popup on the current song.
        Intent tapped = shadowOf(playbackNotification().contentIntent).getSavedIntent();
        main.mPopupBottomWindow.dismiss();
        main.onNewIntent(tapped);
        assertTrue(main.mPopupBottomWindow.isShowing());
        assertEquals("Paper Hearts", popupTitle());

        tapNotificationAction("cancel");
        // The cancel action must finish the activity and leave no notification posted.
        assertTrue(main.isFinishing());
        assertEquals(0, shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void beforeAndroid8PlayTakesAudioFocusByStream() throws Exception {
        // SDK_INT is lowered to N_MR1 only for the tap. The finally block puts back
        // VANILLA_ICE_CREAM even if the tap throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            AppHost.tap(main, "Paper Hearts");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        ShadowAudioManager audio = shadowOf((AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE));
        // Below Android 8 the focus request is expected to name the music stream.
        assertEquals(AudioManager.STREAM_MUSIC, audio.getLastAudioFocusRequest().streamType);
    }

    @Test
    public void songWithoutDurationStillGivesSessionMetadata() throws Exception {
        Song song = new Song(new org.json.JSONObject("{\"id\":\"7\",\"title\":\"Loose Ends\"}"), host.app);
        // The JSON has no duration field, and the metadata then reports a duration of 0.
        assertEquals(0, song.createMediaMetadataCompatFromSong(null).getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
    }

    @Test
    public void sessionServiceQueueSkipsAndRemovesWithinItsItems() {
        ExoPlaybackService service = Robolectric.buildService(ExoPlaybackService.class).create().get();
        ExoPlaybackService.MediaSessionCallback session = service.new MediaSessionCallback();
        // Skipping on an empty queue must not throw.
        session.onSkipToNext();

        session.onAddQueueItem(new MediaDescriptionCompat.Builder().setMediaId("1").build());
        session.onAddQueueItem(new MediaDescriptionCompat.Builder().setMediaId("2").build());
        session.onSkipToNext();
        // A controller hands in its own copy of the item.
        session.onRemoveQueueItem(new MediaDescriptionCompat.Builder().setMediaId("2").build());
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(session, "mPlaylist")).size());
        session.onPlay();
        assertTrue(((android.support.v4.media.session.MediaSessionCompat) ReflectionHelpers.getField(service, "mSession")).isActive());
    }

    @Test
    public void mediaPlayerHolderLoadsEachTrackItIsGiven() throws Exception {
        final List<Integer> durations = new ArrayList<>();
        MediaPlayerHolder holder = MediaPlayerHolder.getInstance();
        holder.setPlaybackInfoListener(new PlaybackInfoListener() {
            @Override
            void onDurationChanged(int duration) {
                durations.add(duration);
            }
        });
        String base = host.app.getString(R.string.base_url);
        holder.loadURL(base + "/a.wav");
        holder.play();
        holder.loadNextURL(base + "/b.wav");
        // loadNextURL must switch the data source to b.wav. Both loads report TRACK_MS through
        // onDurationChanged.
        assertEquals(DataSource.toDataSource(base + "/b.wav"), host.lastPlayed);
        assertEquals(Collections.nCopies(2, AppHost.TRACK_MS), durations);

        // c.wav is made to fail with an IOException when it is set as the data source. Loading it
        // must neither throw out of loadURL nor report another duration.
        ShadowMediaPlayer.addException(DataSource.toDataSource(base + "/c.wav"), new IOException("unreachable"));
        holder.loadURL(base + "/c.wav");
        assertEquals(2, durations.size());
        // The holder comes from getInstance and is released at the end of the test.
        holder.release();
    }

    @Test
    public void halfwayThroughASongThePlayIsCounted() throws Exception {
        final int before = host.backend.track(2).countPlays;
        AppHost.tap(main, "Paper Hearts");
        // Up to 200 ms before the halfway point the backend count for track 2 must not have
        // changed. After that, idleUntil must see it rise by exactly one.
        idle(AppHost.TRACK_MS / 2 - 200);
        assertEquals(before, host.backend.track(2).countPlays);

        assertTrue(AppHost.idleUntil(() -> host.backend.track(2).countPlays == before + 1));
    }

    @Test
    public void removingTheTaskRemovesThePlaybackNotification() throws Exception {
        AppHost.tap(main, "Paper Hearts");
        sendAppToBackground();
        press(R.id.popup_play);
        assertTrue(playbackNotification() != null);

        // The service is created and started like a real start, and then onTaskRemoved is called.
        // The notification posted under id 222 must be gone afterwards.
        ClearNoteWhenAppOff service = Robolectric.buildService(ClearNoteWhenAppOff.class).create().startCommand(0, 1).get();
        service.onTaskRemoved(new Intent(host.app, MainActivity.class));

        assertEquals(null, playbackNotification());
    }
}
