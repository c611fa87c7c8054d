/*
 * Shows the user's downloaded songs and downloaded playlists as two tabs of a TabHost, each tab
 * backed by a RecyclerView and a LibraryAdapter. onCreateView sets up the banner ad, the tabs and
 * a custom action bar. onResume first rebuilds both tabs from the lists already held, then reads
 * every song and every playlist from SongDatabase and PlaylistDatabase on a background thread and
 * rebuilds both tabs again on the UI thread. updateUIOne and updateUITwo each start from a row
 * list given by ItemCreator, append one row per song or playlist plus three blank rows, and
 * install a fresh adapter. Row clicks travel from the view holders through the adapter's listener
 * to anonymous listeners that copy the chosen song and its list into MainActivity and open the
 * player popup, or open a PlaylistFragment; song clicks in both tabs and playlist clicks in the
 * second tab map adapter position p to list index p - 3.
 */
package com.nortalio.player;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibraryDownloadsFragment extends Fragment {

    LibraryAdapter mLibraryAdapter;
    LibraryAdapter mLibraryAdapterOne;
    LibraryAdapter mLibraryAdapterTwo;
    View v;
    /**
     * Rows of whichever tab was built last: updateUIOne and updateUITwo both reassign it, and
     * onResume calls them in that order, so after a refresh it refers to the playlists tab's rows.
     */
    List<Item> mItemList;
    private final String LOG_TAG = LibraryDownloadsFragment.class.getSimpleName();
    /**
     * Two-tab host where index 0 is the songs tab and index 1 the playlists tab, the order the
     * title-colouring code relies on.
     */
    private TabHost host;
    private FragmentManager fm;

    private LinearLayoutManager mLayoutManager;
    private LinearLayoutManager mLayoutManagerOne;
    private LinearLayoutManager mLayoutManagerTwo;

    private RecyclerView mRecyclerViewOne;
    private RecyclerAdapter mRecyclerAdapterOne;

    private RecyclerView mRecyclerViewTwo;
    private RecyclerAdapter mRecyclerAdapterTwo;

    private RecyclerAdapter mRecyclerAdapter;
    private ImageView mAddView;

    /**
     * Bundle keys for the two optional string arguments that onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Downloaded songs in display order. The field is only ever assigned as a whole (by the
     * database loads in onResume and the more-menu handler, or by shuffleSongs), and the click
     * handlers read it with index p - 3, which must stay within its size.
     */
    List<Song> mDownloadedSongs;
    /**
     * Downloaded playlists, replaced as a whole by the loads and by shufflePlaylists and read by
     * the playlist click handlers.
     */
    List<Playlist> mDownloadedPlaylists;
    /**
     * Song, index and list title last chosen here; they are copied into MainActivity before the
     * player popup opens. mCurrentSongListTitle stays null until a song row has been clicked.
     */
    Song mCurrentSong;
    /**
     * Bitmap taken from the clicked row's ImageView and passed on as MainActivity.mCurrentImage.
     */
    Bitmap mCurrentImage;
    int mCurrentPosition;
    String mCurrentSongListTitle;

    PublisherAdView adView;

    /**
     * Packs the two strings into the argument Bundle, which the framework keeps across fragment
     * recreation; onCreate reads them back.
     */
    public static LibraryDownloadsFragment newInstance(String param1, String param2) {
        LibraryDownloadsFragment fragment = new LibraryDownloadsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so any state has to
     * come from the arguments, not from constructor parameters.
     */
    public LibraryDownloadsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the bare constructor; both
        // parameters then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Start with empty lists so the first updateUIOne and updateUITwo calls in onResume can
        // loop over them before the database load has finished.
        mDownloadedSongs = new ArrayList<>();
        mDownloadedPlaylists = new ArrayList<>();
        mItemList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in v because updateUIOne looks its RecyclerView up again on
        // every rebuild.
        v = inflater.inflate(R.layout.fragment_library_downloads, container, false);

        adView = v.findViewById(R.id.publisherAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .build();

        //check if subscribed
        int bannerAd = SubscriptionInfo.getInstance().getBanner_ad_int();
        // Only a banner flag of exactly 1 loads the ad; any other value hides the ad view with
        // GONE, so it takes no space in the layout.
        if(bannerAd != 1){
            adView.setVisibility(View.GONE);
        }else {
            adView.loadAd(adRequest);
        }

        this.fm = this.getFragmentManager();
        mRecyclerViewOne = v.findViewById(R.id.tab_one_recycler_view);
        mRecyclerViewTwo = v.findViewById(R.id.tab_two_recycler_view);

        host = v.findViewById(R.id.library_playlists_tabhost);
        // setup() must run before addTab when the TabHost is found with findViewById rather than
        // used through a TabActivity.
        host.setup();


        //Tab 1
        TabHost.TabSpec spec = host.newTabSpec("Tab One");
        // The tab shows the existing child view with id tab1 from the inflated layout; no content
        // view is created here.
        spec.setContent(R.id.tab1);
        spec.setIndicator("SONGS");
        host.addTab(spec);

        //Tab 2
        spec = host.newTabSpec("Tab Two");
        spec.setContent(R.id.tab2);
        spec.setIndicator("PLAYLISTS");
        host.addTab(spec);

        // Recolours the two tab titles on every switch: the current tab's title gets the highlight
        // colour and the other turns black. Widget children 0 and 1 match the order the tabs were
        // added, so this only holds for exactly two tabs.
        host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            public void onTabChanged(String tabId) {
                host.getCurrentTab();
                Log.i("***Selected Tab", "Im currently in tab with index::" + host.getCurrentTab());
                if(host.getCurrentTab() == 0){
                    TextView unselectedTitle = host.getTabWidget().getChildAt(1).findViewById(android.R.id.title); //Unselected Tabs
                    unselectedTitle.setTextColor(Color.BLACK);
                    TextView selectedTitle = host.getTabWidget().getChildAt(0).findViewById(android.R.id.title); //Selected Tab
                    selectedTitle.setTextColor(Color.parseColor("#FE4000"));
                }else{
                    TextView unselectedTitle = host.getTabWidget().getChildAt(0).findViewById(android.R.id.title); //Unselected Tabs
                    unselectedTitle.setTextColor(Color.BLACK);
                    TextView selectedTitle = host.getTabWidget().getChildAt(1).findViewById(android.R.id.title); //Selected Tab
                    selectedTitle.setTextColor(Color.parseColor("#FE4000"));
                }
            }
        });

        // Same colouring applied once at creation, because the change listener was attached after
        // the tabs were added and is not called for the tab that is already current.
        if(host.getCurrentTab() == 0){
            TextView unselectedTitle = host.getTabWidget().getChildAt(1).findViewById(android.R.id.title); //Unselected Tabs
            unselectedTitle.setTextColor(Color.BLACK);
            TextView selectedTitle = host.getTabWidget().getChildAt(0).findViewById(android.R.id.title); //Selected Tab
            selectedTitle.setTextColor(Color.parseColor("#FE4000"));
        }else{
            TextView unselectedTitle = host.getTabWidget().getChildAt(0).findViewById(android.R.id.title); //Unselected Tabs
            unselectedTitle.setTextColor(Color.BLACK);
            TextView selectedTitle = host.getTabWidget().getChildAt(1).findViewById(android.R.id.title); //Selected Tab
            selectedTitle.setTextColor(Color.parseColor("#FE4000"));
        }

        // Replaces the action bar content with a back button and the downloads title, then shows
        // the bar.
        showActionBarWithBackButton(R.string.library_downloads);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        return v;

    }


    @Override
    public void onResume() {
        super.onResume();
        // Build both tabs at once from the lists already held (empty on the first display), so the
        // ItemCreator rows and the blank rows appear before the load completes.
        updateUIOne();
        updateUITwo();

        Log.i("tracker", "Setting screen name: " + " Downloads");
        // getActivity() returns null once the fragment is detached; the screen view is reported to
        // the activity's Analytics tracker only while attached.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).mTracker.setScreenName("Image~" + " Downloads");
            ((MainActivity) getActivity()).mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            Log.i("***Selected Tab", "Im currently in tab with index::" + host.getCurrentTab());

        }

        // The database reads run off the UI thread through AsyncTask's shared executor. The
        // results are assigned to the fields from that thread, while the adapters are rebuilt only
        // inside runOnUiThread, because RecyclerView must be changed on the UI thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                List<Song> downloads = SongDatabase.getInstance(getActivity()).getSongDao().getAllSongs();
                for (Song each : downloads) {
                    Log.i(LOG_TAG, " downloaded song - " + each.getTitle() + "  " + each.getId());
                    // Every song stored in SongDatabase counts as downloaded, so each loaded Song
                    // is flagged before it is shown or played.
                    each.setDownloaded(true);
                }
                mDownloadedSongs = downloads;
                Log.i(LOG_TAG, "size of mDownloadedSongs: " + mDownloadedSongs.size());

                List<Playlist> downloadsPlaylist = PlaylistDatabase.getInstance(getActivity()).getPlaylistDao().getAllPlaylists();

                mDownloadedPlaylists = downloadsPlaylist;

                // Without this check, a load that finishes after the fragment has detached would
                // call runOnUiThread on a null activity.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUIOne();
                            updateUITwo();
                        }
                    });
                }
            }
        });


    }

    /**
     * Rebuilds the songs tab: the ItemCreator rows, then one DOWNLOADED_SONG_TYPE row per entry of
     * mDownloadedSongs in list order, then three blank rows. With two songs and three ItemCreator
     * rows the list has 8 rows and the songs sit at positions 3 and 4, which the click handlers
     * turn back into indices 0 and 1.
     */
    private void updateUIOne() {

        // Looked up again from v on each call, so the field points at the RecyclerView of the
        // layout inflated last.
        mRecyclerViewOne = v.findViewById(R.id.tab_one_recycler_view);
        ItemCreator itemCreator = ItemCreator.get(getActivity(), 0);
        // The item list is a new one on every call, so no song row from an earlier call is carried
        // over and the playlists tab keeps the list it was given.
        mItemList = itemCreator.getDownloadedSongs();

        for (Song eachSong : mDownloadedSongs) {
            Item downloadItem = new Item();
            downloadItem.setTitle(eachSong.getTitle());
            downloadItem.setSong(eachSong);
            downloadItem.setType(Item.DOWNLOADED_SONG_TYPE);
            mItemList.add(downloadItem);

        }

        // One Item instance is added three times, giving three blank rows at the end of the list
        // that all share the same reference.
        Item blankItem = new Item();
        blankItem.setType(Item.BLANK_TYPE);
        mItemList.add(blankItem);
        mItemList.add(blankItem);
        mItemList.add(blankItem);



        // The listener must be set before setAdapter below: each view holder copies the adapter's
        // listener when the RecyclerView creates it, and a holder created earlier would keep a
        // null reference.
        mLibraryAdapterOne = new LibraryAdapter(mItemList);
        mLibraryAdapterOne.setData(mItemList);
        mLibraryAdapterOne.setListener(new ClickListenerLibraryDownloads() {
            @Override
            public void onPlayAllClicked() {
                Log.i(LOG_TAG, "play all clicked");
                Log.i(LOG_TAG, "download size: "+ mDownloadedSongs.size());
                // When the row at position 3 (the first song) is laid out, clicking it runs
                // onSongClicked(3, image), which plays song 0 and hands over its artwork;
                // otherwise, as when that row is scrolled off screen, song 0 is started directly
                // without artwork.
                if(mDownloadedSongs != null && mDownloadedSongs.size()>0){
                    if (mRecyclerViewOne.findViewHolderForAdapterPosition(3) != null) {
                        mRecyclerViewOne.findViewHolderForAdapterPosition(3).itemView.performClick();
                    } else {
                        mCurrentSong = mDownloadedSongs.get(0);
                        ((MainActivity) getActivity()).setCurrentSong(mCurrentSong);
                        ((MainActivity) getActivity()).setCurrentSongList(mDownloadedSongs);
                        ((MainActivity) getActivity()).mCurrentPosition = 0;

                        // The event's Title is mCurrentSongListTitle, which is null until a song
                        // row has been clicked; HashMap accepts the null value.
                        Map<String,String> params = new HashMap<>();
                        String source = mCurrentSongListTitle;
                        params.put("Title", source);
                        EventHandler.logEvent(EventHandler.PLAYLIST_PLAY_ALL,params,getActivity());

                        ((MainActivity) getActivity()).showPopup(true);
                    }
                }
            }

            @Override
            public void onShuffleAllClicked(int position) {
                // shuffleSongs returns a new shuffled copy. The old list is replaced rather than
                // reordered, and the rows are rebuilt so the new order shows.
                mDownloadedSongs = shuffleSongs();
                updateUIOne();
            }

            @Override
            public void onSongClicked(int position, ImageView image) {
                Log.i(LOG_TAG, "you pressed position "+ position);
                // The check skips RecyclerView.NO_POSITION (-1), which getAdapterPosition returns
                // while the row has no position, for example during a rebuild.
                if (position >= 0) {
                    Log.i(LOG_TAG, "download item clicked yes no");
                    // Song rows start after three leading rows, so position 3 maps to index 0 and
                    // position 5 to index 2.
                    int songIndex = position - 3;
                    mCurrentSongListTitle = "Downloads";
                    mCurrentPosition = songIndex;
                    mCurrentSong = mDownloadedSongs.get(songIndex);
                    ((MainActivity) getActivity()).mCurrentSongListTitle = mCurrentSongListTitle;
                    ((MainActivity) getActivity()).mCurrentSongList = mDownloadedSongs;
                    ((MainActivity) getActivity()).mCurrentPosition = mCurrentPosition;
                    ((MainActivity) getActivity()).mCurrentSong = mCurrentSong;
                    ((MainActivity) getActivity()).currentSongOnExPlayer.onlyPersistentPlaylist = true;


                    // The bitmap is copied into MainActivity only when the row's ImageView has a
                    // drawable; otherwise MainActivity keeps whatever image it held before.
                    if (image != null) {
                        if ((BitmapDrawable) image.getDrawable() != null) {
                            mCurrentImage = ((BitmapDrawable) image.getDrawable()).getBitmap();
                            ((MainActivity) getActivity()).mCurrentImage = mCurrentImage;
                            Log.i(LOG_TAG, " one image here ");
                        } else {
                            Log.i(LOG_TAG, " no image drawable here ");
                        }
                    } else {
                        Log.i(LOG_TAG, " no image here ");
                    }

                    // The event source joins a prefix and the list title, giving "Playlists:
                    // Downloads" for these rows.
                    Map<String, String> eventParams = new HashMap<>();
                    eventParams.put("ID", String.valueOf(mCurrentSong.getID()));
                    String source = "Playlists: " + mCurrentSongListTitle;
                    eventParams.put("Source", source);
                    eventParams.put("Title", mCurrentSong.getTitle());
                    EventHandler.logEvent(EventHandler.SONG_PLAYED, eventParams, getActivity());
                    ((MainActivity) getActivity()).showPopup(true);
                }
            }

            @Override
            public void onMoreClicked(int position) {
                // The more button's row maps to its song the same way as a row click: position 4
                // gives index 1.
                Song downloadedSong = mDownloadedSongs.get(position - 3);

                // The handler hops to the UI thread, then starts a background reload of every song
                // and rebuilds this tab from it on the UI thread. The spinner is hidden straight
                // after the reload is scheduled, without waiting for it to finish.
                DownloadSongHandler downloadSongHandler = new DownloadSongHandler() {
                    @Override
                    public void updateAfterSongDownload(boolean foundSongStatus) {
                        //Update UI after download complete
                        if(getActivity()!= null) {
                            ((MainActivity) getActivity()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AsyncTask.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            List<Song> allSongs = SongDatabase.getInstance(getActivity()).getSongDao().getAllSongs();
                                            for (Song eachSong : allSongs) {
                                                Log.w(" downloaded song - ", " " + eachSong.getTitle() + "  " + eachSong.getId());
                                                eachSong.setDownloaded(true);
                                            }
                                            mDownloadedSongs = allSongs;
                                            // The screen may have been left while the load ran.
                                            if (getActivity() != null) {
                                                ((MainActivity) getActivity()).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        updateUIOne();
                                                    }
                                                });
                                            }

                                        }
                                    });

                                    // The spinner is only hidden when MainActivity reports it as
                                    // showing.
                                    if (((MainActivity) getActivity()).progressIndicatorIsShowing()) {
                                        ((MainActivity) getActivity()).hideProgressIndicatorSpinner();
                                    }
                                }
                            });
                        }
                    }
                };

                // The menu opens only while attached, since both the cast and the handler's later
                // work need the activity.
                if(getActivity()!=null) {
                    ((MainActivity) getActivity()).showMoreMenu(null, downloadedSong,"playlist",downloadSongHandler,null);

                }
            }

            @Override
            public void onPlaylistClicked(int position) {
                Log.i(LOG_TAG, "downloaded item clicked on play list");
                // Here the adapter position is used as the playlist index as it stands, with no
                // offset, so position 0 selects the first playlist.
                Playlist downloadedPlaylist = mDownloadedPlaylists.get(position);
                openPlaylistFragment(downloadedPlaylist);

            }

            @Override
            public void onEditClicked(int position) {

            }

            @Override
            public void onOther(int position) {

            }
        });
        mLibraryAdapterOne.mContext = getActivity();
        mRecyclerViewOne.setAdapter(mLibraryAdapterOne);
        // A new adapter and LinearLayoutManager replace the old ones on every call, so every row's
        // view holder is created again.
        mRecyclerViewOne.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Rebuilds the playlists tab the same way as updateUIOne: the ItemCreator rows, one
     * PLAYLIST_TYPE row per playlist in mDownloadedPlaylists, then three blank rows. With two
     * playlists they sit at positions 3 and 4, which this tab's onPlaylistClicked maps back to
     * indices 0 and 1.
     */
    private void updateUITwo() {
        mItemList = ItemCreator.get(getActivity(), 0).getDownloadedSongs();

        for (Playlist eachPlaylist : mDownloadedPlaylists) {
            Item downloadItem = new Item();
            downloadItem.setTitle(eachPlaylist.getTitle());
            downloadItem.setDestination("something");
            downloadItem.setPlaylist(eachPlaylist);
            downloadItem.setType(Item.PLAYLIST_TYPE);
            mItemList.add(downloadItem);

        }

        mRecyclerAdapterTwo = new RecyclerAdapter(new ClickListenerPlaylist() {
            @Override
            public void onPositionClicked(int position) {

            }

            @Override
            public void onPlaylistClicked(int position) {

            }

            @Override
            public void onSongClicked(int position, ImageView image) {

            }

            @Override
            public void onDownloadAllClicked(int position) {

            }

            @Override
            public void onPositionClicked(int position, ImageView button) {

            }

            @Override
            public void onDownloadClicked(int position) {
                Toast.makeText(getActivity(), "Download Started!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadClicked(int position, Button downloadButton) {

            }

            @Override
            public void onMoreClicked(int position, Button moreButton) {

            }

            @Override
            public void onOther(int position) {

            }
        });


        // As in the songs tab, one blank Item is added three times to end the list with three
        // blank rows.
        Item blankItem = new Item();
        blankItem.setType(Item.BLANK_TYPE);
        mItemList.add(blankItem);
        mItemList.add(blankItem);
        mItemList.add(blankItem);

        // setListener runs before setAdapter at the end of this method, so each holder created
        // there gets this listener.
        mLibraryAdapterTwo = new LibraryAdapter(mItemList);
        mLibraryAdapterTwo.setListener(new ClickListenerLibraryDownloads() {
            @Override
            public void onPlayAllClicked() {
                Log.i(LOG_TAG, "play all clicked");
                // Nothing is played unless more than three songs are downloaded; with four songs,
                // song 0 is started and the whole list becomes the current list.
                if(mDownloadedSongs.size()>3) {
                    System.out.println("   -----   -----   ----   ");
                    // The rows of this tab are playlists, so the downloaded songs are played from
                    // the first one.
                    mCurrentSong = mDownloadedSongs.get(0);
                    ((MainActivity) getActivity()).setCurrentSong(mCurrentSong);
                    ((MainActivity) getActivity()).setCurrentSongList(mDownloadedSongs);
                    ((MainActivity) getActivity()).mCurrentPosition = 0;

                    Map<String, String> params = new HashMap<>();
                    String source = mCurrentSongListTitle;
                    params.put("Title", source);
                    EventHandler.logEvent(EventHandler.SONG_PLAYED, params, getActivity());

                    ((MainActivity) getActivity()).showPopup(true);
                }
            }

            @Override
            public void onShuffleAllClicked(int position) {
                // Replaces the playlist list with a shuffled copy and rebuilds this tab so the
                // rows show the new order.
                mDownloadedPlaylists= shufflePlaylists();
                updateUITwo();
            }

            @Override
            public void onSongClicked(int position, ImageView image) {
                Log.i(LOG_TAG, "you pressed position "+ position);
                if (position >= 0) {
                    // Same mapping as the songs tab: position p plays mDownloadedSongs.get(p - 3).
                    // Besides the MainActivity fields, the player object currentSongOnExPlayer
                    // receives the list, title, index and song.
                    int songIndex = position - 3;
                    mCurrentSongListTitle = "Downloads";
                    mCurrentPosition = songIndex;
                    mCurrentSong = mDownloadedSongs.get(songIndex);
                    ((MainActivity) getActivity()).mCurrentSongListTitle = mCurrentSongListTitle;
                    ((MainActivity) getActivity()).mCurrentSongList = mDownloadedSongs;
                    ((MainActivity) getActivity()).mCurrentPosition = mCurrentPosition;
                    ((MainActivity) getActivity()).mCurrentSong = mCurrentSong;
                    ((MainActivity) getActivity()).currentSongOnExPlayer.mCurrentPlaylistTitle = mCurrentSongListTitle;
                    ((MainActivity) getActivity()).currentSongOnExPlayer.mCurrentSongPlaylist = mDownloadedSongs;
                    ((MainActivity) getActivity()).currentSongOnExPlayer.mCurrentPlaylistPosition = mCurrentPosition;

                    ((MainActivity) getActivity()).currentSongOnExPlayer.setCurrentSong(mCurrentSong);

                    // Artwork is handed on only when the row image has a drawable, as in the songs
                    // tab.
                    if (image != null) {
                        if ((BitmapDrawable) image.getDrawable() != null) {
                            mCurrentImage = ((BitmapDrawable) image.getDrawable()).getBitmap();
                            ((MainActivity) getActivity()).mCurrentImage = mCurrentImage;
                            System.out.println(" one image here ");
                        } else {
                            System.out.println(" no image drawable here ");
                        }
                    } else {
                        System.out.println(" no image here ");
                    }

                    Map<String, String> eventParams = new HashMap<>();
                    eventParams.put("ID", String.valueOf(mCurrentSong.getID()));
                    String source = "Playlists: " + mCurrentSongListTitle;
                    eventParams.put("Source", source);
                    eventParams.put("Title", mCurrentSong.getTitle());
                    EventHandler.logEvent(EventHandler.SONG_PLAYED, eventParams, getActivity());
                    ((MainActivity) getActivity()).showPopup(true);
                }
            }

            @Override
            public void onMoreClicked(int position) {
                // The song is chosen by the same p - 3 rule from mDownloadedSongs; the playlists
                // are then reloaded in the background and this tab is rebuilt on the UI thread
                // while the menu opens.
                Song downloadedSong = mDownloadedSongs.get(position - 3);

                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<Playlist> downloadsPlaylist = PlaylistDatabase.getInstance(getActivity()).getPlaylistDao().getAllPlaylists();
                        mDownloadedPlaylists = downloadsPlaylist;
                        // The screen may have been left while the load ran.
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateUITwo();
                                }
                            });
                        }
                    }
                });
                // Unlike the songs tab's handler, this one rebuilds the songs tab directly from
                // the current mDownloadedSongs without reloading it, and hides the spinner without
                // checking whether it shows.
                DownloadSongHandler downloadSongHandler = new DownloadSongHandler() {
                    @Override
                    public void updateAfterSongDownload(boolean foundSongStatus) {
                        //Update UI after download complete
                        if(getActivity()!= null) {
                            updateUIOne();
                            ((MainActivity) getActivity()).hideProgressIndicatorSpinner();
                        }
                    }
                };
                if(getActivity()!=null) {
                    ((MainActivity) getActivity()).showMoreMenu(null, downloadedSong,"playlist",downloadSongHandler,null);

                }

            }

            @Override
            public void onPlaylistClicked(int position) {
                Log.i(LOG_TAG, "Play download list clicked");
                // Playlist rows follow three leading rows: position 3 opens playlist 0 and
                // position 4 opens playlist 1.
                Playlist downloadedPlaylist = mDownloadedPlaylists.get(position - 3);

                openPlaylistFragment(downloadedPlaylist);
            }

            @Override
            public void onEditClicked(int position) {

            }

            @Override
            public void onOther(int position) {

            }
        });


        // The context, the list and the listener are all in place before the adapter is attached
        // and a fresh layout manager installed.
        mLibraryAdapterTwo.mContext = getActivity();
        mLibraryAdapterTwo.setData(mItemList);
        mRecyclerViewTwo.setAdapter(mLibraryAdapterTwo);
        mRecyclerViewTwo.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    // create action bar
    private void showActionBarWithBackButton(int title){
        // Get a reference to the LayoutInflator service
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // getSystemService can return null; the custom bar is then skipped entirely and the action
        // bar keeps its current content.
        if(inflater != null) {

            // Specify that the action bar will display in ‘custom’ mode
            // (overriding the default configuration)

            // set the back button

            View customActionBarView = inflater.inflate(
                    R.layout.custom_action_bar,
                    null);
            Button button = customActionBarView.findViewById(R.id.custom_button);
            button.setBackgroundResource(R.drawable.ic_up_button);
            button.setText(R.string.back);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The back button pops the fragment back stack only while the fragment is
                    // attached and visible, so a tap arriving after it has left the screen does
                    // nothing.
                    if(getActivity() != null) {
                        if(isVisible()) {
                            getActivity().getFragmentManager().popBackStack();
                        }
                    }
                }
            });

            TextView titleTextView = customActionBarView.findViewById(R.id.custom_text);
            // title is a string resource id, so setText(int) looks the text up in resources.
            titleTextView.setText(title);

            // Apply the custom view
            // Get a reference to the activity’s ActionBar
            ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();

            // Home, the up arrow and the default title are turned off and the custom view turned
            // on, so the inflated back button and title fill the bar.
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(customActionBarView);
        }

    }

    // pop the back stack when home is pressed
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home pops one back-stack entry when there is one and reports the item as handled either
        // way; other items go to the superclass.
        switch(item.getItemId()){
            case android.R.id.home:
                FragmentManager fm = getFragmentManager();
                if(fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Adapter over a list of Item rows whose view type is the Item's type number. The listener it
     * holds is passed to each holder at creation; holders keep it in a WeakReference and cast it
     * to ClickListenerLibraryDownloads, so a listener used with types 2, 8, 9, 10 or 11 must
     * implement that interface. The adapter's own field keeps a strong reference, so the weak
     * references stay valid while the adapter is in use.
     */
    private class LibraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int total_types;
        private List<Item> mSettings;
        Context mContext;
        private ClickListener listener;

        public LibraryAdapter(ClickListener listener) {
            this.listener = listener;
        }

        public LibraryAdapter(List<Item> items, ClickListener listener) {
            mSettings = items;
            total_types = mSettings.size();
            this.listener = listener;
        }

        /**
         * Leaves the listener null, so setListener has to run before the RecyclerView creates any
         * holder.
         */
        public LibraryAdapter(List<Item> items) {
            mSettings = items;
            total_types = mSettings.size();
        }

        public LibraryAdapter(List<Item> items, Context context) {
            mSettings = items;
            mContext = context;
            total_types = mSettings.size();
        }

        /**
         * Replaces the rows without notifying the RecyclerView; both callers here call it before
         * the adapter is attached, where no notification is needed.
         */
        public void setData(List<Item> items) {
            mSettings = items;
            total_types = mSettings.size();
        }

        public void setListener(ClickListener listener) {
            this.listener = listener;
        }


        // Create new views (invoked by the layout manager)
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            // create a new view
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Types not listed below (3, 4, 6, 7 and the -1 from getItemViewType) leave holder
            // null, so the item lists may only use the listed types.
            RecyclerView.ViewHolder holder = null;

            // inflate the layout according to the view type
            switch (viewType) {
                case 0:
                    View libraryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_library, parent, false);
                    holder = new LibraryViewHolder(libraryView);
                    break;
                case 1:
                    View sectionTitleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_playlist_title, parent, false);
                    holder = new SectionTitleViewHolder(sectionTitleView);
                    break;
                case 2:
                    View playlistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_playlist, parent, false);
                    holder = new PlaylistViewHolder(playlistView, listener);
                    break;
                case 5:
                    View emptyView = inflater.inflate(R.layout.list_item_settings_blank, parent, false);
                    holder = new BlankViewHolder(emptyView);
                    break;

                // Types 8 to 11 are the play-all, shuffle, edit and downloaded-song rows; they and
                // type 2 are given the listener.
                case 8:
                    View playAllButton = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_downloads_play_all, parent, false);
                    holder = new PlayAllViewHolder(playAllButton, listener);
                    break;

                case 9:
                    View shuffleAllButton = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_downloads_shuffle_all, parent, false);
                    holder = new ShuffleViewHolder(shuffleAllButton, listener);
                    break;

                case 10:
                    View editButton = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_downloads_edit, parent, false);
                    holder = new EditViewHolder(editButton, listener);
                    break;

                case 11:
                    View downloadView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_downloads_song, parent, false);
                    holder = new DownloadedSongViewHolder(downloadView, listener);
                    break;
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // Type numbers 0 to 11 pass through unchanged as view types; any other number becomes
            // -1.
            switch (mSettings.get(position).getType()) {
                case 0:
                    return 0;
                case 1:
                    return 1;
                case 2:
                    return 2;
                case 3:
                    return 3;
                case 4:
                    return 4;
                case 5:
                    return 5;
                case 6:
                    return 6;
                case 7:
                    return 7;
                case 8:
                    return 8;
                case 9:
                    return 9;
                case 10:
                    return 10;
                case 11:
                    return 11;
            }
            return -1;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            final Item item = mSettings.get(position);

            // Only types 0, 1, 2 and 11 bind data; button and blank rows show their layout as
            // inflated.
            if (item != null) {
                switch (item.getType()) {
                    case 0:
                        LibraryViewHolder hrHolder = (LibraryViewHolder) holder;
                        hrHolder.mTitleTextView.setText(item.getTitle());
                        hrHolder.mLeftImage.setBackgroundResource(item.getBackgroundResource());
                        break;
                    case 1:
                        ((SectionTitleViewHolder) holder).mTitleTextView.setText(item.getTitle());

                        break;
                    case 2:
                        PlaylistViewHolder playlistViewHolder = (PlaylistViewHolder) holder;
                        playlistViewHolder.mTitleTextView.setText(item.getTitle());
                        // The followers text is the count with a fixed suffix, so a count of 12
                        // shows as "12 FOLLOWERS".
                        playlistViewHolder.mFollowersTextView.setText(item.getPlaylist().getCountFollowers() + " FOLLOWERS");
                        // Picasso loads the image in the background, showing the placeholder until
                        // it arrives; any exception raised while setting up the request is printed
                        // and the row is still shown with its title.
                        try {
                            Picasso.get()
                                    .load(item.getPlaylist().getImageURL())
                                    .placeholder(R.drawable.album_placeholder)
                                    .into(((PlaylistViewHolder) holder).mLeftImage);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        break;
                    case 11:
                        DownloadedSongViewHolder downloadSongHolder = (DownloadedSongViewHolder) holder;
                        downloadSongHolder.mTitleTextView.setText(item.getTitle());
                        try {
                            Picasso.get()
                                    .load(item.getSong().getImageURL())
                                    .placeholder(R.drawable.album_placeholder)
                                    .into(((DownloadedSongViewHolder) holder).mLeftImage);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        break;
                }
            }
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Counts the current list directly, the three blank rows included.
            return mSettings.size();
        }

        /**
         * Holder for blank rows; it sets no click listener and nothing is bound to it.
         */
        private class BlankViewHolder extends RecyclerView.ViewHolder {
            private TextView mDateTextView;
            private Item mItem;
            private TextView mTitleTextView;

            public BlankViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Row holder that reports a tap anywhere on the row as onPlaylistClicked with its adapter
         * position.
         */
        private class DownloadedPlaylistHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private Item mItem;
            private WeakReference<ClickListener> listenerRef;
            private TextView mTitleTextView;
            private ImageView mLeftImage;
            private TextView mFollowersTextView;

            public DownloadedPlaylistHolder(View itemView, ClickListener listener) {
                super(itemView);
                itemView.setOnClickListener(this);
                listenerRef = new WeakReference<ClickListener>(listener);
                mTitleTextView = itemView.findViewById(R.id.list_item_download_all_title);
                mLeftImage = itemView.findViewById(R.id.list_item_picture);
                mFollowersTextView = itemView.findViewById(R.id.list_item_followers);
            }

            @Override
            public void onClick(View v) {
                listenerRef.get().onPlaylistClicked(getAdapterPosition());
            }
        }

        /**
         * Holder for type 0 rows: a title and a left image whose background resource comes from
         * the Item.
         */
        public class LibraryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView mTitleTextView;
            ImageView mLeftImage;

            public LibraryViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                mTitleTextView = itemView.findViewById(R.id.list_item_download_all_title);
                mLeftImage = itemView.findViewById(R.id.library_leftImage);
            }

            @Override
            public void onClick(View v) {
                getLayoutPosition();
            }

            public void bind(Item item) {
            }
        }

        /**
         * Holder for type 1 section title rows; only the title text is bound.
         */
        public class SectionTitleViewHolder extends RecyclerView.ViewHolder {
            TextView mTitleTextView;
            ImageView leftImage;


            public SectionTitleViewHolder(View itemView) {
                super(itemView);
                mTitleTextView = itemView.findViewById(R.id.list_item_download_all_title);

            }

        }

        /**
         * Holder for type 2 playlist rows; a tap anywhere on the row reports onPlaylistClicked
         * with the adapter position, which the tab's listener turns into a playlist index.
         */
        public class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView mTitleTextView;
            ImageView mLeftImage;
            private TextView mFollowersTextView;
            private WeakReference<ClickListener> listenerRef;

            public PlaylistViewHolder(View itemView, ClickListener listener) {
                super(itemView);
                itemView.setOnClickListener(this);
                mTitleTextView = itemView.findViewById(R.id.list_item_download_all_title);
                mLeftImage = itemView.findViewById(R.id.list_item_picture);
                mFollowersTextView = itemView.findViewById(R.id.list_item_followers);

                listenerRef = new WeakReference<ClickListener>(listener);
            }

            @Override
            public void onClick(View v) {
                ((ClickListenerLibraryDownloads) listenerRef.get()).onPlaylistClicked(getAdapterPosition());

            }

        }

        /**
         * Holder for type 11 song rows. The row and its more button share one OnClickListener and
         * the clicked view's id tells them apart: the more button reports onMoreClicked, any other
         * tap reports onSongClicked with the row's image.
         */
        public class DownloadedSongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView mTitleTextView;
            private ImageView mLeftImage;
            private Button mMoreButton;
            private Item mItem;
            private WeakReference<ClickListener> listenerRef;

            public DownloadedSongViewHolder(View itemView, ClickListener listener) {
                super(itemView);
                itemView.setOnClickListener(this);
                mTitleTextView = itemView.findViewById(R.id.list_item_download_all_title);
                mLeftImage = itemView.findViewById(R.id.list_item_picture);
                mMoreButton = itemView.findViewById(R.id.onesong_more_button);

                this.listenerRef = new WeakReference<ClickListener>(listener);

                mMoreButton.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                Log.i(LOG_TAG, "download view clicked");
                if (v.getId() == mMoreButton.getId()) {
                    ((ClickListenerLibraryDownloads) listenerRef.get()).onMoreClicked(getAdapterPosition());
                } else{
                    Log.i(LOG_TAG, "Download clicked from adapter");
                    ((ClickListenerLibraryDownloads) listenerRef.get()).onSongClicked(getAdapterPosition(), mLeftImage);
                }
            }
        }


        /**
         * Holder for the play-all row; only the button listens, so taps elsewhere on the row do
         * nothing.
         */
        public class PlayAllViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private Button mPlayallButton;
            private WeakReference<ClickListener> listenerRef;

            public PlayAllViewHolder(View itemView, ClickListener listener) {
                super(itemView);
                mPlayallButton = itemView.findViewById(R.id.play_all_button);
                this.listenerRef = new WeakReference<ClickListener>(listener);
                mPlayallButton.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                Log.i(LOG_TAG,"LibraryDownloadsFragment clicked play all");
                if (v.getId() == mPlayallButton.getId()) {
                    ((ClickListenerLibraryDownloads) listenerRef.get()).onPlayAllClicked();
                }

            }
        }

        /**
         * Holder for the shuffle row, where the whole row is the tap target.
         */
        public class ShuffleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private WeakReference<ClickListener> listenerRef;

            public ShuffleViewHolder(View itemView, ClickListener listener) {
                super(itemView);
                itemView.setOnClickListener(this);
                listenerRef = new WeakReference<ClickListener>(listener);
            }

            @Override
            public void onClick(View v) {
                ((ClickListenerLibraryDownloads) listenerRef.get()).onShuffleAllClicked(getAdapterPosition());
            }
        }

        /**
         * Holder for the edit row; taps reach onEditClicked, which both tabs leave empty.
         */
        public class EditViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private WeakReference<ClickListener> listenerRef;

            public EditViewHolder(View itemView, ClickListener listener) {
                super(itemView);
                itemView.setOnClickListener(this);
                listenerRef = new WeakReference<ClickListener>(listener);
            }

            @Override
            public void onClick(View v) {
                ((ClickListenerLibraryDownloads) listenerRef.get()).onEditClicked(getAdapterPosition());
            }
        }



    }

    /**
     * Returns a shuffled copy of mDownloadedSongs while the field keeps its old order; null yields
     * an empty list. For [A, B, C] the result might be [C, A, B].
     */
    public List<Song> shuffleSongs(){
        List<Song> shuffledList = new ArrayList<>();

        if (mDownloadedSongs != null) {
            shuffledList.addAll(mDownloadedSongs);
        }
        Collections.shuffle(shuffledList);
        return shuffledList;
    }

    /**
     * Works like shuffleSongs, for the playlist list.
     */
    public List<Playlist> shufflePlaylists(){
        List<Playlist> shuffledList = new ArrayList<>();

        if (mDownloadedPlaylists != null) {
            shuffledList.addAll(mDownloadedPlaylists);
        }
        Collections.shuffle(shuffledList);
        return shuffledList;
    }

    /**
     * Opens the playlist in a PlaylistFragment that replaces this one in R.id.container. The flags
     * tell it not to load the playlist again and to use downloaded songs; adding the transaction
     * to the back stack lets back return here, where onResume reloads both lists.
     */
    public void openPlaylistFragment(Playlist playlist){
        PlaylistFragment detailFragment = new PlaylistFragment();
        Bundle args = new Bundle();
        args.putParcelable("playlist", playlist);
        args.putBoolean("showBarOnClose", true);
        args.putBoolean("needToLoadPlaylist", false);
        args.putBoolean("getDownloadedSongs", true);
        detailFragment.setArguments(args);
        fm = this.getFragmentManager();
        fm.beginTransaction().replace(R.id.container, detailFragment).addToBackStack("LibraryDownloadsFragment").commit();
    }

    /**
     * Drops the interaction listener reference when the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback contract for an activity hosting this fragment; it passes a Uri.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
