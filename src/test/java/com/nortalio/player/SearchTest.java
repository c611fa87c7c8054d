/*
 * Covers the search tab: online results for tracks and playlists, the no-results row, the full
 * list behind a section's "see all" button, recent searches, and searching downloads while
 * offline. setUp starts MainActivity through a fresh AppHost. openSearch selects the search tab
 * and waits for SearchListFragment. search types a term and sends Enter to submit it. The
 * recent-searches test leaves the tab and comes back so the list is built again from what was
 * stored.
 */
package com.nortalio.player;

import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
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

    private Fragment shown() {
        return main.getFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private void openSearch() throws Exception {
        main.mBottomNavigationView.setSelectedItemId(R.id.navigation_search);
        AppHost.idleUntil(() -> shown() instanceof SearchListFragment);
    }

    private void search(String term) throws Exception {
        EditText field = main.findViewById(R.id.search_input_title);
        field.setText(term);
        // Only an Enter key-down is sent. Submitting is expected to happen on that key.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppHost.idleUntil(() -> true);
    }

    private boolean showsNot(String text) throws Exception {
        // Waits until no view shows the text, and returns whether that happened.
        return AppHost.idleUntil(() -> AppHost.findText(main.getWindow().getDecorView(), text) == null);
    }

    @Test
    public void onlineSearchShowsTracksAndPlaylistsThatPlayAndOpen() throws Exception {
        openSearch();
        search("late");
        AppHost.waitFor(main, "Tracks");
        AppHost.waitFor(main, "Playlists");
        AppHost.waitFor(main, "Late Night Jazz");

        AppHost.tap(main, "Late Train");
        assertEquals("Late Train", main.currentSongOnExPlayer.getCurrentSong().getTitle());

        opensLateNightJazz();
    }

    private void opensLateNightJazz() throws Exception {
        AppHost.tap(main, "Late Night Jazz");
        assertTrue(shown() instanceof PlaylistFragment);
        AppHost.waitFor(main, "Quiet Piano");
    }

    @Test
    public void unknownTermShowsTheNoResultsRow() throws Exception {
        openSearch();
        search("zzz");
        // The no-results row is expected to end with the quoted term and a full stop.
        AppHost.waitFor(main, "\"zzz\".");
    }

    @Test
    public void seeMoreShowsTheWholeListAndDoneGoesBack() throws Exception {
        openSearch();
        search("a");
        // The "see all" button of the Tracks section opens the full list. For "a" it must hold at
        // least 19 items, and Done must return to the short list.
        AppHost.tapInRow(main, "Tracks", R.id.all_button);
        AppHost.idleUntil(() -> shown() instanceof SearchListFullFragment);
        assertTrue(shown() instanceof SearchListFullFragment);
        AppHost.waitFor(main, "Summer Lights");
        android.support.v7.widget.RecyclerView full = main.findViewById(R.id.search_full_recyclerView);
        assertTrue(full.getAdapter().getItemCount() >= 19);

        AppHost.tap(main, "Done");
        assertTrue(shown() instanceof SearchListFragment);

        // Whatever the plan, a playlist row of the full list opens its own playlist.
        host.changePlanId(main, 2);
        openSearch();
        search("late");
        AppHost.tapInRow(main, "Playlists", R.id.all_button);
        AppHost.idleUntil(() -> shown() instanceof SearchListFullFragment);
        opensLateNightJazz();
    }

    @Test
    public void recentTermsAreListedNewestFirstSearchedAgainAndErasedOneByOne() throws Exception {
        openSearch();
        search("blue");
        AppHost.waitFor(main, "Blue Hour");
        search("zzz");
        AppHost.waitFor(main, "\"zzz\".");
        search("rain");
        AppHost.waitFor(main, "Neon Rain");

        openSearch();
        // Going to home and back rebuilds the search screen. The recent terms then read newest
        // first from row 1: rain, zzz, blue.
        main.mBottomNavigationView.setSelectedItemId(R.id.navigation_home);
        openSearch();
        AppHost.waitFor(main, "Recently Searched");
        assertEquals("rain", AppHost.rowText(main, 1));
        assertEquals("zzz", AppHost.rowText(main, 2));
        assertEquals("blue", AppHost.rowText(main, 3));

        // Erasing zzz must remove only that term, and the order of the others must survive a
        // rebuild.
        AppHost.tapInRow(main, "zzz", R.id.list_item_erase);
        showsNot("zzz");
        main.mBottomNavigationView.setSelectedItemId(R.id.navigation_home);
        openSearch();
        assertEquals("rain", AppHost.rowText(main, 1));
        assertEquals("blue", AppHost.rowText(main, 2));
        assertNull(AppHost.findText(main.getWindow().getDecorView(), "zzz"));

        // Tapping a recent term searches it again.
        AppHost.tap(main, "blue");
        AppHost.waitFor(main, "Blue Hour");

        openSearch();
        main.mBottomNavigationView.setSelectedItemId(R.id.navigation_home);
        openSearch();
        // Clear All must remove every remaining term.
        AppHost.tap(main, "Clear All");
        showsNot("rain");
        showsNot("blue");
    }

    @Test
    public void withoutNetworkTheSearchRunsOverTheDownloads() throws Exception {
        Song downloaded = new Song(14, "Blue Hour", "Miles Ahead", "103", "0", 0, "http://localhost/none.wav", "", "");
        downloaded.setDownloaded(true);
        // The downloaded song is inserted on its own thread and joined, so the row exists before
        // the search runs.
        Thread insert = new Thread(() -> SongDatabase.getInstance(host.app).getSongDao().insert(downloaded));
        insert.start();
        insert.join();
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the network cleared, searching "blue" must find the downloaded song, and button22
        // must be checked.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        openSearch();
        search("blue");
        AppHost.waitFor(main, "Blue Hour");
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.button22)).isChecked());
    }
}
