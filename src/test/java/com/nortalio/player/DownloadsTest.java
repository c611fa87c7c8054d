/*
 * Exercises the app's download and local-music features end to end under Robolectric. Each test
 * gets a fresh AppHost, with its backend and reset singletons, both storage permissions granted,
 * and the main screen already signed in; tests that need a denied permission revoke it afterwards.
 * The UI is driven through AppHost's tap and wait helpers. Results are read from the files under
 * the app's downloads folder, the download badge, the main activity's player and the media source
 * the media player last got. The last two tests call the encryption helper and Playlist id methods
 * directly.
 */
package com.nortalio.player;

import android.Manifest;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.nortalio.player.download_progress.DownloadProgressFragment;
import com.nortalio.player.encrypt_decrypt.EncryptDecryptHelper;
import com.nortalio.player.helper.DownloadBadge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private AppHost host;
    private MainActivity main;

    /** The device's media store, with the rows the test gives it. */
    public static class DeviceMediaStore extends ContentProvider {
        /**
         * Static because Robolectric builds the provider itself; a test must set it before
         * registering the provider, and every query returns this same cursor whatever its uri or
         * selection.
         */
        static Cursor rows;

        @Override
        public boolean onCreate() {
            // Returning true tells the system the provider started.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            // No type and no writes: inserts give no uri, and deletes and updates report zero
            // rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Granted before startMain so screens opened during setup already have storage access.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = host.startMain();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The fragment the main screen holds in frame_layout, used to check which screen a tap opened.
     */
    private Fragment shown() {
        return main.getFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /**
     * A missing file has length 0, so callers waiting on length() > 0 wait both for the file to
     * appear and for bytes to be written.
     */
    private File downloaded(String title) {
        return new File(new File(host.app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), ".Mino"), title + ".mino");
    }

    private void openLibraryRow(String row) throws Exception {
        main.mBottomNavigationView.setSelectedItemId(R.id.navigation_library);
        AppHost.tap(main, row);
    }

    /**
     * The tests use tab 0 for downloaded songs and tab 1 for downloaded playlists.
     */
    private void openDownloadsTab(int tab) throws Exception {
        openLibraryRow("My Downloads");
        TabHost tabs = main.findViewById(R.id.library_playlists_tabhost);
        tabs.setCurrentTab(tab);
        AppHost.idleUntil(() -> true);
    }

    /**
     * True once no shown view has the text; false if it still shows after idleUntil's 200 steps.
     */
    private boolean gone(String text) throws Exception {
        return AppHost.idleUntil(() -> AppHost.findText(main.getWindow().getDecorView(), text) == null);
    }

    private void openPlaylistFromHome(String title) throws Exception {
        main.mBottomNavigationView.setSelectedItemId(R.id.navigation_home);
        // Home takes one playlist tap a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.tap(main, title);
        // The result is not checked; if the playlist never opens, the next wait for a row fails
        // instead.
        AppHost.idleUntil(() -> shown() instanceof PlaylistFragment);
    }

    @Test
    public void songDownloadTogglesItsFileIconAndRow() throws Exception {
        openPlaylistFromHome("Weekend Pop");
        AppHost.tapInRow(main, "Mirror Ball", R.id.onesong_download_button);
        // The file path comes from the title, so the download is checked on disk, not in the UI.
        assertTrue(AppHost.idleUntil(() -> downloaded("Mirror Ball").length() > 0));
        View button = AppHost.row(main, "Mirror Ball").findViewById(R.id.onesong_download_button);
        // The button's background is read back by the drawable resource it was made from;
        // download_on marks a downloaded song.
        assertTrue(AppHost.idleUntil(() -> shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.download_on));

        openDownloadsTab(0);
        AppHost.waitFor(main, "Mirror Ball");

        // Opening the downloads tab replaced the playlist screen, so it is opened again before the
        // second tap, which removes the download.
        openPlaylistFromHome("Weekend Pop");
        AppHost.tapInRow(main, "Mirror Ball", R.id.onesong_download_button);
        assertTrue(AppHost.idleUntil(() -> !downloaded("Mirror Ball").exists()));
        openDownloadsTab(0);
        assertTrue(gone("Mirror Ball"));
    }

    @Test
    public void playlistDownloadCountsShowsBadgeListsOpensAndDeletes() throws Exception {
        // Each media reply waits 600 ms, so the downloads are still running when the progress
        // screen opens.
        host.backend.setMediaDelayMs(600);
        openPlaylistFromHome("Fresh Finds");
        // Download All takes the songs shown; they come from the backend after the screen opens.
        AppHost.waitFor(main, "Golden Hour");
        AppHost.tap(main, "Download All");
        // Checked right after the tap, while the delayed downloads are still running.
        assertTrue(DownloadBadge.isShowing());

        openLibraryRow("View Download Progress");
        assertTrue(shown() instanceof DownloadProgressFragment);
        AppHost.waitFor(main, "Fresh Finds");
        TextView progress = main.findViewById(R.id.download_progress);
        // The playlist has three songs, Paper Hearts, Golden Hour and Mirror Ball, so the progress
        // text ends in " of 3".
        assertTrue(progress.getText().toString(), progress.getText().toString().endsWith(" of 3"));
        AppHost.waitFor(main, "Downloaded");
        assertTrue(downloaded("Paper Hearts").exists() && downloaded("Golden Hour").exists() && downloaded("Mirror Ball").exists());
        // The badge goes away once every song is downloaded.
        assertTrue(AppHost.idleUntil(() -> !DownloadBadge.isShowing()));

        openDownloadsTab(1);
        AppHost.tap(main, "Fresh Finds");
        // A playlist opened from the downloads tab goes into the container view, not frame_layout,
        // so shown() would not find it.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof PlaylistFragment);
        AppHost.waitFor(main, "Golden Hour");
        AppHost.tap(main, "Remove from Downloads");
        assertTrue(AppHost.idleUntil(() -> !downloaded("Golden Hour").exists()));
        // Removing the playlist deletes the files of all its songs, not only the one checked
        // first.
        assertFalse(downloaded("Paper Hearts").exists());
    }

    @Test
    public void downloadAllWithoutWriteAccessAsksForStorage() throws Exception {
        // Revoked after setUp granted it, so only the write check fails.
        shadowOf(host.app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.checkVersion(-1);
        openPlaylistFromHome("Fresh Finds");
        AppHost.waitFor(main, "Golden Hour");
        AppHost.tap(main, "Download All");
        AppHost.idleUntil(() -> false);
        // Without write access the download never turns on and no file is written.
        assertFalse(main.isDownloadOn);
        assertFalse(downloaded("Golden Hour").exists());
    }

    @Test
    public void songOfADownloadedPlaylistIsKeptWithTheAlert() throws Exception {
        openPlaylistFromHome("Fresh Finds");
        // Download All takes the songs shown; they come from the backend after the screen opens.
        AppHost.waitFor(main, "Golden Hour");
        AppHost.tap(main, "Download All");
        // isDownloadOn going back to false marks the end of the playlist download.
        assertTrue(AppHost.idleUntil(() -> !main.isDownloadOn));

        // A song that belongs to a downloaded playlist can't be removed alone: the alert names the
        // playlist and the file stays.
        AppHost.tapInRow(main, "Golden Hour", R.id.onesong_download_button);
        TextView message = AppHost.shownAlert().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("You must delete \"Fresh Finds\""));
        assertTrue(downloaded("Golden Hour").exists());
    }

    @Test
    public void withoutNetworkDownloadedSongsPlayFromTheirFiles() throws Exception {
        openPlaylistFromHome("Weekend Pop");
        AppHost.tapInRow(main, "Call Me Back", R.id.onesong_download_button);
        assertTrue(AppHost.idleUntil(() -> downloaded("Call Me Back").length() > 0));
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app must find the downloaded file to play the song.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        openDownloadsTab(0);
        AppHost.tap(main, "Call Me Back");
        assertEquals("Call Me Back", main.currentSongOnExPlayer.getCurrentSong().getTitle());
        // The media player's source is the local file's path, which shows the song played from
        // disk.
        assertEquals(DataSource.toDataSource(host.app, Uri.parse(downloaded("Call Me Back").getAbsolutePath())), host.lastPlayed);
        assertTrue(main.currentSongOnExPlayer.isPlaying());
    }

    @Test
    public void localSongsAskForStorageAndListTheDevicesMusic() throws Exception {
        // Revoked so the local songs screen has to ask for it.
        shadowOf(host.app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MatrixCursor music = new MatrixCursor(new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION});
        music.addRow(new Object[]{"Field Recording", "Me", "/sdcard/Music/field.mp3", "61000"});
        // The media store knows no duration for some files.
        music.addRow(new Object[]{"Voice Memo", "Me", "/sdcard/Music/memo.mp3", null});
        DeviceMediaStore.rows = music;
        // Registered under the media store's authority, so the app's audio queries reach this
        // provider.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);

        openLibraryRow("My Local Songs");
        assertTrue(shown() instanceof LibraryLocalSongsFragment);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Nothing is listed until the permission is granted.
        assertNull(AppHost.findText(main.getWindow().getDecorView(), "Field Recording"));

        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Delivers the system's answer by hand, with the request code the app sent.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Waiting for the row with no duration shows that a null duration doesn't stop the list.
        AppHost.waitFor(main, "Voice Memo");
        // The app closes the cursor once it has read the rows.
        assertTrue(music.isClosed());
        AppHost.tap(main, "Field Recording");
        assertEquals("Field Recording", main.currentSongOnExPlayer.getCurrentSong().getTitle());
        assertEquals(DataSource.toDataSource(host.app, Uri.parse("/sdcard/Music/field.mp3")), host.lastPlayed);
    }

    @Test
    public void withoutLocalSongsTheEmptyRowShows() throws Exception {
        MatrixCursor none = new MatrixCursor(new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION});
        DeviceMediaStore.rows = none;
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);

        openLibraryRow("My Local Songs");
        // An empty cursor brings up the row showing "local songs" instead of any song.
        AppHost.waitFor(main, "local songs");
    }

    @Test
    public void savedSongsAreEncryptedUnderTheirOwnIvAndReadBack() throws Exception {
        EncryptDecryptHelper helper = new EncryptDecryptHelper(host.app);
        // The helper takes the folder, with its trailing separator, and the file name apart.
        String folder = host.app.getCacheDir() + File.separator;
        // 64 zero bytes make four equal 16-byte blocks, which the block comparison below relies
        // on.
        byte[] song = new byte[64];
        Files.write(new File(folder + "a.mp3").toPath(), song);

        // saveFile writes the encrypted copy next to the source with an underscore prefix, here
        // _a.mp3.
        assertTrue(helper.saveFile("", folder, "a.mp3"));
        File first = helper.decodeFile(helper.getSaveSecretKey(), folder + "_a.mp3");
        assertArrayEquals(song, Files.readAllBytes(first.toPath()));
        byte[] saved = Files.readAllBytes(new File(folder + "_a.mp3").toPath());
        // Equal blocks of the song are not equal blocks of the file.
        assertFalse(Arrays.equals(Arrays.copyOfRange(saved, 16, 32), Arrays.copyOfRange(saved, 32, 48)));

        // A missing source gives false and leaves no output file behind.
        assertFalse(helper.saveFile("", folder, "missing.mp3"));
        assertFalse(new File(folder + "_missing.mp3").exists());
    }

    @Test
    public void downloadedPlaylistsKeepTheirSongIds() {
        Playlist single = new Playlist();
        single.addSongIDToList("5");
        // A single added id decodes to a one-element list of Integer.
        assertEquals(java.util.Collections.singletonList(5), single.decodeSongIDListInteger());

        Playlist three = new Playlist();
        three.setSongIdListString("3-4-5");
        three.removeSongFromIDList("4");
        // Ids are stored joined by '-', and removing the middle one rejoins the rest.
        assertEquals("3-5", three.getSongIdListString());
    }
}
