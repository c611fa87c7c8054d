/*
 * Backend requests are built from the base URL, the stored API key and the device id, and are run
 * asynchronously by one OkHttp client. Their JSON answers are parsed on the UI thread into
 * ItemCreator, ConfigSingleton, SubscriptionInfo and the default preferences, and then a listener
 * a fragment registered is told the data is ready. Downloads and the library search run on plain
 * threads that use the song and playlist databases and files under the app's external downloads
 * folder, then post results back with runOnUiThread. Playback state is held twice, in the mCurrent
 * fields here and in the shared ExoPlayerWrapper, and showPopup copies the first into the second
 * before it plays. onCreate sets the client, base URL, device id, player hooks and first screen
 * that later calls use.
 */
package com.nortalio.player;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.nortalio.player.download_progress.DownloadProgressFragment;
import com.nortalio.player.helper.DownloadBadge;
import com.nortalio.player.helper.io.ClearNoteWhenAppOff;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The main screen: the bottom navigation with the Home, Search, Library and Settings tabs, whose
 * fragments are shown in frame_layout; container holds the screens opened on top of a tab. It
 * makes the backend calls the fragments ask for, holds the now-playing popup joined to the
 * ExoPlayerWrapper, the more menu, and the downloads.
 */
public class MainActivity extends AppCompatActivity implements HomeFragment.HomeInterface, OfflineFragment.OfflineInterface,
        LibraryListFragment.LibraryInterface, DownloadProgressFragment.DownloadProgressInterface, SettingsListFragment.SettingInterface {
    /**
     * Tag for the warnings logged when a backend call, a parse or a download fails.
     */
    private final String LOG_TAG = MainActivity.class.getSimpleName();
    /**
     * Request code of the storage permission request; onRequestPermissionsResult rereads the
     * grants only when an answer comes back with this code.
     */
    private static final int STORAGE_PERMISSION = 1091;
    /**
     * Back stack name of the loading screen, so stopLoadingIfShowing can pop exactly that entry
     * together with anything above it.
     */
    private static final String LOADING_TAG = "loading";

    /** Whether the library's downloads row shows its "download running" icon. */
    public static boolean downloadLogo;

    /**
     * Public so other classes can reach it; the popups and the download badge here are positioned
     * relative to this view.
     */
    public BottomNavigationView mBottomNavigationView;
    /**
     * Google Analytics tracker obtained from AnalyticsApplication in onCreate, so every screen
     * shares the one cached tracker.
     */
    public Tracker mTracker;

    // The player and what it plays
    public ExoPlayerWrapper currentSongOnExPlayer;
    /**
     * Song shown in the popup; showPopup returns early while it is null, and updatePopupText
     * replaces it with the song at the index it shows.
     */
    public Song mCurrentSong;
    /**
     * List that mCurrentPosition refers to; showPopup replaces a null or empty list with a
     * one-song list holding mCurrentSong.
     */
    public List<Song> mCurrentSongList;
    /**
     * Index of mCurrentSong in the playing list; updatePopupText keeps it in step and ignores
     * indexes outside the list.
     */
    public int mCurrentPosition;
    /**
     * Title handed to the player as the playlist title when showPopup starts a new song.
     */
    public String mCurrentSongListTitle;
    public Bitmap mCurrentImage;
    public boolean showNotify = true;
    /**
     * Created on the first showPopup by createPopup and reused after that; the popup views below
     * stay null until then, which the update methods check before touching them.
     */
    public PopupWindow mPopupBottomWindow;
    private TextView mPopupTitle, mPopupArtist;
    private ImageView mPopupImage;
    private Button mPopupPlayButton;
    /**
     * Spinner that loadingButton shows in the play button's place while a song loads.
     */
    private ProgressBar mPopupLoading;
    /**
     * Its maximum follows the track duration and its progress the play position, both pushed from
     * the player's PlaybackInfoListener; releasing the thumb seeks the player.
     */
    private SeekBar mPopupSeekBar;

    // The more menu and the dimmed background behind it
    public PopupWindow mMoreMenuWindow;
    /**
     * Full-screen dimmed view in its own window beneath the more menu; tapping it closes both
     * windows.
     */
    public PopupWindow mMoreMenuBackground;

    // Downloads
    public boolean isDownloadOn;
    /**
     * Songs counted by updatePlayListCount during a playlist download; the download thread sets it
     * to playListSize when it finishes.
     */
    public int playListCount;
    /**
     * Number of songs in the playlist being downloaded; the progress screen shows
     * min(playListCount, playListSize) out of this.
     */
    public int playListSize;
    /**
     * Storage grants, refreshed by readStoragePermissions at start, before each checkVersion
     * request and after the permission answer.
     */
    public boolean isWriteAllowed;
    public boolean isReadAllowed;
    /**
     * Playlist whose title and artwork the progress screen shows; set when a playlist download
     * starts.
     */
    private Playlist mDownloadingPlaylist;
    /**
     * Set only when viewDownloadProgress opens the progress screen; while it is null, progress
     * updates are skipped.
     */
    private DownloadProgressFragment mDownloadProgressFragment;

    /** The search field in use: 1 online, 2 library. */
    public int currentSearchField;

    /**
     * One OkHttp client serves every backend call and every file download, so they share its
     * connection pool.
     */
    private OkHttpClient client;
    /**
     * Prefix of every backend URL, read from resources in onCreate; each path is appended to it as
     * is, starting with a slash.
     */
    private String baseURL;
    /**
     * Device id sent after the API key in each user path and in the play-count call.
     */
    private String mAndroidId;
    /**
     * Last successful home screen answer, handed out by loadHomeScreenJsonObject; null until the
     * first home call succeeds.
     */
    private JSONObject mHomeScreenJson;
    /**
     * One HomeFragment reused across tab switches and reloads, created on demand by openTab or
     * showHome.
     */
    private HomeFragment mHomeFragment;
    private ProgressBar mProgressSpinner;
    /**
     * Registered by the filter screen; setHomeScreenCategory calls it after storing the chosen
     * category.
     */
    private ClickListenerFilterCategory mFilterCategoryListener;
    /**
     * Listeners registered by fragments, one per kind of answer; each setter replaces the previous
     * listener, and a null listener simply gets no callback.
     */
    private NetworkListener mOnNetWorkListener, mUserPlaylistsListener, mUserFavoritesListener;
    /**
     * The first hears of the combined online and library search, the second of full searches of a
     * single type.
     */
    private SearchNetworkListener mSearchNetworkListener, mSearchNetworkListenerFull;
    private PlaylistClickListener mPlaylistClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Taken from the application, which creates the tracker once and hands the same one to
        // every caller.
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        client = new OkHttpClient();
        baseURL = getString(R.string.base_url);
        // ANDROID_ID identifies this device to the backend in every path built by userPath and in
        // play tracking.
        mAndroidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        mProgressSpinner = findViewById(R.id.main_progress);

        mBottomNavigationView = findViewById(R.id.navigation);
        BottomNavigationViewHelper.removeShiftMode(mBottomNavigationView);
        // Tab taps go through openTab, which returns false for unknown ids so the navigation view
        // does not select that item.
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                return openTab(item.getItemId());
            }
        });

        // The player is a shared singleton; it gets the application context, which outlives this
        // activity, and a direct reference to this activity in mHostActivity for calls back into
        // the popup.
        currentSongOnExPlayer = ExoPlayerWrapper.getInstance();
        currentSongOnExPlayer.withContext(getApplicationContext());
        currentSongOnExPlayer.mHostActivity = this;
        // Each trackPlaySong call from the player sends the track id to the play-count endpoint;
        // no answer handler is given, so the answer is dropped and a failure is only logged.
        currentSongOnExPlayer.setTrackPlaySongHandler(new TrackPlaySongHandler() {
            @Override
            public void trackPlaySong(int trackId) {
                getFromBackend("/Tracks/play/" + apiKey() + "/" + mAndroidId + "/" + trackId, null);
            }
        });
        currentSongOnExPlayer.setPlaybackInfoListener(new PlaybackInfoListener() {
            @Override
            void onDurationChanged(int duration) {
                // A zero or negative duration would leave the bar with no range, so only positive
                // durations replace the maximum.
                if (mPopupSeekBar != null && duration > 0) {
                    mPopupSeekBar.setMax(duration);
                }
            }

            @Override
            void onPositionChanged(int position) {
                // The popup may not exist yet, since createPopup runs only on the first showPopup.
                if (mPopupSeekBar != null) {
                    mPopupSeekBar.setProgress(position);
                }
            }
        });
        startService(new Intent(this, ClearNoteWhenAppOff.class));

        // Obtains ItemCreator up front; the download load and the home answer both write into the
        // instance returned by get.
        ItemCreator.get(this, 0);
        // Downloads are read on a worker thread, so they may reach ItemCreator before or after the
        // home answer.
        loadDownloads();
        readStoragePermissions();

        // With a connection, the loading screen is pushed and the home answer later shows home or
        // falls back to the offline screen; without one, the offline screen opens straight away.
        if (isNetworkAvailable()) {
            showLoading();
            getHomeScreenInfo();
        } else {
            openOfflineFragmentFromHomeFragment();
        }
    }

    /**
     * Read fresh on each call from the MyInfo preferences, so a key saved after sign-in is picked
     * up; with no key stored it falls back to an empty string.
     */
    private String apiKey() {
        return getSharedPreferences("MyInfo", Context.MODE_PRIVATE).getString("apiKey", "");
    }

    /*
     * Tabs and screens
     */

    /** Opens the fragment of the given bottom navigation tab, on an emptied back stack. */
    private boolean openTab(int itemId) {
        Fragment fragment;
        // Home reuses mHomeFragment, while Search, Library and Settings get a fresh fragment on
        // every tap.
        if (itemId == R.id.navigation_home) {
            if (mHomeFragment == null) {
                mHomeFragment = new HomeFragment();
            }
            fragment = mHomeFragment;
        } else if (itemId == R.id.navigation_search) {
            fragment = new SearchListFragment();
        } else if (itemId == R.id.navigation_library) {
            fragment = new LibraryListFragment();
        } else if (itemId == R.id.navigation_settings) {
            fragment = new SettingsListFragment();
        } else {
            // Unknown item ids leave the back stack untouched and tell the navigation view not to
            // select the item.
            return false;
        }
        FragmentManager fm = getFragmentManager();
        // A null name with the inclusive flag pops the whole back stack, so screens opened over
        // the old tab, the loading screen included, do not come back on Back.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Committing with state loss allowed means a tab switch after onSaveInstanceState does not
        // throw, at the cost that this change can be lost if the activity is later restored.
        fm.beginTransaction().replace(R.id.frame_layout, fragment).commitAllowingStateLoss();
        return true;
    }

    private void openScreen(Fragment fragment, String name) {
        // Screens above a tab go onto the back stack under the given name, so Back returns to the
        // previous content of frame_layout and openTab can clear them all.
        getFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).addToBackStack(name).commitAllowingStateLoss();
    }

    private void showLoading() {
        // The loading screen is its own back stack entry rather than a plain replace, so it can
        // later be removed by name and whatever was under it comes back.
        getFragmentManager().beginTransaction().replace(R.id.frame_layout, new LoadingFragmentFragment())
                .addToBackStack(LOADING_TAG).commitAllowingStateLoss();
    }

    @Override
    public void stopLoadingIfShowing(boolean state) {
        // Pops only when the loading screen is on top; if another screen has already replaced it,
        // the back stack is left alone.
        if (getFragmentManager().findFragmentById(R.id.frame_layout) instanceof LoadingFragmentFragment) {
            // popBackStack is asynchronous, so the pop runs after this call returns; transactions
            // queued later, such as the home replace in showHome, run after it.
            getFragmentManager().popBackStack(LOADING_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /** Shows the home tab with the home data held by ItemCreator. */
    private void showHome() {
        // Queued before the home transaction, so the loading screen is popped first and home then
        // replaces whatever the pop uncovered.
        stopLoadingIfShowing(false);
        if (mHomeFragment == null) {
            mHomeFragment = new HomeFragment();
        }
        // An attached home fragment only redraws its content; a detached one is put into
        // frame_layout instead, with no back stack entry.
        if (mHomeFragment.isAdded()) {
            mHomeFragment.showHomeContent(true);
        } else {
            getFragmentManager().beginTransaction().replace(R.id.frame_layout, mHomeFragment).commitAllowingStateLoss();
        }
    }

    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        // Screens without a support action bar simply get no title rather than failing.
        if (actionBar == null) {
            return;
        }
        // A fresh custom view is inflated on every call and replaces the previous one; its button
        // is hidden and the default title is turned off so only the custom text shows.
        View view = LayoutInflater.from(this).inflate(R.layout.custom_action_bar, null);
        view.findViewById(R.id.custom_button).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.custom_text)).setText(title);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(view);
        actionBar.show();
    }

    public void disableBottomNav() {
        setBottomNavEnabled(false);
    }

    public void enableBottomNav() {
        setBottomNavEnabled(true);
    }

    /**
     * Applies the flag to every menu item, whatever their number, so no tab can be switched to
     * while disabled.
     */
    private void setBottomNavEnabled(boolean enabled) {
        for (int i = 0; i < mBottomNavigationView.getMenu().size(); i++) {
            mBottomNavigationView.getMenu().getItem(i).setEnabled(enabled);
        }
    }

    /**
     * Only reports whether the active network is connected; a missing ConnectivityManager or no
     * active network both count as offline, and being connected says nothing about the backend
     * answering.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /** Whether the network is there; if not, the user is told so. */
    public boolean checkIfNetworkAvailableAndShowError() {
        if (isNetworkAvailable()) {
            return true;
        }
        // Both alert texts come from string resources; the caller gets false and is expected to
        // stop its request.
        showAlert(getString(R.string.title_1), getString(R.string.offline_1));
        return false;
    }

    public void showAlert(String title, String message) {
        // Showing a dialog on an activity that is finishing can fail with a window token error, so
        // alerts are dropped once it finishes.
        if (isFinishing()) {
            return;
        }
        // OK only dismisses; the dialog can also be cancelled with Back since it is cancelable.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void showProgressIndicatorSpinner() {
        // The spinner is a single view, so any number of show calls are undone by one hide.
        mProgressSpinner.setVisibility(View.VISIBLE);
    }

    public void hideProgressIndicatorSpinner() {
        mProgressSpinner.setVisibility(View.GONE);
    }

    public boolean progressIndicatorIsShowing() {
        return mProgressSpinner.getVisibility() == View.VISIBLE;
    }

    /*
     * Backend calls: each answer is handed to its handler on the UI thread, or null when the call
     * failed.
     */

    private interface BackendAnswer {
        /**
         * Called on the UI thread with the parsed object, or with null after a transport failure,
         * a non-success status or a body that is not a JSON object, so every handler must check
         * for null.
         */
        void onAnswer(JSONObject answer);
    }

    private void getFromBackend(String path, BackendAnswer answer) {
        // Builds a GET request; the path must start with a slash, e.g. "/Users/favorites/" +
        // userPath() appended to baseURL.
        call(new Request.Builder().url(baseURL + path).build(), answer);
    }

    private void call(Request request, final BackendAnswer answer) {
        // enqueue runs the request asynchronously, and both callbacks arrive on an OkHttp
        // background thread, which is why every outcome goes through deliver to reach the UI
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, timeouts and cancellations land here and become a null answer.
                Log.w(LOG_TAG, "backend call failed: " + e);
                deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject json = null;
                try {
                    // string() reads the whole body and closes it, so the response is released;
                    // the body is read before the status check, and a failure status leaves json
                    // null.
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        // The JSONObject constructor throws for an array, an empty body or
                        // malformed text; that is caught below and delivered as null.
                        json = new JSONObject(body);
                    }
                } catch (JSONException e) {
                    Log.w(LOG_TAG, "backend answer not understood: " + e);
                }
                deliver(json);
            }

            // A null answer handler means nothing is posted at all; the isFinishing check stops
            // handlers from touching views or showing dialogs once the activity is closing.
            private void deliver(final JSONObject json) {
                if (answer != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                answer.onAnswer(json);
                            }
                        }
                    });
                }
            }
        });
    }

    private String userPath() {
        // Shared middle of the user endpoints: the stored API key, a slash and the device id, so
        // key "k" and id "d" give "k/d".
        return apiKey() + "/" + mAndroidId;
    }

    private static String encode(String value) {
        try {
            // URLEncoder does form encoding, where a space becomes "+", so each "+" is turned into
            // %20 for use inside a path: "hip hop" becomes "hip%20hop"; a literal plus in the term
            // was already encoded as %2B and is not touched.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            return value;
        }
    }

    /**
     * A null array, as optJSONArray gives for a missing key, yields an empty list; one malformed
     * element throws and the caller's catch then drops the whole list.
     */
    private List<Song> songsFrom(JSONArray array) throws JSONException {
        List<Song> songs = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            songs.add(new Song(array.getJSONObject(i), this));
        }
        return songs;
    }

    /**
     * Like songsFrom, but each Song is built with populatePlaylistSongFromJSON instead of the JSON
     * constructor.
     */
    private List<Song> playlistSongsFrom(JSONArray array) throws JSONException {
        List<Song> songs = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            Song song = new Song();
            song.populatePlaylistSongFromJSON(array.getJSONObject(i), this);
            songs.add(song);
        }
        return songs;
    }

    /**
     * Static because a Playlist is built from its JSON alone, with no context.
     */
    private static List<Playlist> playlistsFrom(JSONArray array) throws JSONException {
        List<Playlist> playlists = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            playlists.add(new Playlist(array.getJSONObject(i)));
        }
        return playlists;
    }

    /*
     * Home
     */

    /** Downloads the home screen of the current category and shows it. */
    public void getHomeScreenInfo() {
        // An unset category is sent as "0" for this request only; ConfigSingleton keeps its value
        // until parseHomeScreen fills it from the default category.
        String category = ConfigSingleton.getInstance().getCurrent_category();
        if (category == null || category.isEmpty()) {
            category = "0";
        }
        getFromBackend("/Home/screen/" + userPath() + "/" + category, new BackendAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                // On failure the loading screen is removed and the offline screen replaces it
                // unless the existing home fragment's getHomeState returns true.
                if (answer == null) {
                    stopLoadingIfShowing(false);
                    if (mHomeFragment == null || !mHomeFragment.getHomeState()) {
                        openOfflineFragmentFromHomeFragment();
                    }
                    if (mOnNetWorkListener != null) {
                        // The listener receives true when the home download failed and false when
                        // it succeeded.
                        mOnNetWorkListener.onHomePageDownloadCompleted(true);
                    }
                    return;
                }
                mHomeScreenJson = answer;
                // Parsing must come before showHome, since home draws from the ItemCreator lists
                // and preferences that parseHomeScreen fills.
                parseHomeScreen(answer);
                showHome();
                if (mOnNetWorkListener != null) {
                    mOnNetWorkListener.onHomePageDownloadCompleted(false);
                }
            }
        });
    }

    public JSONObject loadHomeScreenJsonObject() {
        return mHomeScreenJson;
    }

    /** Hands the home screen's parts to ItemCreator, the preferences, ConfigSingleton and SubscriptionInfo. */
    private void parseHomeScreen(JSONObject json) {
        try {
            ItemCreator itemCreator = ItemCreator.get(this, 0);
            // The preference writes share one editor that is applied only after the categories; a
            // missing section before that point throws before apply, so none of that answer's
            // preference values are saved, while ItemCreator setters already called keep their new
            // lists.
            SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(this).edit();

            // getJSONObject makes each section required, while optString and optJSONArray let
            // fields inside it be absent, giving an empty string or an empty list.
            JSONObject essentials = json.getJSONObject("essentials");
            prefs.putString("trendingDetailString", essentials.optString("detail"));
            itemCreator.setEssentialSongs(songsFrom(essentials.optJSONArray("songs")));
            itemCreator.setEssentialPlaylists(playlistsFrom(essentials.optJSONArray("playlists")));

            JSONObject featured = json.getJSONObject("featured");
            prefs.putString("fpTitle", featured.optString("title"));
            prefs.putString("fpDesc", featured.optString("description"));
            prefs.putString("fpBannerLoc", featured.optString("banner"));
            itemCreator.setFeaturedPlayLists(playlistsFrom(featured.optJSONArray("playlists")));

            JSONObject newMusic = json.getJSONObject("new_music");
            prefs.putString("nmTitle", newMusic.optString("title"));
            prefs.putString("nmDesc", newMusic.optString("description"));
            prefs.putString("nmBannerLoc", newMusic.optString("banner"));
            itemCreator.setNewSongs(songsFrom(newMusic.optJSONArray("songs")));

            JSONObject hotTracks = json.getJSONObject("hot_tracks");
            prefs.putString("htTitle", hotTracks.optString("title"));
            prefs.putString("htDesc", hotTracks.optString("description"));
            prefs.putString("htBannerLoc", hotTracks.optString("banner"));
            itemCreator.setHotSongs(songsFrom(hotTracks.optJSONArray("songs")));

            JSONArray categories = json.getJSONArray("categories");
            // Categories are stored flat as a count plus id_category_i and name_category_i, so two
            // categories write indexes 0 and 1 with a count of 2.
            prefs.putInt("category_Count", categories.length());
            for (int i = 0; i < categories.length(); i++) {
                prefs.putString("id_category_" + i, categories.getJSONObject(i).getString("id"));
                prefs.putString("name_category_" + i, categories.getJSONObject(i).getString("name"));
            }
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so readers in this process see the new values right away.
            prefs.apply();

            // A missing config or subscription section only stops the steps after it; the
            // preferences are already applied by then.
            JSONObject config = json.getJSONObject("config");
            ConfigSingleton configSingleton = ConfigSingleton.getInstance();
            // Config values are all kept as strings, just as the answer sends them.
            configSingleton.setHome_refresh(config.optString("home_refresh"));
            configSingleton.setDefault_category(config.optString("default_category"));
            configSingleton.setAllow_subscription(config.optString("allow_subscription"));
            configSingleton.setSubscription_message(config.optString("subscription_message"));
            configSingleton.setPlay_count_sec(config.optString("play_count_sec"));
            configSingleton.setPlay_count_percentage(config.optString("play_count_percentage"));
            // The default category is taken only when none has been chosen, so a category picked
            // through setHomeScreenCategory survives later reloads.
            if (configSingleton.getCurrent_category() == null || configSingleton.getCurrent_category().isEmpty()) {
                configSingleton.setCurrent_category(configSingleton.getDefault_category());
            }

            JSONObject subscription = json.getJSONObject("subscription");
            // SubscriptionInfo is a shared singleton, so each successful home load overwrites
            // every field, and fields missing from the answer become empty strings.
            SubscriptionInfo subscriptionInfo = SubscriptionInfo.getInstance();
            subscriptionInfo.setId(subscription.optString("id"));
            subscriptionInfo.setName(subscription.optString("name"));
            subscriptionInfo.setStatus(subscription.optString("status"));
            subscriptionInfo.setBanner_ad(subscription.optString("banner_ad"));
            subscriptionInfo.setTable_ad(subscription.optString("table_ad"));
            subscriptionInfo.setTable_ad_frequency(subscription.optString("table_ad_frequency"));
            subscriptionInfo.setDownload(subscription.optString("download"));
            subscriptionInfo.setTime_offline(subscription.optString("time_offline"));
            subscriptionInfo.setDisplay_trial_message(subscription.optString("display_trial_message"));
            subscriptionInfo.setTrial_message(subscription.optString("trial_message"));
        } catch (JSONException e) {
            Log.w(LOG_TAG, "home screen not understood: " + e);
        }
    }

    /** Chooses the category of the home screen; the filter's listener then reloads home. */
    public void setHomeScreenCategory(String categoryId) {
        // The category is stored before the listener fires, so any home reload it triggers sends
        // the new id.
        ConfigSingleton.getInstance().setCurrent_category(categoryId);
        if (mFilterCategoryListener != null) {
            mFilterCategoryListener.onCategoryPressed();
        }
    }

    public void setClickListenerFilterCategory(ClickListenerFilterCategory listener) {
        mFilterCategoryListener = listener;
    }

    @Override
    public void isHomeFragmentReady(boolean initialize) {
        // Only a true signal is forwarded, and only when the home fragment exists.
        if (initialize && mHomeFragment != null) {
            mHomeFragment.homeFragmentIsReady();
        }
    }

    @Override
    public void getNewHomeScreen(List<Song> essentialSongs) {
        // Reloads the whole home screen from the backend for the current category.
        getHomeScreenInfo();
    }

    @Override
    public void getHomeParseJson(JSONObject jsonObject) {
        // Parses an answer a fragment already holds, with no network call, then redraws the home
        // fragment if one exists.
        parseHomeScreen(jsonObject);
        if (mHomeFragment != null) {
            mHomeFragment.showHomeContent(true);
        }
    }

    @Override
    public void getNewHomeData() {
        // When offline the request is dropped without an alert.
        if (isNetworkAvailable()) {
            getHomeScreenInfo();
        }
    }

    private static Bundle playlistArguments(Playlist playlist) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("playlist", playlist);
        bundle.putBoolean("showBarOnClose", true);
        bundle.putBoolean("needToLoadPlaylist", true);
        return bundle;
    }

    @Override
    public void openPlaylistFragmentFromHomeFragment(Playlist playlist, boolean fromEssentials) {
        PlaylistFragment playlistFragment = new PlaylistFragment();
        playlistFragment.setArguments(playlistArguments(playlist));
        openScreen(playlistFragment, "HomeFragment");
    }

    @Override
    public void openPlaylistEssentialFragmentFromHomeFragment(Playlist playlist) {
        openPlaylistFragmentFromHomeFragment(playlist, true);
    }

    @Override
    public void openSharePlaylistFragmentFromHomeFragment(Playlist playlist) {
        openPlaylistFragmentFromHomeFragment(playlist, false);
    }

    @Override
    public void openFeaturedPlaylistFragmentFromHomeFragment(List<Playlist> playlists) {
        // The featured screen is opened with only the showBarOnClose flag in its arguments.
        Bundle bundle = new Bundle();
        bundle.putBoolean("showBarOnClose", true);
        FeaturedPlaylistFragment featuredPlaylistFragment = new FeaturedPlaylistFragment();
        featuredPlaylistFragment.setArguments(bundle);
        openScreen(featuredPlaylistFragment, "HomeFragment");
    }

    @Override
    public void openNewOrHotFragmentFromHomeFragment(int listType, ArrayList<Song> songs) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", listType);
        // The key depends on the list type: 0 stores the songs under newMusic and any other value
        // under hotTracks, so 1 gives hotTracks.
        bundle.putParcelableArrayList(listType == 0 ? "newMusic" : "hotTracks", songs);
        NewOrHotFragmentFragment newOrHotFragment = new NewOrHotFragmentFragment();
        newOrHotFragment.setArguments(bundle);
        openScreen(newOrHotFragment, "HomeFragment");
    }

    @Override
    public void openFilterFromHomeFragment() {
        openScreen(new FilterFragment(), "HomeFragment");
    }

    @Override
    public void openOfflineFragmentFromHomeFragment() {
        // Replaces frame_layout without a back stack entry, so Back does not step back to the
        // screen it replaced.
        getFragmentManager().beginTransaction().replace(R.id.frame_layout, new OfflineFragment()).commitAllowingStateLoss();
    }

    /** Opens the now-playing popup when the app is opened from the playback notification. */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, which onNewIntent does not do
        // by itself.
        setIntent(intent);
        if (intent != null && "songCarouselFragment".equals(intent.getStringExtra("fragment"))) {
            // The extra is removed so the same intent does not open the popup again if it is
            // handled a second time.
            intent.removeExtra("fragment");
            // Runs only while the player still holds a list and a song; showPopup gets false, so
            // playback is not restarted.
            if (currentSongOnExPlayer.getCurrentSongPlaylist() != null && currentSongOnExPlayer.getCurrentSong() != null) {
                mCurrentSongList = currentSongOnExPlayer.getCurrentSongPlaylist();
                // The notification may pass the position it left off at; without that extra the
                // player's own position is used.
                mCurrentPosition = intent.getIntExtra("leftOffPosition", currentSongOnExPlayer.getCurrentPlaylistPositionBetter());
                mCurrentSong = currentSongOnExPlayer.getCurrentSong();
                mCurrentSongListTitle = currentSongOnExPlayer.getCurrentPlaylistTitle();
                showPopup(false);
            }
        }
    }

    /*
     * The player and the now-playing popup
     */

    public void setCurrentSong(Song song) {
        mCurrentSong = song;
    }

    public void setCurrentSongList(List<Song> songList) {
        mCurrentSongList = songList;
    }

    public void setCurrentImage(Bitmap image) {
        mCurrentImage = image;
    }

    /**
     * Shows the now-playing popup above the bottom navigation; with newSong it starts mCurrentSong
     * at mCurrentPosition of mCurrentSongList.
     */
    public void showPopup(boolean newSong) {
        if (mCurrentSong == null) {
            return;
        }
        // A lone song becomes a one-song list at index 0, so the player always has a list to step
        // through.
        if (mCurrentSongList == null || mCurrentSongList.isEmpty()) {
            mCurrentSongList = new ArrayList<>(Collections.singletonList(mCurrentSong));
            mCurrentPosition = 0;
        }
        if (mPopupBottomWindow == null) {
            createPopup();
        }
        if (!mPopupBottomWindow.isShowing()) {
            // Placed at the screen bottom and raised by the navigation bar's height, so it sits
            // just above the tabs.
            mPopupBottomWindow.showAtLocation(mBottomNavigationView, Gravity.BOTTOM, 0, mBottomNavigationView.getHeight());
        }
        if (newSong) {
            // Song, title, positions and list are handed to the player before play, since
            // getNextSong in the play call reads the list set here.
            currentSongOnExPlayer.setCurrentSong(mCurrentSong);
            currentSongOnExPlayer.setCurrentPlaylistTitle(mCurrentSongListTitle);
            currentSongOnExPlayer.setCurrentPlaylistPosition(mCurrentPosition);
            currentSongOnExPlayer.setCurrentNotificationPlaylistPosition(mCurrentPosition);
            currentSongOnExPlayer.setCurrentSongPlaylist(mCurrentSongList);
            // The button switches to pause at once, before the stream has started.
            pauseOrPlayButton(false);
            currentSongOnExPlayer.play(this, mCurrentSong.getStreamURL(), currentSongOnExPlayer.getNextSong().getStreamURL(), null, true);
            EventHandler.logEvent(EventHandler.SONG_PLAYED, songEvent(mCurrentSong), this);
        }
        // Redraws from mCurrentPosition; updatePopupText prefers the player's list, which after a
        // new song is mCurrentSongList.
        updatePopupText(mCurrentPosition);
    }

    private void createPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_player, null);
        mPopupTitle = view.findViewById(R.id.popup_title);
        mPopupArtist = view.findViewById(R.id.popup_artist);
        mPopupImage = view.findViewById(R.id.popup_image);
        mPopupPlayButton = view.findViewById(R.id.popup_play);
        mPopupLoading = view.findViewById(R.id.popup_loading);
        mPopupSeekBar = view.findViewById(R.id.popup_seekbar);
        mPopupPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the player's real state rather than on the drawable shown, and logs
                // an event only for pauses.
                if (currentSongOnExPlayer.isPlaying()) {
                    currentSongOnExPlayer.pauseCurrent();
                    pauseOrPlayButton(true);
                    EventHandler.logEvent(EventHandler.SONG_PAUSED, songEvent(mCurrentSong), MainActivity.this);
                } else {
                    currentSongOnExPlayer.resumeCurrentSong();
                    pauseOrPlayButton(false);
                }
            }
        });
        view.findViewById(R.id.popup_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next and previous log the song the player reports after the skip, not the one
                // that was playing before.
                currentSongOnExPlayer.skipToNext();
                pauseOrPlayButton(false);
                EventHandler.logEvent(EventHandler.SONG_NEXT, songEvent(currentSongOnExPlayer.getCurrentSong()), MainActivity.this);
            }
        });
        view.findViewById(R.id.popup_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentSongOnExPlayer.skipToPrevious();
                pauseOrPlayButton(false);
                EventHandler.logEvent(EventHandler.SONG_PREVIOUS, songEvent(currentSongOnExPlayer.getCurrentSong()), MainActivity.this);
            }
        });
        // Seeks only when the finger lifts, so a drag sends one seek instead of one per progress
        // step; the value uses the units of the durations the player reports.
        mPopupSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                currentSongOnExPlayer.seekTo(seekBar.getProgress());
            }
        });
        // Full width and as tall as its content; PopupWindow is not focusable by default, so taps
        // outside it reach the screen beneath.
        mPopupBottomWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static HashMap<String, String> songEvent(Song song) {
        // A null song gives an empty map rather than failing, and String.valueOf turns a null
        // title into the text "null".
        HashMap<String, String> params = new HashMap<>();
        if (song != null) {
            params.put("ID", String.valueOf(song.getId()));
            params.put("Title", String.valueOf(song.getTitle()));
        }
        return params;
    }

    /** Shows the play button (true) or the pause button (false). */
    public void pauseOrPlayButton(boolean showPlay) {
        // Does nothing before createPopup has run.
        if (mPopupPlayButton != null) {
            mPopupPlayButton.setBackgroundResource(showPlay ? R.drawable.icon_play_tiny : R.drawable.exo_controls_pause);
        }
    }

    /** Shows the spinner in place of the play button while the song loads. */
    public void loadingButton(boolean loading) {
        // Only the play button is checked; createPopup sets both views together, so the spinner
        // exists whenever the button does.
        if (mPopupPlayButton != null) {
            mPopupLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
            mPopupPlayButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /** Shows the song at the given index of the playing list in the popup. */
    public void updatePopupText(int index) {
        // The player's list wins because skips move its position; mCurrentSongList is the fallback
        // before anything has been played.
        List<Song> playing = currentSongOnExPlayer.getCurrentSongPlaylist() != null ? currentSongOnExPlayer.getCurrentSongPlaylist() : mCurrentSongList;
        // An index outside the list, e.g. 5 for a list of five songs, leaves the popup and
        // mCurrentPosition unchanged.
        if (mPopupTitle == null || playing == null || index < 0 || index >= playing.size()) {
            return;
        }
        mCurrentPosition = index;
        mCurrentSong = playing.get(index);
        mPopupTitle.setText(mCurrentSong.getTitle());
        mPopupArtist.setText(mCurrentSong.getUsername());
        try {
            // Picasso throws for an empty path, so any failure while loading falls back to the
            // placeholder image.
            Picasso.get().load(mCurrentSong.getImageURL()).placeholder(R.drawable.album_placeholder).into(mPopupImage);
        } catch (Exception e) {
            mPopupImage.setImageResource(R.drawable.album_placeholder);
        }
    }

    /*
     * Playlists and favourites
     */

    public void setOnNetWorkListener(NetworkListener listener) {
        // Each setter keeps a single listener; registering again replaces the previous one.
        mOnNetWorkListener = listener;
    }

    public void setUserPlaylistsListener(NetworkListener listener) {
        mUserPlaylistsListener = listener;
    }

    public void setUserFavoritesListener(NetworkListener listener) {
        mUserFavoritesListener = listener;
    }

    public void setPlaylistClickListener(PlaylistClickListener listener) {
        mPlaylistClickListener = listener;
    }

    /** Downloads the account's playlists, its own and the followed ones, into ItemCreator. */
    public void getUserPlaylists() {
        getFromBackend("/Users/playlists/" + userPath(), new BackendAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                try {
                    if (answer != null) {
                        // Only a parsed answer replaces the playlists; after a failed call
                        // ItemCreator keeps its old list.
                        ItemCreator.get(MainActivity.this, 0).setUserPlaylists(playlistsFrom(answer.getJSONArray("playlists")));
                    }
                } catch (JSONException e) {
                    Log.w(LOG_TAG, "playlists not understood: " + e);
                }
                // The listener is told on success and on failure alike, without learning which one
                // happened.
                if (mOnNetWorkListener != null) {
                    mOnNetWorkListener.onPlaylistsDownloadCompleted();
                }
            }
        });
    }

    /** Downloads the tracks of a playlist into ItemCreator. */
    public void getPlaylistTracks(int playlistId) {
        getFromBackend("/Playlists/tracks/" + userPath() + "/" + playlistId, new BackendAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                try {
                    if (answer != null) {
                        // A failed call keeps the previous tracks in ItemCreator, so the listener
                        // may see another playlist's tracks there.
                        ItemCreator.get(MainActivity.this, 0).setPlayListTracks(playlistSongsFrom(answer.getJSONArray("tracks")));
                    }
                } catch (JSONException e) {
                    Log.w(LOG_TAG, "tracks not understood: " + e);
                }
                // Notifies mUserPlaylistsListener through onPlaylistsDownloadCompleted, the same
                // callback that getUserPlaylists gives mOnNetWorkListener.
                if (mUserPlaylistsListener != null) {
                    mUserPlaylistsListener.onPlaylistsDownloadCompleted();
                }
            }
        });
    }

    public void getPlaylistDetails(String playlistId, final SharePlaylistHandler handler) {
        getFromBackend("/Playlists/details/" + userPath() + "/" + playlistId, new BackendAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                // A failed call leaves the handler uncalled, so no playlist opens.
                if (answer != null && handler != null) {
                    handler.openPlaylist(new Playlist(answer));
                }
            }
        });
    }

    public void followPlaylist(final int playlistId, final DownloadSongHandler handler) {
        getFromBackend("/Playlists/follow/" + userPath() + "/" + playlistId, new BackendAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                // ItemCreator records the follow only after the backend accepted it, and the
                // handler receives true on success.
                if (answer != null) {
                    ItemCreator.get(MainActivity.this, 0).addOneFollowedPlaylist(playlistId);
                }
                if (handler != null) {
                    handler.updateAfterSongDownload(answer != null);
                }
            }
        });
    }

    public void unfollowPlaylist(final int playlistId, final DownloadSongHandler handler) {
        getFromBackend("/Playlists/unfollow/" + userPath() + "/" + playlistId, new BackendAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                // ItemCreator drops the id only once the backend has accepted the unfollow.
                if (answer != null) {
                    ItemCreator.get(MainActivity.this, 0).removeOneFollowedPlaylist(playlistId);
                }
                if (handler != null) {
                    handler.updateAfterSongDownload(answer == null);
                }
            }
        });
    }

    public void createPlaylist(String name) {
        // Sent as a form POST with a single name field; whatever the answer, the playlists are
        // reloaded so the list shows the backend's state.
        Request request = new Request.Builder().url(baseURL + "/Playlists/create/" + userPath())
                .post(new FormBody.Builder().add("name", name).build()).build();
        call(request, new BackendAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                getUserPlaylists();
            }
        });
    }

    public void removePlaylist(String playlistId) {
        getFromBackend("/Playlists/delete/" + userPath() + "/" + playlistId, new BackendAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                EventHandler.logEvent(EventHandler.PLAYLIST_DELETED, new HashMap<String, String>(), MainActivity.this);
            }
        });
    }

    /** Downloads the account's favourite songs into ItemCreator. */
    public void getUserFavorites(String type) {
        getFromBackend("/Users/favorites/" + userPath(), new BackendAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                try {
                    if (answer != null) {
                        // Favourites come back under the tracks key; after a failed call the
                        // previous favourites stay in ItemCreator.
                        ItemCreator.get(MainActivity.this, 0).setUserFavoriteSongs(songsFrom(answer.getJSONArray("tracks")));
                    }
                } catch (JSONException e) {
                    Log.w(LOG_TAG, "favorites not understood: " + e);
                }
                if (mUserFavoritesListener != null) {
                    mUserFavoritesListener.onFavoriteSongsDownloadCompleted();
                }
            }
        });
    }

    /** Adds the song to the favourites, or takes it out of them. */
    private void setFavorite(final Song song, final boolean favorite) {
        // The endpoint follows the flag, so favorite true for song 12 gives "/Tracks/favorite/" +
        // userPath() + "/12".
        getFromBackend("/Tracks/" + (favorite ? "favorite/" : "unfavorite/") + userPath() + "/" + song.getId(), new BackendAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                // After a failed call an alert appears only if the device is offline; otherwise
                // the failure passes without a message.
                if (answer == null) {
                    checkIfNetworkAvailableAndShowError();
                    return;
                }
                // The local set changes at once so the menu's label is right next time, then the
                // whole list is fetched again to match the backend.
                if (favorite) {
                    ItemCreator.get(MainActivity.this, 0).addOneFavoriteSong(String.valueOf(song.getId()));
                } else {
                    ItemCreator.get(MainActivity.this, 0).removeOneFavoriteSong(String.valueOf(song.getId()));
                }
                EventHandler.logEvent(favorite ? EventHandler.SONG_LIKED : EventHandler.SONG_UNLIKED, songEvent(song), MainActivity.this);
                getUserFavorites("favorites");
            }
        });
    }

    private void removeSongFromPlaylist(Playlist playlist, Song song, final PlaylistOperationHandler handler) {
        getFromBackend("/Playlists/removeTrack/" + userPath() + "/" + playlist.getID() + "/" + song.getId(), new BackendAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                // The handler runs after any answer, a failed call included.
                if (handler != null) {
                    handler.operation();
                }
            }
        });
    }

    /*
     * The more menu
     */

    private View showMenu(int layout) {
        // Any open menu is closed first, so only one pair of menu windows exists and the two
        // fields always point at the shown pair.
        dismissMoreMenu();
        View background = new View(this);
        background.setBackgroundColor(ContextCompat.getColor(this, R.color.dim));
        // The dim view fills the screen in its own window, so a tap anywhere outside the menu
        // closes both windows.
        mMoreMenuBackground = new PopupWindow(background, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMoreMenu();
            }
        });
        View menu = LayoutInflater.from(this).inflate(layout, null);
        mMoreMenuWindow = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menu.findViewById(R.id.more_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMoreMenu();
            }
        });
        // The background is shown first so that the menu window, shown second, lies above it.
        mMoreMenuBackground.showAtLocation(mBottomNavigationView, Gravity.NO_GRAVITY, 0, 0);
        // Gravity BOTTOM with no offset puts the menu at the very bottom of the screen, over the
        // navigation bar.
        mMoreMenuWindow.showAtLocation(mBottomNavigationView, Gravity.BOTTOM, 0, 0);
        return menu;
    }

    private void dismissMoreMenu() {
        // Checks isShowing on each window so it can run when nothing is open, as showMenu does on
        // every call.
        if (mMoreMenuWindow != null && mMoreMenuWindow.isShowing()) {
            mMoreMenuWindow.dismiss();
        }
        if (mMoreMenuBackground != null && mMoreMenuBackground.isShowing()) {
            mMoreMenuBackground.dismiss();
        }
    }

    private Button menuOption(View menu, int id, String text, final Runnable action) {
        // An option becomes visible only when set up here, so any option not passed to menuOption
        // keeps the visibility it has in the layout.
        Button option = menu.findViewById(id);
        option.setText(text);
        option.setVisibility(View.VISIBLE);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the action runs, so a dialog or screen the action opens
                // is not covered by the menu windows.
                dismissMoreMenu();
                action.run();
            }
        });
        return option;
    }

    /**
     * The menu of one song: favourite or not, add to a playlist, download or remove the download,
     * and on one's own playlist ("customPlaylist") remove the song from it.
     */
    public void showMoreMenu(final Playlist playlist, final Song song, String source, final DownloadSongHandler handler,
                             final PlaylistOperationHandler operationHandler) {
        if (song == null) {
            return;
        }
        View menu = showMenu(R.layout.more_menu);
        ((TextView) menu.findViewById(R.id.more_menu_title)).setText(song.getTitle());
        // Favourite and download states are read once when the menu opens, so each option does the
        // opposite of what was true at that moment.
        final boolean favorite = ItemCreator.get(this, 0).isFavoriteSong(String.valueOf(song.getId()));
        menuOption(menu, R.id.more_menu_favorite, favorite ? "Remove from Favorites" : "Add to Favorites", new Runnable() {
            @Override
            public void run() {
                setFavorite(song, !favorite);
            }
        });
        menuOption(menu, R.id.more_menu_add_to_playlist, "Add to Playlist", new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this, PlaylistsAddToActivity.class);
                // The track id travels as a string for the playlist picker screen.
                intent.putExtra("trackID", String.valueOf(song.getId()));
                intent.putExtra("trackTitle", song.getTitle());
                startActivity(intent);
            }
        });
        final boolean downloaded = ItemCreator.get(this, 0).songIsDownloaded(song.getId());
        menuOption(menu, R.id.more_menu_download, downloaded ? "Remove from Downloads" : "Download", new Runnable() {
            @Override
            public void run() {
                if (!downloaded) {
                    downloadSong(song, handler);
                    // The toast appears at once while the download itself still runs on a worker
                    // thread.
                    showDownloadAlert();
                    return;
                }
                // A song downloaded with a playlist that is still downloaded cannot be removed
                // alone; deleting that playlist removes it.
                Playlist parent = song.songHasParentPlaylist();
                if (parent != null && ItemCreator.get(MainActivity.this, 0).playlistIsDownloaded(parent.getID())) {
                    showAlert("Delete Error", "This track is part of a playlist. \n\n You must delete \"" + parent.getTitle() + "\" to delete this track.");
                } else {
                    removeSong(song, handler);
                }
            }
        });
        // The remove option appears only when the source is "customPlaylist" and a playlist was
        // given.
        if ("customPlaylist".equals(source) && playlist != null) {
            menuOption(menu, R.id.more_menu_remove_from_playlist, "Remove from this Playlist", new Runnable() {
                @Override
                public void run() {
                    removeSongFromPlaylist(playlist, song, operationHandler);
                }
            });
        }
    }

    /** The menu of a playlist: download all of it or remove the download. */
    public void showMoreMenuTop(final Playlist playlist, final int playlistId, boolean fromDownloads, final boolean customPlaylist,
                                final DownloadSongHandler handler) {
        if (playlist == null) {
            return;
        }
        View menu = showMenu(R.layout.more_menu);
        ((TextView) menu.findViewById(R.id.more_menu_title)).setText(playlist.getTitle());
        // The download state is looked up by the playlistId argument, not by the playlist object's
        // own id.
        final boolean downloaded = ItemCreator.get(this, 0).playlistIsDownloaded(playlistId);
        menuOption(menu, R.id.more_menu_download, downloaded ? "Remove from Downloads" : "Download All", new Runnable() {
            @Override
            public void run() {
                if (downloaded) {
                    deletePlaylist(playlist, handler);
                } else if (isDownloadOn) {
                    downloadIsOn();
                } else {
                    downloadPlaylist(playlist, handler);
                }
            }
        });
    }

    /*
     * Search
     */

    public void setSearchNetworkListener(SearchNetworkListener listener) {
        mSearchNetworkListener = listener;
    }

    public void setSearchNetworkListenerFull(SearchNetworkListener listener) {
        mSearchNetworkListenerFull = listener;
    }

    /**
     * Searches the backend's tracks and playlists, and the downloaded ones in Room; the search
     * screen hears of the results, or (through its full-search callback) that there are none.
     */
    public void getOnlineSearchResults(final String term) {
        // The term is logged before the call, so failed searches are counted too.
        EventHandler.logEvent(EventHandler.SEARCHED, Collections.singletonMap("Term", term), this);
        getFromBackend("/Tracks/search/" + userPath() + "/" + encode(term), new BackendAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                boolean found = false;
                try {
                    // A failed call becomes two empty lists, so ItemCreator's online results are
                    // cleared rather than left over from the previous search.
                    List<Song> songs = answer == null ? new ArrayList<Song>() : songsFrom(answer.optJSONArray("tracks"));
                    List<Playlist> playlists = answer == null ? new ArrayList<Playlist>() : playlistsFrom(answer.optJSONArray("playlists"));
                    ItemCreator.get(MainActivity.this, 0).setSearchNjo(playlists, songs);
                    // found reflects only the online results; library matches do not change which
                    // callback fires.
                    found = !songs.isEmpty() || !playlists.isEmpty();
                } catch (JSONException e) {
                    Log.w(LOG_TAG, "search not understood: " + e);
                }
                final boolean anyFound = found;
                // The library search starts after the online answer, and the listener is called
                // once both sets of results are in ItemCreator.
                searchLibrary(term, new Runnable() {
                    @Override
                    public void run() {
                        if (mSearchNetworkListener == null) {
                            return;
                        }
                        if (anyFound) {
                            mSearchNetworkListener.onOnlineSearchCompleted();
                        } else {
                            // No online match, or an answer that could not be parsed, goes to the
                            // full-search callback instead.
                            mSearchNetworkListener.onOnlineSearchFullCompleted();
                        }
                    }
                });
            }
        });
    }

    /** Searches the downloaded songs and playlists in Room into ItemCreator's library lists. */
    public void searchLibrary(final String term, final Runnable done) {
        // Database queries run on a new thread off the UI thread; the application context is used
        // to get the database instances.
        final Context context = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The term is wrapped in % on both sides for the DAO search pattern, so "rock"
                // becomes "%rock%".
                final List<Song> songs = SongDatabase.getInstance(context).getSongDao().searchForSong("%" + term + "%");
                final List<Playlist> playlists = PlaylistDatabase.getInstance(context).getPlaylistDao().searchForPlaylist("%" + term + "%");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Results reach ItemCreator on the UI thread, and done runs only after
                        // both lists are stored.
                        ItemCreator.get(MainActivity.this, 0).setSearchLibrary(playlists, songs);
                        done.run();
                    }
                });
            }
        }).start();
    }

    /** The whole list of one kind of search result: "track" or "playlist". */
    public void getOnlineSearchFull(String term, final String type) {
        getFromBackend("/Tracks/searchFull/" + userPath() + "/" + encode(term) + "/" + type, new BackendAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                try {
                    // type chooses both the JSON key and the ItemCreator list: "track" reads
                    // tracks, any other value reads playlists, and a failed call stores an empty
                    // list.
                    JSONArray results = answer == null ? null : answer.optJSONArray(type.equals("track") ? "tracks" : "playlists");
                    if (type.equals("track")) {
                        ItemCreator.get(MainActivity.this, 0).setFullSearchSongs(songsFrom(results));
                    } else {
                        ItemCreator.get(MainActivity.this, 0).setFullSearchPlaylists(playlistsFrom(results));
                    }
                } catch (JSONException e) {
                    Log.w(LOG_TAG, "search not understood: " + e);
                }
                // The full-search listener is told on success and failure alike.
                if (mSearchNetworkListenerFull != null) {
                    mSearchNetworkListenerFull.onOnlineSearchFullCompleted();
                }
            }
        });
    }

    /*
     * Downloads
     */

    /** Reads the downloaded songs and playlists from Room into ItemCreator. */
    private void loadDownloads() {
        final Context context = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Until this thread posts its results, ItemCreator holds no downloads, so a menu
                // opened very early reports songs as not downloaded.
                final List<Song> songs = SongDatabase.getInstance(context).getSongDao().getAllSongs();
                final List<Playlist> playlists = PlaylistDatabase.getInstance(context).getPlaylistDao().getAllPlaylists();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ItemCreator.get(MainActivity.this, 0).setAllDownloadedSongs(songs);
                        // The playlists are copied into a new ArrayList before ItemCreator
                        // receives them.
                        ItemCreator.get(MainActivity.this, 0).setAllDownloadedPlaylists(new ArrayList<>(playlists));
                    }
                });
            }
        }).start();
    }

    /** The local file of a downloaded song, as Song expects it. */
    private File downloadFile(Song song) {
        // Files go into a ".Mino" subfolder of the app's own external downloads folder, created on
        // demand, named after the title, so "Song A" becomes "Song A.mino".
        File folder = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), ".Mino");
        folder.mkdirs();
        return new File(folder, song.getTitle() + ".mino");
    }

    /** Fetches the song's track into its local file and stores the song (on a worker thread). */
    private boolean fetchSong(Song song) {
        // Blocking: execute runs the request on the calling thread, so this must only be called
        // from a worker thread.
        File file = downloadFile(song);
        try {
            Response response = client.newCall(new Request.Builder().url(song.getStreamURL()).build()).execute();
            // try-with-resources closes both streams on every path, including a failed status
            // check after the file has been opened.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }
                byte[] buffer = new byte[8192];
                // Copies in 8 KiB chunks until read returns no more bytes.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            Log.w(LOG_TAG, "download failed: " + e);
            // The partial file is deleted and the song is not stored, so a failed download leaves
            // neither file nor row behind.
            file.delete();
            return false;
        }
        // Only after the whole file is written is the song given its path, marked downloaded and
        // inserted into the database.
        song.setLocalSongURL(file.getAbsolutePath());
        song.setDownloaded(true);
        SongDatabase.getInstance(getApplicationContext()).getSongDao().insert(song);
        return true;
    }

    public void downloadSong(final Song song, final DownloadSongHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The fetch runs on this worker thread; ItemCreator and the handler are updated on
                // the UI thread, and the handler gets true only when both the file and the
                // database row are in place.
                final boolean done = fetchSong(song);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            ItemCreator.get(MainActivity.this, 0).addSongDownload(song.getId());
                            EventHandler.logEvent(EventHandler.SONG_DOWNLOADED, songEvent(song), MainActivity.this);
                        }
                        if (handler != null) {
                            handler.updateAfterSongDownload(done);
                        }
                    }
                });
            }
        }).start();
    }

    public void removeSong(final Song song, final DownloadSongHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // File and database row are removed on the worker thread, then ItemCreator and the
                // Song object are cleared on the UI thread.
                downloadFile(song).delete();
                SongDatabase.getInstance(getApplicationContext()).getSongDao().delete(song);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ItemCreator.get(MainActivity.this, 0).deleteSongDownload(song.getId());
                        song.setLocalSongURL("");
                        song.setDownloaded(false);
                        EventHandler.logEvent(EventHandler.SONG_DELETED, songEvent(song), MainActivity.this);
                        if (handler != null) {
                            // The handler always receives false after a removal.
                            handler.updateAfterSongDownload(false);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Downloads every song of the playlist one after the other and stores the playlist; the
     * handler hears of each song, the progress screen and the library badge follow the count.
     */
    public void downloadPlaylist(final Playlist playlist, final DownloadSongHandler handler) {
        // The songs are copied, so the thread walks a list that later changes to the playlist's
        // own list cannot alter.
        final List<Song> songs = new ArrayList<>(playlist.getSongList());
        // The flags are set before anything else, so showMoreMenuTop refuses a second download and
        // the library row switches on at once.
        isDownloadOn = true;
        downloadLogo = true;
        mDownloadingPlaylist = playlist;
        playListCount = 0;
        playListSize = songs.size();
        showDownloadBadge();
        updateDownloadProgress();
        updateLibraryDownloadRow();
        // The playlist's song id list is reset and refilled with each song's id in order before
        // the playlist is stored.
        playlist.setSongIdListString(null);
        for (Song song : songs) {
            playlist.addSongIDToList(String.valueOf(song.getId()));
        }
        // ItemCreator marks the playlist as downloaded at once, before any of its songs has
        // finished.
        ItemCreator.get(this, 0).addPlaylistDownload(playlist);
        EventHandler.logEvent(EventHandler.PLAYLIST_DOWNLOAD, new HashMap<String, String>(), this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The playlist row goes in before its songs, each of which carries the playlist
                // id, so deletePlaylist can find them again by that id.
                PlaylistDatabase.getInstance(getApplicationContext()).getPlaylistDao().insert(playlist);
                for (final Song song : songs) {
                    song.setParentPlaylistID(playlist.getID());
                    // Songs are fetched one after another on this single thread; a failed song is
                    // skipped and the loop goes on to the next.
                    final boolean done = fetchSong(song);
                    // Each song's result is posted on its own, so the handler hears of every song
                    // as it finishes.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (done) {
                                ItemCreator.get(MainActivity.this, 0).addSongDownload(song.getId());
                            }
                            if (handler != null) {
                                handler.updateAfterSongDownload(done);
                            }
                        }
                    });
                }
                // Posted after all song results, and the UI thread runs posted tasks in order, so
                // this runs last; the count is set to the full size whatever updatePlayListCount
                // reached.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isDownloadOn = false;
                        downloadLogo = false;
                        playListCount = playListSize;
                        updateDownloadProgress();
                        updateLibraryDownloadRow();
                        removeDownloadBadge();
                    }
                });
            }
        }).start();
    }

    public void deletePlaylist(final Playlist playlist, final DownloadSongHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SongDao songDao = SongDatabase.getInstance(getApplicationContext()).getSongDao();
                // Every stored song with this playlist id loses its file and its row before the
                // playlist row is deleted.
                for (Song song : songDao.getAllSongsWithPlaylistID(playlist.getID())) {
                    downloadFile(song).delete();
                    songDao.delete(song);
                }
                PlaylistDatabase.getInstance(getApplicationContext()).getPlaylistDao().delete(playlist);
                // The remaining songs are read again after the deletes, so ItemCreator's list
                // matches the database.
                final List<Song> songs = songDao.getAllSongs();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ItemCreator.get(MainActivity.this, 0).deletePlaylistDownload(playlist.getID());
                        ItemCreator.get(MainActivity.this, 0).setAllDownloadedSongs(songs);
                        if (handler != null) {
                            handler.updateAfterSongDownload(false);
                        }
                    }
                });
            }
        }).start();
    }

    public void updatePlayListCount() {
        // Advances the progress by one song; the count shown is capped at playListSize.
        playListCount++;
        updateDownloadProgress();
    }

    private void updateDownloadProgress() {
        if (mDownloadProgressFragment != null) {
            // min keeps the display in range, so 12 counted for a ten-song playlist shows 10 of
            // 10.
            mDownloadProgressFragment.updateDownload(Math.min(playListCount, playListSize), playListSize);
        }
    }

    public void downloadIsOn() {
        showAlert("Download", "A playlist is downloading. Please wait until it is done.");
    }

    public void showDownloadAlert() {
        Toast.makeText(this, "Download started", Toast.LENGTH_SHORT).show();
    }

    private void showDownloadBadge() {
        // Checked first so a second download does not add a second badge.
        if (!DownloadBadge.isShowing()) {
            DownloadBadge.showDownload(this, mBottomNavigationView, R.id.navigation_library);
        }
    }

    public void removeDownloadBadge() {
        DownloadBadge.removeDownload(mBottomNavigationView, R.id.navigation_library, 0);
    }

    @Override
    public void viewDownloadProgress() {
        // A new progress fragment is made on each call and kept for the updates; when no playlist
        // download has run, its arguments are empty.
        Bundle bundle = new Bundle();
        if (mDownloadingPlaylist != null) {
            bundle.putString("image", mDownloadingPlaylist.getImageURL());
            bundle.putString("title", mDownloadingPlaylist.getTitle());
        }
        mDownloadProgressFragment = new DownloadProgressFragment();
        mDownloadProgressFragment.setArguments(bundle);
        openScreen(mDownloadProgressFragment, "LibraryListFragment");
    }

    @Override
    public void isDownloadFragmentReady(boolean isReady) {
        // Sends the current count as soon as the fragment reports ready, so it starts from the
        // latest numbers.
        if (isReady) {
            updateDownloadProgress();
        }
    }

    /** The library shows its "View Download Progress" row while a playlist downloads. */
    @Override
    public void isLibraryReady(boolean value) {
        // Only the fragment now in frame_layout is updated, and only on a true ready signal.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.frame_layout);
        if (value && fragment instanceof LibraryListFragment) {
            ((LibraryListFragment) fragment).setShow(isDownloadOn);
        }
    }

    private void updateLibraryDownloadRow() {
        // When the library is not in frame_layout nothing is sent; isLibraryReady covers the
        // library when it is shown later.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.frame_layout);
        if (fragment instanceof LibraryListFragment) {
            ((LibraryListFragment) fragment).getDownloadProfile(isDownloadOn);
        }
    }

    @Override
    public void isViewNull(boolean value) {
    }

    private void readStoragePermissions() {
        // Only reads the current grants; it never asks for them.
        isWriteAllowed = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        isReadAllowed = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the storage permission when it is missing; the code is handed back with the answer. */
    public void checkVersion(int code) {
        readStoragePermissions();
        // Runtime requests exist only from API 23; if either storage permission is missing, both
        // are requested together under STORAGE_PERMISSION.
        if (Build.VERSION.SDK_INT >= 23 && (!isWriteAllowed || !isReadAllowed)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION) {
            readStoragePermissions();
        }
        // Requests made through ActivityCompat return to the activity, so the answer is passed on
        // to the local songs screen when that screen is shown.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.frame_layout);
        if (fragment instanceof LibraryLocalSongsFragment) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /*
     * Settings
     */

    @Override
    public void passwordActivity() {
        startActivity(new Intent(this, ForgotPasswordActivity.class));
    }

    @Override
    public void viewTermPolicy(String code) {
        Intent intent = new Intent(this, TextViewActivity.class);
        intent.putExtra("TYPE", code);
        startActivity(intent);
    }

    /** Clears what signing out must clear and goes to the sign-in screen. */
    @Override
    public void logoutStuff(boolean show) {
        // Only used_life and the three sign-in flags are cleared; the API key stays in MyInfo.
        SharedPreferences.Editor editor = getSharedPreferences("MyInfo", Context.MODE_PRIVATE).edit();
        editor.remove("used_life");
        editor.putBoolean("customSiteLogin", false);
        editor.putBoolean("socialFace", false);
        editor.putBoolean("socialTwitter", false);
        editor.apply();
        // The shared ItemCreator is reset through setDefaultInstance before the sign-in screen
        // opens.
        ItemCreator.setDefaultInstance();
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP with NEW_TASK, together with finish, keeps this activity from staying behind
        // the sign-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
