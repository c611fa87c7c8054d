/*
 * Covers playlists and favourites against the backend held by AppHost: opening, playing and
 * following a playlist, creating and swiping away own playlists, adding and removing songs through
 * the more menu, and favourites. setUp starts MainActivity and looks up the account tied to
 * AppHost.DEVICE_ID, so assertions can check backend records for that account. Tests change the
 * backend directly or through the UI, then wait on backend state or on screen text. Two reflection
 * helpers reach the dialog's text field and the list's swipe callback, so those actions run
 * without real touch input.
 */
package com.nortalio.player;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nortalio.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
    private AppHost host;
    private MainActivity main;
    private BackendServer.Account account;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        main = host.startMain();
        account = host.backend.accountByDevice(AppHost.DEVICE_ID);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Fragment shown() {
        return main.getFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private String playing() {
        return main.currentSongOnExPlayer.getCurrentSong().getTitle();
    }

    private void openMyPlaylists() throws Exception {
        // Selecting the library tab comes first, because "My Playlists" is only tapped after the
        // library screen is shown.
        main.mBottomNavigationView.setSelectedItemId(R.id.navigation_library);
        AppHost.tap(main, "My Playlists");
        assertTrue(shown() instanceof LibraryPlaylistsFragment);
    }

    @Test
    public void openedPlaylistShowsAndPlaysItsTracksAndFollows() throws Exception {
        AppHost.tap(main, "Weekend Pop");
        assertTrue(shown() instanceof PlaylistFragment);
        // The header shows the owner and follower count. Following raises it to 1 and adds this
        // account to the backend record for playlist 202, and unfollowing brings both back to
        // empty.
        AppHost.waitFor(main, "BY CORAL BAY - 0 FOLLOWERS");
        AppHost.waitFor(main, "Call Me Back");

        AppHost.tap(main, "Mirror Ball");
        assertEquals("Mirror Ball", playing());
        // Tapping the second track starts it at playlist position 1. Play All then starts from
        // Call Me Back.
        assertEquals(1, main.currentSongOnExPlayer.getCurrentPlaylistPositionBetter());

        AppHost.tap(main, "Play All");
        assertEquals("Call Me Back", playing());

        AppHost.tap(main, "Follow");
        AppHost.waitFor(main, "BY CORAL BAY - 1 FOLLOWERS");
        assertTrue(host.backend.playlist(202).followers.contains(account.id));
        AppHost.tap(main, "Following");
        AppHost.waitFor(main, "BY CORAL BAY - 0 FOLLOWERS");
        assertTrue(host.backend.playlist(202).followers.isEmpty());
    }

    @Test
    public void myPlaylistsCreatesAndErases() throws Exception {
        // Road Trip is created on the backend before the list opens, so it can only show up by
        // being loaded from the server.
        host.backend.createPlaylist(account, "Road Trip");
        openMyPlaylists();
        AppHost.waitFor(main, "Road Trip");

        main.findViewById(R.id.library_playlist_plus_button).performClick();
        AlertDialog create = AppHost.shownAlert();
        // The dialog's input field has no id used here, so the dialog's view tree is searched for
        // it.
        EditText name = editText(create.getWindow().getDecorView());
        name.setText("Rainy Days");
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(main, "Rainy Days");
        assertNotNull(host.backend.playlistByTitle("Rainy Days"));

        RecyclerView list = main.findViewById(R.id.library_playlists_recycler_view);
        ItemTouchHelper.Callback swipe = swipeCallback(list);
        // The swipe is replayed by calling onSwiped on the Road Trip row's view holder. Deletion
        // must then be confirmed in an alert, after which it is removed on the backend and on
        // screen while Rainy Days stays.
        swipe.onSwiped(list.getChildViewHolder(AppHost.row(main, "Road Trip")), ItemTouchHelper.LEFT);
        AppHost.shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(AppHost.idleUntil(() -> host.backend.playlistByTitle("Road Trip") == null));
        assertNull(AppHost.findText(main.getWindow().getDecorView(), "Road Trip"));
        AppHost.waitFor(main, "Rainy Days");
    }

    private static EditText editText(View view) {
        // Depth-first search that returns the first EditText found, or null when the tree has
        // none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ItemTouchHelper.Callback swipeCallback(RecyclerView list) throws Exception {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            // ItemTouchHelper registers itself as an item decoration when attached, so it is found
            // there. Its callback is read from the private mCallback field.
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                return (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("the list cannot be swiped");
    }

    @Test
    public void songAddedToAPlaylistFromTheMoreMenuShowsThereAndCanBeRemoved() throws Exception {
        BackendServer.PlaylistRecord roadTrip = host.backend.createPlaylist(account, "Road Trip");
        main.findViewById(R.id.home_see_all_two).performClick();
        AppHost.waitFor(main, "The newest releases");
        // The more menu's "add to playlist" starts PlaylistsAddToActivity for track "7".
        AppHost.tapInRow(main, "Sugar Coast", R.id.onesong_more_button);
        AppHost.chooseInMoreMenu(main, R.id.more_menu_add_to_playlist);

        // Robolectric only records the started intent, so the test launches the activity itself
        // from that intent.
        Intent addTo = host.nextStartedActivity();
        assertEquals(PlaylistsAddToActivity.class.getName(), addTo.getComponent().getClassName());
        assertEquals("7", addTo.getStringExtra("trackID"));
        PlaylistsAddToActivity adding = AppHost.launch(PlaylistsAddToActivity.class, addTo);
        AppHost.tap(adding, "Road Trip");
        // The backend playlist must end up holding track 7 and nothing else.
        assertTrue(AppHost.idleUntil(() -> roadTrip.tracks.equals(Arrays.asList(7))));

        openMyPlaylists();
        AppHost.tap(main, "Road Trip");
        AppHost.tapInRow(main, "Sugar Coast", R.id.onesong_more_button);
        AppHost.chooseInMoreMenu(main, R.id.more_menu_remove_from_playlist);
        assertTrue(AppHost.idleUntil(() -> roadTrip.tracks.isEmpty()));
        assertTrue(AppHost.idleUntil(() -> AppHost.findText(main.getWindow().getDecorView(), "Sugar Coast") == null));
    }

    @Test
    public void favouritesAreAddedListedPlayedAndRemoved() throws Exception {
        main.findViewById(R.id.home_see_all_two).performClick();
        AppHost.waitFor(main, "The newest releases");
        AppHost.tapInRow(main, "Mirror Ball", R.id.onesong_more_button);
        assertEquals("Add to Favorites", ((TextView) main.mMoreMenuWindow.getContentView().findViewById(R.id.more_menu_favorite)).getText());
        AppHost.chooseInMoreMenu(main, R.id.more_menu_favorite);
        // The more menu label switches between add and remove, following whether track 6 is a
        // favourite. After removal, the local favourite check for "6" must be false as well.
        assertTrue(AppHost.idleUntil(() -> host.backend.favorites(account).contains(6)));

        main.mBottomNavigationView.setSelectedItemId(R.id.navigation_library);
        AppHost.tap(main, "My Favorites");
        assertTrue(shown() instanceof LibraryFavoritesFragment);
        AppHost.tap(main, "Mirror Ball");
        assertEquals("Mirror Ball", playing());

        AppHost.tapInRow(main, "Mirror Ball", R.id.onesong_more_button);
        assertEquals("Remove from Favorites", ((TextView) main.mMoreMenuWindow.getContentView().findViewById(R.id.more_menu_favorite)).getText());
        AppHost.chooseInMoreMenu(main, R.id.more_menu_favorite);
        assertTrue(AppHost.idleUntil(() -> host.backend.favorites(account).isEmpty()));
        assertTrue(AppHost.idleUntil(() -> AppHost.findText(main.getWindow().getDecorView(), "Mirror Ball") == null));
        assertFalse(ItemCreator.get(main, 0).isFavoriteSong("6"));
    }

    @Test
    public void withoutAdsInThePlanRowsStillGiveTheirOwnSongs() throws Exception {
        // With banner_ad and table_ad_frequency set to "0", home info is loaded again, and the
        // test waits until the subscription holds a banner value of 0.
        host.backend.setPlanValue("banner_ad", "0");
        host.backend.setPlanValue("table_ad_frequency", "0");
        main.getHomeScreenInfo();
        AppHost.idleUntil(() -> SubscriptionInfo.getInstance().getBanner_ad_int() == 0);
        for (int track : new int[]{5, 7}) {
            // Tracks 5 and 7 are favourited directly through the HTTP endpoint for this account
            // and device. Each response is closed so its connection is released.
            new OkHttpClient().newCall(new Request.Builder()
                    .url(main.getString(R.string.base_url) + "/Tracks/favorite/" + account.apiKey + "/" + AppHost.DEVICE_ID + "/" + track)
                    .build()).execute().close();
        }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.tap(main, "Weekend Pop");
        // With no ad rows, each row must still play its own song, and Play All in favourites must
        // start with Call Me Back.
        AppHost.tap(main, "Sugar Coast");
        assertEquals("Sugar Coast", playing());

        main.mBottomNavigationView.setSelectedItemId(R.id.navigation_library);
        AppHost.tap(main, "My Favorites");
        AppHost.waitFor(main, "Sugar Coast");
        AppHost.tap(main, "Play All");
        assertEquals("Call Me Back", playing());
    }
}
