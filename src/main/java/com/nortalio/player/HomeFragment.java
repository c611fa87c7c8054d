/*
 * Builds the home screen as four horizontal rows: essentials (songs, then playlists), featured
 * playlists, new music and hot tracks. Each row shows eight placeholder items until ItemCreator
 * supplies data. The host activity must implement HomeInterface and be a MainActivity, and it
 * drives loading. onCreateView reports readiness, then homeFragmentIsReady either redraws cached
 * lists or asks the host to parse a stored home JSON or fetch a new screen, and showHomeContent
 * then fills the rows. Song taps copy the chosen list and position into MainActivity fields and
 * open its popup, while playlist taps and the see-all buttons go back through HomeInterface. The
 * user IDs of the first four placeholder songs gate clicks on each row.
 */
package com.nortalio.player;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends Fragment {
    private final String LOG_TAG = HomeFragment.class.getSimpleName();
    PublisherAdView adView;
    View rootView;
    /**
     * Obtained in onCreate with ItemCreator.get(mContext, 0). It supplies every row's data in
     * updateHomeScreenUI and holds the downloaded flag that onResume checks.
     */
    ItemCreator itemCreator;
    /**
     * Of these, only homeScreenJson is set here: homeFragmentIsReady stores the home JSON loaded
     * from the activity in it.
     */
    JSONObject homePlaylistsJson, homeFavoritesJson, homeScreenJson;
    Handler mHandler;
    private LinearLayout mHomeLayout;
    private Context mContext;
    private ImageView mAddView;
    private TextView homeTitle;
    private RecyclerView recyclerView, recyclerViewOne, recyclerViewTwo, recyclerViewThree;
    private Button mSeeMoreOne, mSeeMoreTwo, mSeeMoreThree;
    private RecyclerAdapter recyclerAdapter, recyclerAdapterOne,recyclerAdapterTwo,recyclerAdapterThree;
    /**
     * Refreshed from itemCreator on each updateHomeScreenUI. A tapped row's list is handed to
     * MainActivity as the same list object, not a new list.
     */
    List<Song> mHotTracksSongs;
    List<Song> mNewMusicSongs;
    List<Song> mEssentialSongs;
    List<Playlist> mFeaturedPlaylists;
    List<Playlist> mEssentialPlaylists;
    /**
     * The mCurrent fields record the last song tap in a row, and each tap writes them to the
     * same-named MainActivity fields before calling showPopup.
     */
    List<Song> mCurrentSongList;
    int mCurrentPosition;
    Song mCurrentSong;
    String mCurrentSongListTitle;
    Bitmap mCurrentImage;
    private HomeInterface homeInterface;
    /**
     * mLastClickTime is one debounce clock shared by essential and featured playlist taps.
     * mLastHomeScreenDownloadTime is the elapsedRealtime of the last showHomeContent(true) and
     * stays 0 until then; onResume compares against it.
     */
    private long mLastClickTime = 0, mLastHomeScreenDownloadTime = 0;
    ActionBar actionBar;

    // Placeholder songs; the user ID of the first four marks ("T") whether the matching row holds real data
    private final List<Song> defaultSongs = new ArrayList<Song>() {{
        add(new Song(0, "", "", "", "0", 0, "", "", ""));
        add(new Song(0, "", "", "", "0", 0, "", "", ""));
        add(new Song(0, "", "", "", "0", 0, "", "", ""));
        add(new Song(0, "", "", "", "0", 0, "", "", ""));
        add(new Song(0, "", "", "", "0", 0, "", "", ""));
        add(new Song(0, "", "", "", "0", 0, "", "", ""));
        add(new Song(0, "", "", "", "0", 0, "", "", ""));
        add(new Song(0, "", "", "", "0", 0, "", "", ""));
    }};


    /**
     * Callbacks the host activity must provide. onAttach fails with ClassCastException otherwise,
     * and every open* helper below calls through it without a null check.
     */
    public interface HomeInterface {
        void isHomeFragmentReady(boolean initialize);
        void getNewHomeScreen(List<Song> essentialSongs);
        void getHomeParseJson(JSONObject jsonObject);
        void openPlaylistFragmentFromHomeFragment(Playlist playlist, boolean fromEssentials);
        void openPlaylistEssentialFragmentFromHomeFragment(Playlist playlist);
        void openFeaturedPlaylistFragmentFromHomeFragment(List<Playlist> playlists);
        void openNewOrHotFragmentFromHomeFragment(int listType, ArrayList<Song> songs);
        void openFilterFromHomeFragment();
        void openSharePlaylistFragmentFromHomeFragment(Playlist playlist);
        void openOfflineFragmentFromHomeFragment();
        void stopLoadingIfShowing(boolean state);

    }

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is taken here and refilled from getActivity in onCreateView or
        // showHomeContent if still null. Other code casts it to MainActivity.
        mContext = getActivity();
        itemCreator = ItemCreator.get(mContext, 0);
        // Needed so this fragment receives onOptionsItemSelected calls, such as the action_filter
        // item handled below.
        setHasOptionsMenu(true);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(LOG_TAG, "null attach: " + (activity == null));

        try {
            // A host that does not implement the interface is rejected at once, with a message
            // naming the activity, instead of failing on the first callback.
            homeInterface = (HomeInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " implement HomeInterface in MainActivity");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on every hide and show change, not only when shown, and re-shows the action bar if
        // the host has one.
        if (getActivity() != null && ((MainActivity) getActivity()).getSupportActionBar() != null)
            ((MainActivity) getActivity()).getSupportActionBar().show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // The action bar is shown inside the same guard. Any exception here, such as a null
            // action bar, is printed and ignored.
            if (getActivity() != null && ((MainActivity) getActivity()).mBottomNavigationView != null) {
                ((MainActivity) getActivity()).getSupportActionBar().show();
                ((MainActivity) getActivity()).mBottomNavigationView.setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.i(LOG_TAG, "onCreateView");

        // The view tree is inflated only on the first call and reused afterwards. The adapters and
        // placeholder lists below are still rebuilt on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
        }
        if (mContext == null) {
            mContext = getActivity();
        }

        mHomeLayout = rootView.findViewById(R.id.home_content_view);
        homeTitle = rootView.findViewById(R.id.home_trending_title_text);
        mSeeMoreOne = rootView.findViewById(R.id.home_see_all_one);
        mSeeMoreTwo = rootView.findViewById(R.id.home_see_all_two);
        mSeeMoreThree = rootView.findViewById(R.id.home_see_all_three);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerViewOne = rootView.findViewById(R.id.recyclerViewOne);
        recyclerViewTwo = rootView.findViewById(R.id.recyclerViewTwo);
        recyclerViewThree = rootView.findViewById(R.id.recyclerViewThree);
        // Each row scrolls sideways.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewOne.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewTwo.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewThree.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        // Four placeholder lists, one per row, all built from the same eight defaultSongs entries.
        final List<Item> regularItems = new ArrayList<>();
        List<Item> navItems = new ArrayList<>();
        List<Item> offlineItems = new ArrayList<>();
        List<Item> dummyItems = new ArrayList<>();

        // Clearing the four gate IDs disables clicks on every row until updateHomeScreenUI has
        // filled that row and set its ID back to "T".
        defaultSongs.get(0).setUserID("");
        defaultSongs.get(1).setUserID("");
        defaultSongs.get(2).setUserID("");
        defaultSongs.get(3).setUserID("");
        for (Song song : defaultSongs) {
            // One Item object per song goes into all four lists, so each list holds the same
            // instance, whose type ends as the last one set, HOME_SCREEN_FEATURED_PLAYLIST.
            Item item = new Item();
            item.setSong(song);
            item.setTitle(song.getTitle());
            item.setPicture(song.getImageURL());
            item.setType(Item.HOME_SCREEN_ESSENTIAL_SONG);
            regularItems.add(item);
            item.setType(Item.HOME_SCREEN_SONG);
            navItems.add(item);
            offlineItems.add(item);
            item.setType(Item.HOME_SCREEN_FEATURED_PLAYLIST);
            dummyItems.add(item);

        }

        // Adapter for the essentials row, which mixes songs and playlists, so both the playlist
        // and song callbacks are handled.
        recyclerAdapter = new RecyclerAdapter(new ClickListener() {

            @Override
            public void onPlaylistClicked(int position) {

                try {
                    // Gate index 0 belongs to the essentials row; until it reads "T" (any case)
                    // the tap is ignored.
                    if (defaultSongs.get(0).getUserID().equalsIgnoreCase("t")) {
                        // Taps within 1000 ms of the last accepted playlist tap on this row or the
                        // featured row are dropped; an accepted tap resets the clock.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        Playlist currentPlaylist = null;
                        // Playlists follow the essential songs in this row
                        int playlistPos = position - mEssentialSongs.size();
                        if (playlistPos >= 0) {
                            currentPlaylist = mEssentialPlaylists.get(playlistPos);
                        }
                        if (currentPlaylist != null) {
                            openPlaylistEssentialFragment(currentPlaylist);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onOther(int position) {

            }

            @Override
            public void onSongClicked(int pos, ImageView albumImage) {
                try {
                    // Song taps need the essentials gate set and a non-empty list. A position at
                    // or past the list size throws in get and is caught below.
                    if (defaultSongs.get(0).getUserID().equalsIgnoreCase("t")) {
                        if (mEssentialSongs != null && mEssentialSongs.size() > 0) {
                            if (pos >= 0) {
                                mCurrentSongListTitle = "Essentials";
                                mCurrentPosition = pos;
                                mCurrentSong = mEssentialSongs.get(pos);
                                ((MainActivity) getActivity()).mCurrentSongListTitle = mCurrentSongListTitle;
                                ((MainActivity) getActivity()).mCurrentSongList = mEssentialSongs;
                                ((MainActivity) getActivity()).mCurrentPosition = mCurrentPosition;
                                ((MainActivity) getActivity()).mCurrentSong = mCurrentSong;
                                ((MainActivity) getActivity()).currentSongOnExPlayer.onlyPersistentPlaylist = false;
                                if (albumImage != null) {
                                    // The image must be a BitmapDrawable, or the cast throws,
                                    // which the surrounding catch absorbs here. With no view or
                                    // drawable, MainActivity keeps whatever image it already had.
                                    BitmapDrawable drawable = (BitmapDrawable) albumImage.getDrawable();
                                    if (drawable != null) {
                                        mCurrentImage = drawable.getBitmap();
                                        ((MainActivity) getActivity()).mCurrentImage = mCurrentImage;
                                        System.out.println(" one image here ");
                                    } else {
                                        System.out.println(" no image drawable here ");
                                    }
                                } else {
                                    System.out.println(" no image here ");
                                }
                                ((MainActivity) getActivity()).showPopup(true);

                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

        // Adapter for the featured playlists row, gated by index 1. Only playlist taps act, and
        // the tap position indexes mFeaturedPlaylists directly.
        recyclerAdapterOne = new RecyclerAdapter(new ClickListener() {

            @Override
            public void onPlaylistClicked(int position) {
                if (defaultSongs.get(1).getUserID().equalsIgnoreCase("t")) {
                    if (mFeaturedPlaylists != null && mFeaturedPlaylists.size() > 0) {
                        // Same shared 1000 ms debounce as the essentials playlist taps.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        Playlist currentPlaylist = null;
                        if (mFeaturedPlaylists != null && mFeaturedPlaylists.size() > 0) {
                            // The row shows at most the first eight playlists, so a valid position
                            // is always within the list. There is no try here, so a bad index
                            // would propagate.
                            currentPlaylist = mFeaturedPlaylists.get(position);

                        }
                        if (currentPlaylist != null) {
                            openPlaylistFragment(currentPlaylist);
                        }
                    }
                }
            }

            @Override
            public void onOther(int position) {
            }

            @Override
            public void onSongClicked(int position, ImageView albumImage) {
            }

        });

        // Adapter for the new music row, gated by index 2. Only song taps act, with the same
        // MainActivity hand-off as essentials but without a surrounding try.
        recyclerAdapterTwo = new RecyclerAdapter(new ClickListener() {

            @Override
            public void onPlaylistClicked(int position) {
            }

            @Override
            public void onOther(int position) {
            }

            @Override
            public void onSongClicked(int pos, ImageView albumImage) {
                // The row counts as filled only after updateHomeScreenUI sets gate index 2 to "T".
                if (defaultSongs.get(2).getUserID().equalsIgnoreCase("t")) {
                    if (mNewMusicSongs != null && mNewMusicSongs.size() > 0) {
                        if (pos >= 0) {
                            mCurrentSongListTitle = "New Music";
                            mCurrentPosition = pos;
                            mCurrentSong = mNewMusicSongs.get(pos);
                            ((MainActivity) getActivity()).mCurrentSongListTitle = mCurrentSongListTitle;
                            ((MainActivity) getActivity()).mCurrentSongList = mNewMusicSongs;
                            ((MainActivity) getActivity()).mCurrentPosition = mCurrentPosition;
                            ((MainActivity) getActivity()).mCurrentSong = mCurrentSong;
                            ((MainActivity) getActivity()).currentSongOnExPlayer.onlyPersistentPlaylist = false;
                            if (albumImage != null) {
                                BitmapDrawable drawable = (BitmapDrawable) albumImage.getDrawable();
                                if (drawable != null) {
                                    mCurrentImage = drawable.getBitmap();
                                    ((MainActivity) getActivity()).mCurrentImage = mCurrentImage;
                                    System.out.println(" one image here ");
                                } else {
                                    System.out.println(" no image drawable here ");
                                }
                            } else {
                                System.out.println(" no image here ");
                            }
                            ((MainActivity) getActivity()).showPopup(true);

                        }
                    }
                }
            }

        });

        // Adapter for the hot tracks row, gated by index 3, mirroring the new music handler.
        recyclerAdapterThree = new RecyclerAdapter(new ClickListener() {

            @Override
            public void onPlaylistClicked(int position) {
            }

            @Override
            public void onOther(int position) {
            }

            @Override
            public void onSongClicked(int pos, ImageView albumImage) {
                if (defaultSongs.get(3).getUserID().equalsIgnoreCase("t")) {
                    if (mHotTracksSongs != null && mHotTracksSongs.size() > 0) {
                        if (pos >= 0) {
                            mCurrentSongListTitle = "Hot Tracks";
                            mCurrentPosition = pos;
                            mCurrentSong = mHotTracksSongs.get(pos);
                            ((MainActivity) getActivity()).mCurrentSongListTitle = mCurrentSongListTitle;
                            ((MainActivity) getActivity()).mCurrentSongList = mHotTracksSongs;
                            ((MainActivity) getActivity()).mCurrentPosition = mCurrentPosition;
                            ((MainActivity) getActivity()).mCurrentSong = mCurrentSong;
                            ((MainActivity) getActivity()).currentSongOnExPlayer.onlyPersistentPlaylist = false;
                            if (albumImage != null) {
                                BitmapDrawable drawable = (BitmapDrawable) albumImage.getDrawable();
                                if (drawable != null) {
                                    mCurrentImage = drawable.getBitmap();
                                    ((MainActivity) getActivity()).mCurrentImage = mCurrentImage;
                                    System.out.println(" one image here ");
                                } else {
                                    System.out.println(" no image drawable here ");
                                }
                            } else {
                                System.out.println(" no image here ");
                            }
                            ((MainActivity) getActivity()).showPopup(true);

                        }
                    }
                }
            }
        });


        // Until real data arrives, each row shows the eight placeholders, whose clicks the cleared
        // gates suppress.
        recyclerAdapter.setData(regularItems);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapterOne.setData(dummyItems);
        recyclerViewOne.setAdapter(recyclerAdapterOne);

        recyclerAdapterTwo.setData(navItems);
        recyclerViewTwo.setAdapter(recyclerAdapterTwo);
        recyclerAdapterThree.setData(offlineItems);
        recyclerViewThree.setAdapter(recyclerAdapterThree);




        // seeAllClicked fires these same listeners through performClick, so deep links and taps
        // share one path.
        mSeeMoreOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeaturedPlaylistFragment();
            }
        });

        mSeeMoreTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // List type 0 goes with new music and 1 with hot tracks in
               // openNewOrHotFragmentFromHomeFragment.
               openNewFragment(0);
            }
        });
        mSeeMoreThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHotFragment(1);
            }
        });

        // A non-empty trendingDetailString in default preferences replaces the layout's trending
        // title. An empty or missing value keeps the layout text.
        String titleString = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("trendingDetailString", "");
        if (!titleString.isEmpty()) {
            homeTitle.setText(titleString);
        }

        if (homeInterface != null) {
            // The host is told the views exist. It receives false if no context could be obtained.
            homeInterface.isHomeFragmentReady((mContext != null));
        }

        return rootView;
    }

    /**
     * Entry point the host calls once views are ready. It does nothing without a context.
     * Otherwise it picks how to obtain data, then shows the bottom navigation and stops the loader
     * after a short delay, and sets the custom action bar.
     */
    public void homeFragmentIsReady() {

        if (mContext != null) {
            if (((MainActivity) mContext).getSupportActionBar() != null)
                ((MainActivity) mContext).getSupportActionBar().show();


            // If essentials are already loaded, the rows are redrawn from itemCreator at once. If
            // not, the host gets either a stored home JSON to parse or a request for a fresh
            // screen.
            if ((mEssentialSongs != null && mEssentialSongs.size() > 0)) {
                Log.i(LOG_TAG, "Update home screen now from essential already has size more than 0");
                showHomeContent(true);
            } else {
                homeScreenJson = ((MainActivity) mContext).loadHomeScreenJsonObject();
                if (homeScreenJson != null) {
                    Log.i(LOG_TAG, "homeJson not null");
                    // The downloaded flag is set before parsing, so onResume treats home info as
                    // present from here on.
                    itemCreator.setHomeInfoDownloadedFlag(true);
                    homeInterface.getHomeParseJson(homeScreenJson);
                } else {
                    // Reached only when mEssentialSongs is null or empty, so that value is what
                    // the host receives.
                    homeInterface.getNewHomeScreen(mEssentialSongs);
                }
            }


            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one, such as the main thread. The task runs about 80 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i(LOG_TAG, "GetActivity is null: " + (mContext == null));

                    // The delayed task casts mContext again, so it still needs the context of a
                    // MainActivity when it runs.
                    if (((MainActivity) mContext).mBottomNavigationView != null) {
                        ((MainActivity) mContext).mBottomNavigationView.setVisibility(View.VISIBLE);
                    }
                    if (homeInterface != null)
                        homeInterface.stopLoadingIfShowing(false);
                    else
                        Log.i(LOG_TAG, " home is null");
                }
            }, 80);
            // Uses getActivity, so the fragment must still be attached when homeFragmentIsReady
            // runs.
            showActionBarWithIcon();
        }
    }
    /**
     * Passing false does nothing. Passing true recreates itemCreator if needed, marks home info as
     * downloaded, stamps the download time and redraws the rows.
     */
    public void showHomeContent(boolean initialize) {

        if (initialize) {
            Log.i(LOG_TAG, "Update home screen now from showHomeContent");
            if (itemCreator == null) {
                if (mContext == null)
                    mContext = getActivity();
                itemCreator = ItemCreator.get(mContext, 0);
            }
            if (itemCreator != null) {
                itemCreator.setHomeInfoDownloadedFlag(true);
            }
            // The timestamp drives onResume's check: a resume within home_refresh_int of this
            // moment may open the filter.
            mLastHomeScreenDownloadTime = SystemClock.elapsedRealtime();
            updateHomeScreenUI();
        }
    }

    /**
     * Rebuilds all four rows from itemCreator in a fixed order, setting each row's gate to "T"
     * right after its adapter gets the data. It returns early when there is no context or view
     * tree yet.
     */
    public void updateHomeScreenUI() {

        if (mContext == null || LayoutInflater.from(mContext) == null)
            return;

        // Before the first onCreateView there is no view tree and no adapters, so the redraw is
        // skipped entirely.
        if (rootView == null) {
            return;
        }
        Log.i(LOG_TAG, "Update home screen now");

        adView = rootView.findViewById(R.id.publisherAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        int subState = SubscriptionInfo.getInstance().getBanner_ad_int();
        // The banner ad loads only when the subscription banner value is exactly 1. Any other
        // value hides the ad view.
        if (subState != 1) {
            adView.setVisibility(View.GONE);
        } else {
            adView.loadAd(adRequest);
        }
        mEssentialSongs = itemCreator.getEssentialSongs();
        mEssentialPlaylists = itemCreator.getEssentialPlaylists();
        // An empty, non-null essentials list with a host present sends the user to the offline
        // screen. Every row and gate then stays as it was.
        if (mEssentialSongs != null && mEssentialSongs.size() <= 0) {
            if (homeInterface != null) {
                homeInterface.openOfflineFragmentFromHomeFragment();
                return;
            }
        }

        // Songs come first and playlists after them, which is the order the essentials playlist
        // click handler's index subtraction depends on.
        List<Item> items = new ArrayList<>();

        for (Song song : mEssentialSongs) {
            Item item = new Item();
            item.setType(Item.HOME_SCREEN_ESSENTIAL_SONG);
            item.setSong(song);
            item.setTitle(song.getTitle());
            item.setPicture(song.getImageURL());
            items.add(item);

        }

        for (Playlist playlist : mEssentialPlaylists) {
            Item item = new Item();
            item.setType(Item.HOME_SCREEN_ESSENTIAL_PLAYLIST);
            item.setPlaylist(playlist);
            item.setTitle(playlist.getTitle());
            item.setDestination(String.valueOf(playlist.getFollowers()));
            item.setPicture(playlist.getImageURL());
            items.add(item);

        }
        recyclerAdapter.setData(items);
        // From here, taps on the essentials row are acted on.
        defaultSongs.get(0).setUserID("T");

        // Each of the remaining rows is capped at eight items. For example, 12 featured playlists
        // give 8 items, 5 give 5, and null gives 0, so the adapter gets an empty list.
        int featArrayLength = 0;
        List<Item> featuredItems = new ArrayList<>();
        mFeaturedPlaylists = itemCreator.getFeaturedPlaylists();
        if (mFeaturedPlaylists == null) {

        } else if (mFeaturedPlaylists.size() >= 8) {
            featArrayLength = 8;
        } else {
            featArrayLength = mFeaturedPlaylists.size();
        }
        if (featArrayLength > 0) {
            for (int i = 0; i < featArrayLength; i++) {
                Item item = new Item();
                item.setType(Item.HOME_SCREEN_FEATURED_PLAYLIST);
                Playlist curPlaylist = mFeaturedPlaylists.get(i);
                item.setPlaylist(curPlaylist);
                item.setTitle(curPlaylist.getTitle());
                item.setDestination(String.valueOf(curPlaylist.getFollowers()));
                item.setPicture(curPlaylist.getImageURL());
                featuredItems.add(item);

            }
        }
        recyclerAdapterOne.setData(featuredItems);
        // The featured gate is set even when the row is empty. Clicks then still do nothing
        // because the handler also requires a non-empty list.
        defaultSongs.get(1).setUserID("T");

        List<Item> newMusicItems = new ArrayList<>();
        mNewMusicSongs = itemCreator.getNewSongs();

        int newLength = 0;
        if (mNewMusicSongs == null) {

        } else if (mNewMusicSongs.size() >= 8) {
            newLength = 8;
        } else {
            newLength = mNewMusicSongs.size();
        }
        // With newLength 0 (a null or empty list) the loop does not run and the row is cleared.
        for (int i = 0; i < newLength; i++) {
            Item item = new Item();
            item.setType(Item.HOME_SCREEN_SONG);
            Song curSong = mNewMusicSongs.get(i);
            item.setSong(curSong);
            item.setTitle(curSong.getTitle());
            item.setPicture(curSong.getImageURL());
            newMusicItems.add(item);

        }
        recyclerAdapterTwo.setData(newMusicItems);
        // New music taps are now acted on.
        defaultSongs.get(2).setUserID("T");
        List<Item> hotTrackItems = new ArrayList<>();
        mHotTracksSongs = itemCreator.getHotSongs();

        // Same eight-item cap as the other rows: 3 hot songs give 3 items, 20 give 8.
        int hotLength = 0;
        if (mHotTracksSongs == null) {

        } else if (mHotTracksSongs.size() >= 8) {
            hotLength = 8;
        } else {
            hotLength = mHotTracksSongs.size();
        }
        for (int i = 0; i < hotLength; i++) {
            Item item = new Item();
            item.setType(Item.HOME_SCREEN_SONG);
            Song curSong = mHotTracksSongs.get(i);
            item.setSong(curSong);
            item.setTitle(curSong.getTitle());
            item.setPicture(curSong.getImageURL());
            hotTrackItems.add(item);

        }
        recyclerAdapterThree.setData(hotTrackItems);
        // All four gates are now "T". The next onCreateView resets them.
        defaultSongs.get(3).setUserID("T");
        Log.i(LOG_TAG, "Update home screen done");

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(LOG_TAG, "onResume");

        // Once home info has been downloaded, the host's current song is resynced from the
        // external player's song, if any, and the host replays its own intent through onNewIntent.
        if (itemCreator.isHomeInfoDownloadedFlag() && mContext != null) {
            if (((MainActivity) mContext).currentSongOnExPlayer.getCurrentSong() != null) {
                ((MainActivity) mContext).setCurrentSong(((MainActivity) getActivity()).currentSongOnExPlayer.getCurrentSong());
            }
            Intent intent = ((MainActivity) mContext).getIntent();
            ((MainActivity) mContext).onNewIntent(intent);

        }
        // Both sides are in milliseconds of elapsedRealtime. Example: delay 60000, last download
        // at 100000 and resume at 130000 gives 30000, so the category check runs. A resume at
        // 200000 gives 100000, which skips it.
        int delayTime = ConfigSingleton.getInstance().getHome_refresh_int();

        if (SystemClock.elapsedRealtime() - mLastHomeScreenDownloadTime <= delayTime) {
            String currentCategory = ConfigSingleton.getInstance().getCurrent_category();
            // A null or empty category, or the literal text "null", opens the filter screen so a
            // category can be chosen.
            if (currentCategory == null || currentCategory.isEmpty() || currentCategory.equals("null")) {
                Log.d("Current Category 2", "current category is null");
                openFilter();

            }
        }

        Log.i("tracker", "Setting screen name: " + " Home ");
        // The screen view is sent only when a context exists, using the host's mTracker.
        if (mContext != null) {
            ((MainActivity) mContext).mTracker.setScreenName("Image~" + " Home ");
            ((MainActivity) mContext).mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * True once essentials have at least one song, the same test homeFragmentIsReady uses to skip
     * reloading.
     */
    public boolean getHomeState() {
        return mEssentialSongs != null && mEssentialSongs.size() > 0;

    }

    @Override
    public void onPause() {
        super.onPause();
        // The host is asked to stop its loader only when essentials are loaded; with no data the
        // loader is left as is.
        if (homeInterface != null && mEssentialSongs != null && mEssentialSongs.size() > 0)
            homeInterface.stopLoadingIfShowing(true);
    }

    /**
     * Maps a shared-link id, compared case-insensitively, to a see-all button: newmusic, hottrack
     * or featured. Any other id does nothing, and id must not be null.
     */
    public void seeAllClicked(String id) {
        Log.i(LOG_TAG,"set see all from shared linked id: "+id);
        if (id.equalsIgnoreCase("newmusic")){
            mSeeMoreTwo.performClick();
        }else if (id.equalsIgnoreCase("hottrack")){
            mSeeMoreThree.performClick();
        }else if (id.equalsIgnoreCase("featured")){
            mSeeMoreOne.performClick();
        }

    }


    /**
     * Needs the fragment attached and mContext set. It replaces the action bar title with a custom
     * view whose button opens the filter and whose text is the home title.
     */
    private void showActionBarWithIcon() {
        ((MainActivity) getActivity()).getSupportActionBar().show();

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.custom_action_bar, null);
        Button button = v.findViewById(R.id.custom_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilter();
            }
        });
        TextView titleTextView = v.findViewById(R.id.custom_text);
        titleTextView.setText(R.string.title_home);
        // Home/up, the icon and the default title are turned off so only the custom view shows.
        actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(v);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The filter item is consumed here by returning true; other items go to the superclass.
        if (id == R.id.action_filter) {
            openFilter();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * All these helpers delegate to homeInterface, so they require onAttach to have run.
     */
    public void openFilter() {
        homeInterface.openFilterFromHomeFragment();
    }

    public void openPlaylistFragment(Playlist playlist) {
        homeInterface.openPlaylistFragmentFromHomeFragment(playlist, false);
    }

    public void openSharePlaylistFragment(Playlist playlist) {
        homeInterface.openSharePlaylistFragmentFromHomeFragment(playlist);
    }

    public void openPlaylistEssentialFragment(Playlist playlist) {
        homeInterface.openPlaylistEssentialFragmentFromHomeFragment(playlist);
    }

    /**
     * Passes the whole featured list, which can hold more than the eight shown in the row, or null
     * if not yet loaded.
     */
    public void openFeaturedPlaylistFragment() {
        homeInterface.openFeaturedPlaylistFragmentFromHomeFragment(mFeaturedPlaylists);
    }

    /**
     * The raw cast requires the stored list to be an ArrayList or null; any other List type throws
     * ClassCastException.
     */
    public void openNewFragment(int value) {
        homeInterface.openNewOrHotFragmentFromHomeFragment(value, (ArrayList) mNewMusicSongs);
    }

    public void openHotFragment(int value) {
        homeInterface.openNewOrHotFragmentFromHomeFragment(value, (ArrayList) mHotTracksSongs);
    }

}
