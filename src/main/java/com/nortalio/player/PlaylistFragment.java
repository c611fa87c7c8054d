/*
 * Shows one playlist's songs in a RecyclerView with sticky headers, and turns taps on its rows
 * into playback, download, follow and menu actions carried out by MainActivity. onCreate reads the
 * arguments and asks the activity for playlist details and tracks; the callbacks it registers
 * replace mPlaylist or mSonglist and then call updateUI. updateUI rebuilds the whole row list and
 * a new adapter on every call: header items from ItemCreator, one row per song, ad rows at a fixed
 * interval, and blank padding. Click callbacks turn an adapter position back into an mSonglist
 * index by skipping three header rows and the ad rows before it. getPlaylistSongsFromDatabase
 * clears and refills mSonglist on a background thread, then posts updateUI to the UI thread.
 */
package com.nortalio.player;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brandongogetap.stickyheaders.StickyLayoutManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nortalio.player.encrypt_decrypt.EncryptDecryptHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PlaylistFragment extends Fragment {


    /**
     * Rebuilt on every updateUI call so that it wraps the newest adapter.
     */
    private StickyLayoutManager mStickyLayoutManager;

    private final String LOG_TAG = PlaylistFragment.class.getSimpleName();

    private RecyclerView mPlaylistRecyclerView;
    private ListView mPlaylistListView;
    /**
     * Replaced by a new instance each time updateUI runs; the old adapter is simply dropped.
     */
    private RecyclerAdapter mRecyclerAdapter;
    /**
     * Dismissed in onDetach if it is showing.
     */
    private PopupWindow mMoreMenuWindow;
    private Button mPlaylistTopMoreButton;
    private View mPlaylistTopMoreButtonCover;
    /**
     * Rows handed to the adapter: ItemCreator's header items, then song and ad rows, then four
     * blank rows. Its order sets the position arithmetic used by the click callbacks.
     */
    private List<Item> mSongItems;
    private Button mUpButton;
    private ToggleButton mFollowingButton;
    String mSongListTitle;
    /**
     * Songs in display order; the indices computed from adapter positions point into this list. It
     * can be replaced by a shuffle or by a network callback, or cleared and refilled from the
     * database.
     */
    List<Song> mSonglist;
    /**
     * Taken from the arguments. When set, the playlist counts as followed, is marked custom, and
     * gets the "customPlaylist" row menu.
     */
    private boolean customPlaylist;
    /**
     * Given to MainActivity so the activity can read the song and artwork most recently picked
     * here.
     */
    public PlaylistClickListener playlistListener;

    String fromScreen;

    /**
     * Captured in onCreate; used to find the fragment on screen and to open the library fragment.
     */
    private FragmentManager fm;

    private String encryptedString = "_";

    /**
     * Set to the playlist title when a song is tapped, and used in analytics events.
     */
    String mCurrentSongListTitle;
    List<Item> mItemList;
    Song mCurrentSong;
    Bitmap mCurrentImage;
    /**
     * Comes from the arguments at first, then is replaced by the playlist delivered to the details
     * callback.
     */
    Playlist mPlaylist;
    /**
     * Song index, not adapter position, of the last tapped song.
     */
    int mCurrentPosition;
    /**
     * IDs of every song stored in the local database, filled on a background thread in
     * onCreateView.
     */
    HashSet<Integer> idSet;
    /**
     * Stays true when there are no arguments; otherwise taken from the arguments, and a missing
     * key gives false.
     */
    boolean mShowBarOnClose;
    Tracker mTracker;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * stay.
     */
    public PlaylistFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fm = this.getFragmentManager();
        // Created here, before onCreateView starts the background task that adds to it.
        idSet = new HashSet<>();

        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

        setHasOptionsMenu(false);

        Bundle args = getArguments();

        mShowBarOnClose = true;
        customPlaylist = false;
        if (args != null) {
            // Both flags read false when their keys are absent.
            customPlaylist = args.getBoolean("customPlaylist", false);
            mShowBarOnClose = args.getBoolean("showBarOnClose");

            mPlaylist = args.getParcelable("playlist");
            if(mPlaylist != null) {
                // The parcelled playlist does not carry the custom flag as far as this code goes,
                // so it is set again here.
                if (customPlaylist) {
                    Log.i(LOG_TAG, "song url start 1");
                    mPlaylist.setCustom(true);
                }
            }

            // An empty or missing track list gives a fresh empty list, so later code can call
            // size() and add() without null checks on this path.
            if (mPlaylist != null && mPlaylist.getSongList().size() > 0) {
                mSonglist = mPlaylist.getSongList();
            } else {
                mSonglist = new ArrayList<>();
            }

            // When true, MainActivity fetches the tracks; the result comes back through
            // onPlaylistsDownloadCompleted in the listener below.
            boolean downloadPlaylist = args.getBoolean("needToLoadPlaylist");
            Log.w("8888", "   downloadPlaylist     " + downloadPlaylist);
            if (downloadPlaylist) {
                if (getActivity() != null && mPlaylist != null) {
                    ((MainActivity) getActivity()).getPlaylistTracks(mPlaylist.getID());
                }
            }
            else {
                Log.w("8888", "   downloadPlaylist  nope   ");
            }
        }


        // Runs when the playlist details arrive. It swaps in the fetched playlist, sets the custom
        // flag again, records custom playlists as followed in ItemCreator, and redraws.
        SharePlaylistHandler sharePlaylistHandler = new SharePlaylistHandler() {
            @Override
            public void openPlaylist(Playlist playlist) {

                mPlaylist = playlist;
                Log.i(LOG_TAG,  "song url start 22");
                if (customPlaylist) {
                    Log.i(LOG_TAG,  "song url start 3");
                    ItemCreator.get(null, 0).addOneFollowedPlaylist(mPlaylist.getID());
                    mPlaylist.setCustom(true);
                } else {
                    Log.i(LOG_TAG,  "song url start 4");
                    mPlaylist.setCustom(false);
                }
                updateUI();

            }

        };

        ((MainActivity)getActivity()).getPlaylistDetails(String.valueOf(mPlaylist.getID()), sharePlaylistHandler);

        DownloadSongHandler updatePlaylistAfterSongDownload = null;
        if (args != null) {

            // When set, the song list is rebuilt from the local database rather than taken from
            // the arguments.
            boolean getDownloadedSongs = args.getBoolean("getDownloadedSongs");
            if (getDownloadedSongs) {
                updatePlaylistAfterSongDownload = new DownloadSongHandler() {
                    @Override
                    public void updateAfterSongDownload(boolean download) {

                        updateUI();
                        if (getActivity() != null) {

                            ((MainActivity) getActivity()).hideProgressIndicatorSpinner();

                        }

                    }
                };
                getPlaylistSongsFromDatabase();
            } else {
                Log.w("8888", "   getDownloadedSongs   nope  ");
            }

        }

        // Only the playlist callback acts: it rereads the track list from ItemCreator and rebuilds
        // the rows.
        NetworkListener networkListener = new NetworkListener() {

            @Override
            public void onHomePageDownloadCompleted(boolean downloadError) {}

            @Override
            public void onPlaylistsDownloadCompleted() {

                Log.w("8888", "   onPlaylistsDownloadCompleted    ");
                mSonglist = ItemCreator.get(getActivity(), 0).getPlayListTracks();
                updateUI();

            }

            @Override
            public void onFavoriteSongsDownloadCompleted() {}
        };

        ((MainActivity) getActivity()).setUserPlaylistsListener(networkListener);


        // Lets the activity pull the current song and bitmap chosen by the last tap.
        playlistListener = new PlaylistClickListener() {

            @Override
            public Song onSongPressed() {
                return mCurrentSong;
            }

            public Bitmap onSongPressedImage() { return  mCurrentImage; }

        };
        // Compares exact classes, so a subclass of MainActivity would not get the listener.
        if (this.getActivity().getClass() == MainActivity.class) {
            ((MainActivity) getActivity()).setPlaylistClickListener(playlistListener);
        } else if (this.getActivity().getClass() == PlaylistsAddToActivity.class) {

        }

    }









    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_playlist, container, false);

        // If either storage permission flag is off, the activity is asked to run its check before
        // any download can happen.
        if (!((MainActivity)getActivity()).isWriteAllowed || !((MainActivity)getActivity()).isReadAllowed) {
            ((MainActivity)getActivity()).checkVersion(-1);
        }

        mPlaylistRecyclerView = v.findViewById(R.id.playlist_fragment_recycler_view);

        mUpButton = v.findViewById(R.id.playlist_upButton);
        mUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    // Pops the back stack only while this fragment is visible, so a tap made while
                    // it is hidden does nothing.
                    if (isVisible()) {
                        getActivity().getFragmentManager().popBackStack();
                    }
                }
            }
        });

        mPlaylistTopMoreButton = v.findViewById(R.id.playlist_topMoreButton);
        mPlaylistTopMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreMenuTop(mPlaylist.getID());
            }
        });

        // A second view that does the same thing as the top "more" button.
        mPlaylistTopMoreButtonCover = v.findViewById(R.id.playlist_topMoreButton_cover);
        mPlaylistTopMoreButtonCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreMenuTop(mPlaylist.getID());
            }
        });

        // Custom playlists always count as followed, whatever ItemCreator reports.
        if (ItemCreator.get(getActivity(), 0).isFollowedPlaylist(mPlaylist.getID()) || customPlaylist) {
            mPlaylist.setCurrentlyFollowed(true);
        }
        else {
            mPlaylist.setCurrentlyFollowed(false);
        }


        // Load the downloaded songs from the database off the main thread
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                List<Song> dbSonglist = SongDatabase.getInstance(getActivity()).getSongDao().getAllSongs();

                // Each stored song is marked downloaded and its ID is collected, and then the
                // whole list goes to ItemCreator.
                for (Song song : dbSonglist) {

                    Log.w(" downloaded song - ", " " + song.getTitle() + "  " + song.getId());

                    if (song == null) {
                        continue;
                    }
                    idSet.add(song.getId());
                    song.setDownloaded(true);
                }

                // Set all downloaded songs to ItemCreator
                ItemCreator.get(getActivity(), 0).setAllDownloadedSongs(dbSonglist);
            }
        });

        if (getActivity() != null) {
            ((MainActivity) getActivity()).getSupportActionBar().hide();
        }

        // Runs now and again at 100, 300 and 500 ms. Each delayed run first checks that the
        // fragment is still attached.
        hideBarShowNavigation();

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    hideBarShowNavigation();
                }
            }
        }, 100);

        final Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    hideBarShowNavigation();
                }
            }
        }, 300);

        final Handler handler3 = new Handler();
        handler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    hideBarShowNavigation();
                }
            }
        }, 500);


        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Asks for the user's playlists as soon as the fragment attaches. Any exception, such as a
        // host that is not MainActivity, is printed and ignored.
        try {
            ((MainActivity) getActivity()).getUserPlaylists();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged (boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hides the action bar whether the fragment is being hidden or shown.
        hidebar();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {

            // Both the navigation view and the action bar must exist before either one is touched.
            if(((MainActivity) getActivity()).mBottomNavigationView != null && ((MainActivity) getActivity()).getSupportActionBar() != null) {
                ((MainActivity) getActivity()).mBottomNavigationView.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).getSupportActionBar().hide();
            }

            // Sends a screen view only when the activity has a tracker.
            if (((MainActivity) getActivity()).mTracker != null) {
                Log.i("tracker", "Setting screen name: " + " " + "Playlist" + " ");
                ((MainActivity) getActivity()).mTracker.setScreenName("Image~" + " " + "Playlist" + " ");
                ((MainActivity) getActivity()).mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }

        }

        // Rebuilds the rows on each resume so that changes made elsewhere show up.
        updateUI();
        hideBarShowNavigation();

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    hideBarShowNavigation();
                }
            }
        }, 100);
    }

    public void hideBarShowNavigation() {

        // Looks at the fragment currently in frame_layout, so the bars only change when a
        // PlaylistFragment is the one on screen.
        Fragment fragment = fm.findFragmentById(R.id.frame_layout);

        Log.w(" ------ 151 ------ ", fragment.toString());

        if (getActivity() != null && ((MainActivity) getActivity()).getSupportActionBar() != null) {

            if (((MainActivity) getActivity()).mBottomNavigationView != null) {
                if (fragment instanceof PlaylistFragment) {
                    ((MainActivity) getActivity()).getSupportActionBar().hide();
                    ((MainActivity) getActivity()).mBottomNavigationView.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(LOG_TAG,  "CDA onBackPressed Called");

        // Popups are dismissed so that none stay on screen after this fragment is gone.
        if (mMoreMenuWindow != null && mMoreMenuWindow.isShowing()) {
            mMoreMenuWindow.dismiss();
        }

        if (this.getActivity().getClass() == MainActivity.class) {
            if (((MainActivity) getActivity()).mMoreMenuWindow != null && ((MainActivity) getActivity()).mMoreMenuWindow.isShowing()) {
                ((MainActivity) getActivity()).mMoreMenuWindow.dismiss();
                ((MainActivity) getActivity()).mMoreMenuBackground.dismiss();
            }
        }

        // Computed only for the log line below.
        int playListFragback = this.getActivity().getFragmentManager().getBackStackEntryCount() - 1;
        Log.i(LOG_TAG,  " back " + playListFragback);

        getFragmentManager().findFragmentByTag("LibraryPlaylistsFragment");

        Log.w("1111", "      mShowBarOnClose       " + mShowBarOnClose);


        // With the default of true, leaving the playlist brings back the action bar and the bottom
        // navigation.
        if (mShowBarOnClose) {
            // Show the bars again if the arguments asked for it
            ((MainActivity) getActivity()).getSupportActionBar().show();
            ((MainActivity) getActivity()).mBottomNavigationView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties the arguments bundle, so any later read of it sees defaults.
     */
    public void destroyBundle() {
        Log.i(LOG_TAG,  "destroy");
        Bundle b = this.getArguments();
        if (b != null) {
            b.clear();
        }
    }

    /**
     * Decodes the playlist's song IDs, clears mSonglist and adds each song found in the database,
     * in ID order. IDs with no stored song are skipped. The redraw is posted to the UI thread
     * because views cannot be touched from this worker.
     */
    public void getPlaylistSongsFromDatabase() {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Discover the available songs in this playlist
                List<Integer> songIDs = mPlaylist.decodeSongIDListInteger();
                if (mSonglist != null) {
                    mSonglist.clear();
                }
                if (songIDs != null && songIDs.size() > 0) {
                    for (int id : songIDs) {
                        // Runs on a separate thread, so the UI is refreshed afterwards
                        Song localSong = SongDatabase.getInstance(getActivity()).getSongDao().getSong(id);
                        if (localSong == null) {
                            continue;
                        }


                        mSonglist.add(localSong);
                    }

                }
                // Skips the redraw if the fragment has detached while the query ran.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).runOnUiThread(new Runnable() {
                        public void run() {

                            updateUI();

                        }
                    });

                }
            }
        });


    }

    public class updateAfterSongDownload {

    }

    /**
     * Rebuilds the row list and adapter from scratch. Each call starts with new header items from
     * ItemCreator and adds the songs again, so the rows never pile up across calls.
     */
    public void updateUI() {
        try
        {
            // Returns early when detached, because ItemCreator, preferences and the adapter all
            // need the activity.
            if (getActivity() == null) {
                Log.i(LOG_TAG, "Remove song context is nortalio");
                return;
            } else {
                Log.i(LOG_TAG, "Remove song context is ok");
            }

            mSongItems = ItemCreator.get(this.getActivity(), 0).getPlayListSongs();

            // Only the top header and "download all" rows need the playlist object.
            for (Item i : mSongItems) {
                if (i.type == Item.PLAYLIST_TOP_TYPE) {
                    i.setPlaylist(mPlaylist);
                }
                if (i.type == Item.DOWNLOAD_ALL_TYPE) {
                    Log.i(LOG_TAG,  "allDownloadedPlayListIds ui update on playListFragment");
                    i.setPlaylist(mPlaylist);
                }

            }

            // Ads are inserted only when the frequency is non-zero and the ad flag equals 1.
            int add_frequency = SubscriptionInfo.getInstance().getIntTable_ad_frequency();
            int add_int =  SubscriptionInfo.getInstance().getTable_ad_int();
            // Counts every entry, including null ones that are skipped, so a null entry still
            // moves the point where the next ad goes.
            int songTrackerNumb = 0;

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Destination stored in the ad rows; an empty string when the preference is unset.
            String destinationLoc = prefs.getString("fpBannerLoc", "");

            Log.i(LOG_TAG,  "add freq of " + add_frequency);

            try {
                Log.i(LOG_TAG,  "first song new size: " + mSonglist.size());

                // Add songs to the list
                for (Song song : mSonglist) {
                    songTrackerNumb++;
                    Log.i(LOG_TAG,  "local is null");
                    if (song == null) {
                        continue;
                    }

                    Item item = new Item();
                    item.setType(Item.ONE_SONG_TYPE);
                    item.setSong(song);
                    item.setTitle(song.getTitle());
                    mSongItems.add(item);

                    // Add an ad at (add_frequency) intervals
                    if (add_frequency != 0 && add_int == 1) {
                        // With a frequency of 3, an ad row follows the 3rd, 6th and 9th songs.
                        // Rows 3, 4 and 5 are songs, row 6 is an ad and row 7 is the fourth song.
                        int mod = songTrackerNumb % add_frequency;
                        if (songTrackerNumb != 0 && mod == 0) {
                            Item ad_item = new Item();
                            ad_item.setType(Item.AD_TYPE);
                            ad_item.setDestination(destinationLoc);
                            mSongItems.add(ad_item);
                            Log.i(LOG_TAG,  "add freq of " + add_frequency + " and position " + songTrackerNumb);

                        }
                    }

                }

                // Add space pads at the end of the list
                Item space = new Item();
                space.setType(Item.BLANK_TYPE);
                mSongItems.add(space);
                mSongItems.add(space);
                mSongItems.add(space);
                mSongItems.add(space);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mRecyclerAdapter = new RecyclerAdapter(new ClickListenerBigPlaylist() {
                @Override
                public void onOther(int position) {
                    // Replaces mSonglist with a shuffled copy and rebuilds, so the song indices
                    // match the new order. The position argument is not used.
                    mSonglist = shuffleSongs();
                    updateUI();
                }

                @Override
                public Playlist getPlaylist() {
                    return mPlaylist;
                }

                @Override
                public void onFollowClicked(TextView followersText, String username, int countFollowers) {
                    System.out.println(" on follow clicked");
                    System.out.println(" on follow clicked " + customPlaylist);

                    final int playlistID = mPlaylist.getID();

                    // Runs after the follow change. It reads the new follow state and moves the
                    // follower count by one in the matching direction.
                    DownloadSongHandler updateSongStateHandler = new DownloadSongHandler() {
                        @Override
                        public void updateAfterSongDownload(boolean download) {
                            if (ItemCreator.get(getActivity(), 0).isFollowedPlaylist(playlistID)) {
                                mPlaylist.countFollowersPlusOne();
                            }
                            else {
                                mPlaylist.countFollowersMinusOne();
                            }
                            updateUI();
                        };
                    };


                    // The current follow state decides whether this tap unfollows or follows.
                    if (ItemCreator.get(getActivity(), 0).isFollowedPlaylist(playlistID)) {
                        ((MainActivity) getActivity()).unfollowPlaylist(playlistID, updateSongStateHandler);
                    }
                    else {
                        ((MainActivity) getActivity()).followPlaylist(playlistID, updateSongStateHandler);
                    }

                }

                @Override
                public void onPlayAllClicked() {
                    Log.i(LOG_TAG,  "play all clicked");
                    // CLICK FIRST SONG, when the playlist has one
                    if (mSonglist.size() > 0) {
                        Log.i(LOG_TAG,  "   ----- Play All ----   ");
                        // Adapter position 3 is the first song row. If it is bound, clicking it
                        // goes through onSongClicked; if not, the same steps are copied below.
                        if (mPlaylistRecyclerView.findViewHolderForAdapterPosition(3) != null) {
                            mPlaylistRecyclerView.findViewHolderForAdapterPosition(3).itemView.performClick();
                        }
                        else {
                            // HANDCLICK THE ACTIONS SINCE ITEM NOT YET AVAILABLE
                            mCurrentSong = mSonglist.get(0);
                            ((MainActivity) getActivity()).setCurrentSong(mCurrentSong);
                            ((MainActivity) getActivity()).setCurrentSongList(mSonglist);
                            ((MainActivity) getActivity()).mCurrentPosition = 0;

                            Map<String, String> params = new HashMap<>();
                            params.put("Title", mCurrentSongListTitle);
                            EventHandler.logEvent(EventHandler.PLAYLIST_PLAY_ALL, params, getActivity());

                            // SHOW THE POPUP
                            ((MainActivity) getActivity()).showPopup(true);

                        }
                    }
                }

                @Override
                public void onPlaylistClicked(int position) {
                    System.out.println("play list clicked");
                }

                @Override
                public void onPositionClicked(int position) {
                    System.out.println("position clicked");
                }

                // Records the song and artwork at a position without starting playback.
                @Override
                public void onPositionClicked(int position, ImageView imageView) {
                    System.out.println("you pressed position " + position);

                    // Calculate the ad offset based on ad type
                    int adOffset = 0;
                    if (SubscriptionInfo.getInstance().getTable_ad_int() == 1 && SubscriptionInfo.getInstance().getIntTable_ad_frequency() != 0) {
                        // Each group of songs is followed by one ad, hence frequency + 1. With a
                        // frequency of 3 and position 7: (7-3)/4 = 1 ad, so songNumber = 7-3-1 =
                        // 3.
                        adOffset = (position-3)/(Integer.valueOf(SubscriptionInfo.getInstance().getTable_ad_frequency()) + 1);
                    }

                    // Skip the header rows and the ads before this position
                    int songNumber = position - 3 - adOffset;

                    // Instantiate our current song based on this
                    mCurrentSong = mSonglist.get(songNumber);

                    if (imageView != null) {
                        // The cast expects the image view to hold a BitmapDrawable; when the
                        // drawable is null, no image is kept.
                        if (((BitmapDrawable)imageView.getDrawable()) != null) {
                            mCurrentImage = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
                            System.out.println(" one image here ");
                        }
                        else {
                            System.out.println(" no image drawable here ");
                        }
                    }
                    else {
                        System.out.println(" no image here ");
                    }

                }

                @Override
                public void onDownloadAllClicked(int position) {
                    Log.i(LOG_TAG,  " on download all clicked");

                    // The permission check comes first, and nothing else happens until both flags
                    // are set.
                    if (!((MainActivity) getActivity()).isWriteAllowed || !((MainActivity) getActivity()).isReadAllowed) {
                        ((MainActivity) getActivity()).checkVersion(-1);
                    } else {
                        Playlist playlist = mPlaylist;
                        // The playlist is given the current songs so that the download covers
                        // exactly the rows shown.
                        playlist.setSongList(mSonglist);

                        DownloadSongHandler updatePlaylistAfterDownload = null;
                        // A playlist that is not downloaded gets downloaded, unless another
                        // download is already running. One that is already downloaded gets
                        // deleted, so the button toggles.
                        if (!ItemCreator.get(getActivity(), 0).playlistIsDownloaded(playlist.getID())) {

                            if (!((MainActivity) getActivity()).isDownloadOn) {
                                updatePlaylistAfterDownload = new DownloadSongHandler() {
                                    @Override
                                    public void updateAfterSongDownload(boolean download) {

                                        updateUI();
                                        if (getActivity() != null) {

                                            ((MainActivity) getActivity()).updatePlayListCount();
                                            Log.i(LOG_TAG,  "updating after song download");
                                        }

                                    }
                                };

                                ((MainActivity) getActivity()).downloadPlaylist(playlist, updatePlaylistAfterDownload);

                            } else {
                                ((MainActivity) getActivity()).downloadIsOn();
                            }
                        } else {

                            updatePlaylistAfterDownload = new DownloadSongHandler() {
                                @Override
                                public void updateAfterSongDownload(boolean download) {
                                    updateUI();
                                }
                            };

                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).deletePlaylist(playlist, updatePlaylistAfterDownload);
                            }

                        }
                    }

                }

                @Override
                public void onDownloadClicked(int position, Button downloadButton) {

                    // Skip the header rows and the ads before this position
                    int adOffset = 0;
                    if (SubscriptionInfo.getInstance().getTable_ad_int() == 1 && SubscriptionInfo.getInstance().getIntTable_ad_frequency() != 0) {
                        adOffset = (position-3)/(Integer.valueOf(SubscriptionInfo.getInstance().getTable_ad_frequency()) + 1);
                    }
                    int songNumber = position - 3 - adOffset;

                    // Same position arithmetic as onPositionClicked, so this fails in the same way
                    // if the header count changes.
                    final Song song = mSonglist.get(songNumber);

                    DownloadSongHandler updateSongStateHandler = new DownloadSongHandler() {
                        @Override
                        public void updateAfterSongDownload(boolean download) {

                            // The button image is updated on the UI thread, because the download
                            // callback may come from another thread.
                            if (getActivity() != null) {

                                ((MainActivity) getActivity()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        final boolean isFavorite = ItemCreator.get(getActivity(), 0).isFavoriteSong(String.valueOf(song.getId()));
                                        Log.i(LOG_TAG, "--------- is download " + download + " is favorite " + isFavorite);

                                        if (!download) {
                                            if (getActivity() != null && downloadButton != null) {
                                                downloadButton.setBackgroundResource(R.drawable.download_off);
                                            }
                                        } else {
                                            if (getActivity() != null && downloadButton != null) {
                                                downloadButton.setBackgroundResource(R.drawable.download_on);
                                            }
                                        }
                                        ((MainActivity) getActivity()).hideProgressIndicatorSpinner();
                                    }
                                });
                            }
                        };
                    };

                    // The tap toggles the song: it downloads when the song is absent and removes
                    // it when present.
                    if (!ItemCreator.get(getActivity(), 0).songIsDownloaded(song.getId())) {
                        ((MainActivity) getActivity()).downloadSong(song, updateSongStateHandler);
                        ((MainActivity) getActivity()).showDownloadAlert();
                    }
                    else {
                        // A song inside a playlist that is itself downloaded cannot be removed on
                        // its own, so the user is told to delete that playlist instead.
                        Playlist parentPlaylist = song.songHasParentPlaylist();
                        boolean hasParent = parentPlaylist != null ? ItemCreator.get(getActivity(), 0).playlistIsDownloaded(parentPlaylist.getID()): false;
                        if (hasParent) {
                            showAlert("Delete Error", "This track is part of a playlist. \n\n You must delete \""+ parentPlaylist.getTitle() + "\" to delete this track.");
                            ((MainActivity) getActivity()).hideProgressIndicatorSpinner();
                        } else {
                            ((MainActivity) getActivity()).removeSong(song, updateSongStateHandler);
                        }
                    }
                }

                @Override
                public void onSongClicked(int position, ImageView imageView) {

                    // Returns quietly when there are no songs or the position is negative, such as
                    // a row that has already been removed.
                    if (mSonglist == null || mSonglist.size() <= 0 || position < 0) {
                        return;
                    }

                    // Calculate the ad offset based on ad type
                    int adOffset = 0;
                    if (SubscriptionInfo.getInstance().getTable_ad_int() == 1 && SubscriptionInfo.getInstance().getIntTable_ad_frequency() != 0) {
                        adOffset = (position-3)/(SubscriptionInfo.getInstance().getIntTable_ad_frequency() + 1);
                    }

                    // Skip the header rows and the ads before this position
                    int songNumber = position - 3 - adOffset;

                    Log.i(LOG_TAG, "you pressed position " + position + " with song index " + songNumber + " with offset " + adOffset);

                    // Set the current song details
                    mCurrentSongListTitle = mPlaylist.getTitle();
                    // The activity receives the title, list, index and song so that its player
                    // starts from this row.
                    mCurrentPosition = songNumber;
                    mCurrentSong = mSonglist.get(songNumber);

                    ((MainActivity) getActivity()).mCurrentSongListTitle = mCurrentSongListTitle;
                    ((MainActivity) getActivity()).mCurrentSongList = mSonglist;
                    ((MainActivity) getActivity()).mCurrentPosition = mCurrentPosition;
                    ((MainActivity) getActivity()).mCurrentSong = mCurrentSong;

                    String encryptedSongURL = mCurrentSong.getLocalSongURL();
                    // A null URL becomes empty, so fileExists gets a string. onlyPersistentPlaylist
                    // is set from whether the local file exists.
                    if (encryptedSongURL == null || encryptedSongURL.isEmpty()) {
                        encryptedSongURL = "";
                    }

                    Log.i(LOG_TAG,  "PlayList song url: " + encryptedSongURL);

                    ((MainActivity) getActivity()).currentSongOnExPlayer.onlyPersistentPlaylist = (new EncryptDecryptHelper(getActivity()).fileExists(encryptedSongURL));

                    if (imageView != null) {
                        if (((BitmapDrawable)imageView.getDrawable()) != null) {
                            mCurrentImage = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
                            ((MainActivity) getActivity()).mCurrentImage = mCurrentImage;
                            System.out.println(" one image here ");
                        }
                        else {
                            System.out.println(" no image drawable here ");
                        }
                    }
                    else {
                        System.out.println(" no image here ");
                    }

                    // Setting up analytics
                    Map<String, String> params = new HashMap<>();
                    params.put("ID", String.valueOf(mCurrentSong.getID()));
                    params.put("Source", "Playlists: " + mCurrentSongListTitle);
                    params.put("Title", mCurrentSong.getTitle());
                    EventHandler.logEvent(EventHandler.SONG_PLAYED, params, getActivity());

                    // SHOW THE POPUP
                    ((MainActivity) getActivity()).showPopup(true);
                }

                @Override
                public void onMoreClicked(int position, final Button downloadButton) {

                    // Skip the header rows and the ads before this position
                    int adOffset = 0;
                    if (SubscriptionInfo.getInstance().getTable_ad_int() == 1 && SubscriptionInfo.getInstance().getIntTable_ad_frequency() != 0) {
                        adOffset = (position-3)/(SubscriptionInfo.getInstance().getIntTable_ad_frequency() + 1);
                    }
                    int songNumber = position - 3 - adOffset;

                    System.out.println("  on more clicked");

                    Song song = mSonglist.get(songNumber);

                    // Sets the row's download button to match the outcome and hides the spinner.
                    DownloadSongHandler updateSongStateHandler = new DownloadSongHandler() {
                        @Override
                        public void updateAfterSongDownload(boolean download) {
                            if (!download) {
                                downloadButton.setBackgroundResource(R.drawable.download_off);
                            } else {
                                downloadButton.setBackgroundResource(R.drawable.download_on);
                            }
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).hideProgressIndicatorSpinner();
                            }

                        }
                    };

                    // Lets the menu ask for the playlist's tracks again after it changes the
                    // playlist.
                    PlaylistOperationHandler playlistOperationHandler = new PlaylistOperationHandler() {
                        @Override
                        public void operation() {
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).getPlaylistTracks(mPlaylist.getID());
                            }
                        }
                    };

                    // The menu type string tells a user playlist apart from a regular one.
                    if (customPlaylist) {
                        ((MainActivity) getActivity()).showMoreMenu(mPlaylist, song, "customPlaylist", updateSongStateHandler, playlistOperationHandler);
                    } else {
                        ((MainActivity) getActivity()).showMoreMenu(mPlaylist, song, "playlist", updateSongStateHandler, playlistOperationHandler);
                    }

                }

                @Override
                public void onBackClicked() {
                    ((MainActivity) getActivity()).onBackPressed();
                }

                @Override
                public void onTopMoreClicked() {
                    showMoreMenuTop(mPlaylist.getID());
                }

                @Override
                public void onDownloadClicked(int position) {}
            });

            // Keeps the playlist's song list in step with mSonglist, which may have been shuffled
            // or reloaded.
            mPlaylist.setSongList(mSonglist);
            mRecyclerAdapter.setData(mSongItems);
            mRecyclerAdapter.mContext = getActivity();

            // MAKE IT STICKY HEADERS
            mStickyLayoutManager = new TopSnappedStickyLayoutManager(getActivity(), mRecyclerAdapter);

            mPlaylistRecyclerView.setLayoutManager(mStickyLayoutManager);
            mPlaylistRecyclerView.setAdapter(mRecyclerAdapter);

        }
          catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the host is exactly one of the two activity classes; any other host is left
     * alone.
     */
    public void showbar() {
        if (this.getActivity().getClass() == MainActivity.class) {
            ((MainActivity)getActivity()).getSupportActionBar().show();
        } else if(this.getActivity().getClass() == PlaylistsAddToActivity.class) {
            ((PlaylistsAddToActivity)getActivity()).getSupportActionBar().show();
        }
    }

    public void hidebar() {
        if (this.getActivity().getClass() == MainActivity.class) {
            ((MainActivity)getActivity()).getSupportActionBar().hide();
        } else if(this.getActivity().getClass() == PlaylistsAddToActivity.class) {
            ((PlaylistsAddToActivity)getActivity()).getSupportActionBar().hide();
        }
    }

    /**
     * Returns a shuffled copy and leaves mSonglist untouched. A null or empty list gives an empty
     * result.
     */
    public List<Song> shuffleSongs() {
        List<Song> songs = new ArrayList<>();

        if (mSonglist != null && mSonglist.size() > 0) {
            songs.addAll(mSonglist);
        }

        Collections.shuffle(songs);

        return songs;

    }

    public void showMoreMenuTop(int playlistID) {

        // Runs after each playlist download callback. The spinner hides when the count equals the
        // size, and the count goes up after that check.
        DownloadSongHandler updateAfterDownloadPlaylist = new DownloadSongHandler() {
            @Override
            public void updateAfterSongDownload(boolean download) {
                updateUI();
                if (getActivity() != null) {
                    if (((MainActivity) getActivity()).playListCount == ((MainActivity) getActivity()).playListSize) {
                        ((MainActivity) getActivity()).hideProgressIndicatorSpinner();
                    }
                    ((MainActivity) getActivity()).playListCount++;
                }
            }
        };

        ((MainActivity) getActivity()).showMoreMenuTop(mPlaylist, playlistID, false, customPlaylist, updateAfterDownloadPlaylist);

    }

    /**
     * Puts the library fragment inside this fragment's layout and adds it to the back stack, so
     * Back returns to the playlist.
     */
    public void openAddOrCreatePlaylistFragment() {

        LibraryPlaylistsFragment libraryPlaylistsFragment = new LibraryPlaylistsFragment();
        fm.beginTransaction()
                .replace(R.id.playlist_constraint_layout, libraryPlaylistsFragment)
                .addToBackStack("PlaylistFragment")
                .commit();

    }

    /**
     * Divides by density over the 160 dpi baseline. At 320 dpi the factor is 2, so 100 px gives 50
     * dp.
     */
    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Shows a cancelable dialog whose only button, OK, closes it.
     */
    private void showAlert(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }
        );

        AlertDialog alert = builder.create();
        alert.show();
    }

}
