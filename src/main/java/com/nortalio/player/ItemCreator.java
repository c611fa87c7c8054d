/*
 * Keeps one shared instance that turns song and playlist data into typed Item rows for the
 * player's screens: library, settings, search results, favorites, new and hot tracks, downloads
 * and device songs. Callers push Song and Playlist lists in through the setters, and the matching
 * getters wrap them as Items with headers, placeholder art and, where SubscriptionInfo turns ads
 * on, ad rows at a set interval. String or Integer ID sets for followed playlists, favorite songs
 * and downloads answer membership checks without scanning the lists. The activity saved by
 * get(Activity, int) is used for network checks, MediaStore queries and permission requests, so it
 * must be set before the library, favorites or local-song lists are built. setDefaultInstance
 * drops the instance and the activity so the next get starts from a fresh constructor.
 */
package com.nortalio.player;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * A singleton class to manage all items
 */
public class ItemCreator {

    /**
     * Elapsed-realtime milliseconds taken at the last setHomeInfoDownloadedFlag call; it stays 0
     * until that method first runs.
     */
    private long mLastHomeScreenDownloadTime;
    /**
     * Static, so it outlives any one call and is shared by every user of the instance; getLibrary,
     * getUserFavoriteSongsItems and the local-song methods cast it to MainActivity or query
     * through it.
     */
    private static Activity sActivity;
    private final String LOG_TAG = ItemCreator.class.getSimpleName();
    List<Item> userFavoriteSongsItems;
    /**
     * Request code passed with the storage-permission request in retrieveLocalSongs, so the
     * activity can tell that result apart from other permission results.
     */
    public final int PERMISSION = 1091;
    private static ItemCreator sItemCreator;
    /**
     * Set through isDownloading(boolean); when true, the next getLibrary call adds the "View
     * Download Progress" row.
     */
    private boolean isDownloading;

    private boolean homeInfoDownloadedFlag = false;

    private List<Item> mPlayLists;
    private List<Item> mSearch;
    private List<Item> mSettings;
    private List<Item> mLibrary;
    private List<Playlist> mEssentialPlaylists;
    private List<Playlist> mFeaturedPlayLists;
    private List<Playlist> mUserPlayLists;

    private List<Song> mPlaylistTracks;
    private List<Song> mEssentialSongs;
    private List<Song> mHotSongs; //hot tracks
    private List<Song> mNewSongs;

    private List<Song> mUserFavoriteSongs;
    private List<Item> mDownloadedSongs;

    private List<Item> mPlayListSongs;
    private List<Item> mSearchNjoPlaylists;
    private List<Item> mSearchNjoTracks;
    private List<Item> mSearchLibraryPlaylists;
    private List<Item> mSearchLibraryTracks;

    private List<Item> mFavoritesPlaylistItems;
    private List<Item> mNewSongsItems;
    private List<Item> mHotSongsItems;
    private List<Item> mSearchFull;
    private List<Item> mSearchNjo;
    private List<Item> mLocalSongList;
    private List<Song> mLocalSongs;
    /**
     * Followed playlist IDs stored as decimal strings, so every lookup converts the int ID with
     * String.valueOf before it tests the set.
     */
    private HashSet<String> mFollowedPlaylistsSet;
    /**
     * Favorite song IDs as strings; it stays null until setUserFavoriteSongs runs, and until then
     * add and remove do nothing and isFavoriteSong returns false.
     */
    private HashSet<String> mFavoriteSongsSet;

    //for downloads
    HashSet<Integer> allDownloadedSongIds;
    /**
     * Kept alongside allDownloadedPlaylists so that playlistIsDownloaded is a hash lookup and not
     * a scan of the list.
     */
    HashSet<Integer> allDownloadedPlaylistIds;
    private List<Playlist> allDownloadedPlaylists;

    /**
     * Fills the sample playlist and search lists and builds settings in the signed-out form,
     * because 1 is not the signed-in value 2.
     */
    private ItemCreator() {
        //create playlist
        mPlayLists = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            Item playlist = new Item();
            playlist.setTitle("Playlist #" + i);
            playlist.setDestination("something");
            playlist.setType(Item.PLAYLIST_TYPE);
            mPlayLists.add(playlist);
        }

        //search

        mSearch = new ArrayList<>();
        Item searchHeader = new Item();
        searchHeader.setType(Item.SEE_ALL_TYPE);
        searchHeader.setTitle("Previously Searched");
        searchHeader.setDestination("Clear All");
        // The header row comes first, so the three numbered search rows follow it at positions 1
        // to 3.
        mSearch.add(searchHeader);
        for (int i = 0; i < 3; i++) {
            Item searchItem = new Item();
            searchItem.setType(Item.SEARCH_TYPE);
            searchItem.setTitle("Search #" + i);
            searchItem.setDestination("something");
            mSearch.add(searchItem);
        }

        //settings

        setSettings(1);

    }

    public void addOneFavoriteSong() {
    }

    /**
     * Creates the single shared instance on first use. Every call with an activity replaces the
     * stored activity, so network checks, media queries and permission requests run against the
     * activity passed most recently; a null activity leaves it. activityCode is not read.
     */
    public static ItemCreator get(Activity activity, int activityCode) {

        if (sItemCreator == null) {
            sItemCreator = new ItemCreator();

        }
        if (activity != null) {
            sActivity = activity;
        }
        return sItemCreator;
    }
    /**
     * Unlike the Activity overload, this one never touches the stored activity, so methods that
     * need one keep using whatever activity was stored before, or none.
     */
    public static ItemCreator get(Context context, int activityCode) {


        if (sItemCreator == null) {
            sItemCreator = new ItemCreator();

        }
        return sItemCreator;
    }

    /**
     * The next get call builds a new instance, so every cached list, ID set and flag is lost until
     * the setters run again.
     */
    public static void setDefaultInstance() {
        sItemCreator = null;
        sActivity = null;
    }
    /**
     * Rebuilds the settings rows on every call: 8 fixed rows plus one sign-in or sign-out row. A
     * loginStatus of 2 gives the signed-in variant, and any other value gives the signed-out one.
     * Empty titles become blank spacer rows.
     */
    public void setSettings(int loginStatus) {
        mSettings = new ArrayList<>();
        // Positions 0, 2 and 7 stay blank spacers; position 6 (length 8 minus 2) is overwritten
        // below with the account row.
        String[] set = {"", "Reset Password", "", "Privacy Policy", "Terms and Conditions", "Version","",""};
        if (loginStatus == 2) {
            set[set.length - 2] = "Account Type";
        }
        else {
            set[set.length - 2] = "Account Type.";
        }
        List<String> finalSet = Arrays.asList(set);
        for (int i = 0; i < finalSet.size(); i++) {
            Item settingItem = new Item();
            settingItem.setTitle(finalSet.get(i));
            settingItem.setDestination("something");
            settingItem.setType(Item.SETTINGS_TYPE);

            if (finalSet.get(i).equalsIgnoreCase("Version")) {
                settingItem.setType(Item.VERSION_TYPE);
            } else if (finalSet.get(i).contains("Account Type")) {
                settingItem.setType(Item.DEMO_TYPE);
            }else if (finalSet.get(i).equalsIgnoreCase("")) {
                settingItem.setType(Item.BLANK_TYPE);
            }
            mSettings.add(settingItem);
        }
        // Added after the loop, so the sign-in or sign-out row is always the last setting.
        Item logInOutItem = new Item();
        if(loginStatus == 2) {
            logInOutItem.setTitle("Sign Out");
            logInOutItem.setDestination("Sign Out");
            logInOutItem.setType(Item.SIGNOUT_TYPE);
        } else {
            logInOutItem.setTitle("Sign In/Sign Up");
            logInOutItem.setDestination("Sign In/Sign Up");
            logInOutItem.setType(Item.SIGN_TYPE);
        }
        mSettings.add(logInOutItem);
    }
    public void isDownloading(boolean is) {
        isDownloading = is;
    }
    /**
     * Rebuilds mLibrary on each call, in this order: an optional top banner ad, then Downloads,
     * Playlists, Favorites and Local Songs, then an optional download-progress row, a blank spacer
     * and an optional trailing ad. isGreen picks only the Downloads background.
     */
    public List<Item> getLibrary(boolean isGreen) {
        mLibrary = new ArrayList<>();
        String user;
        int banner_ad = 0;
        // A null subscriber ID means signed out, and signed-out users always get the top banner; a
        // signed-in user gets it only when the banner_ad string parses to 1.
        user = SubscriptionInfo.getInstance().getId();
        if(user!= null) {
            String banner = SubscriptionInfo.getInstance().getBanner_ad();
            if(banner != null && !banner.isEmpty()) {
                // Integer.valueOf throws NumberFormatException for a non-numeric banner value, and
                // nothing here catches it.
                banner_ad = Integer.valueOf(banner);
            }
        } else {
            banner_ad = 1;
        }
        if(banner_ad == 1) {
            Item ad_banner = new Item();
            ad_banner.setType(Item.AD_TYPE);
            mLibrary.add(ad_banner);
        }

        int isActive = SubscriptionInfo.getInstance().getTable_ad_int();
        Item i = new Item();
        i.setTitle("My Downloads");
        i.setDestination("something");
        i.setPicture("@drawable/downloads_on");
        if (isGreen)
            i.setBackgroundResource(R.drawable.downloads_on_green);
        else i.setBackgroundResource(R.drawable.downloads_on);
        i.setType(Item.LIBRARY_TYPE);
        mLibrary.add(i);

        i = new Item();
        i.setTitle("My Playlists");
        i.setDestination("something");
        i.setPicture("@drawable/playlist");
        i.setBackgroundResource(R.drawable.playlist);
        i.setType(Item.LIBRARY_TYPE);
        mLibrary.add(i);

        Item favoritesItem = new Item();
        favoritesItem.setTitle("My Favorites");
        favoritesItem.setDestination("something");
        favoritesItem.setPicture("@drawable/favorites");
        favoritesItem.setBackgroundResource(R.drawable.favorites);
        favoritesItem.setType(Item.LIBRARY_TYPE);
        mLibrary.add(favoritesItem);

        i = new Item();
        i.setTitle("My Local Songs");
        i.setBackgroundResource(R.drawable.playlist);
        i.setType(Item.LIBRARY_TYPE);
        mLibrary.add(i);

        if (isDownloading) {
            i = new Item();
            i.setTitle("View Download Progress");
            i.setPicture("@drawable/downloads_on");
            i.setBackgroundResource(R.drawable.download_on);
            i.setType(Item.LIBRARY_TYPE);
            mLibrary.add(i);

        }
        Item space = new Item();
        space.setTitle("");
        space.setType(Item.BLANK_TYPE);
        mLibrary.add(space);

        // The trailing ad needs a stored MainActivity that reports a network connection, a
        // non-null frequency that parses to a non-zero value, and table_ad_int equal to 1.
        if (sActivity!= null && ((MainActivity)sActivity).isNetworkAvailable()) {
            int freq = 0;
            if(SubscriptionInfo.getInstance().getTable_ad_frequency()!= null)
                freq = Integer.valueOf(SubscriptionInfo.getInstance().getTable_ad_frequency());
            if(freq != 0 && isActive == 1) {
                try {
                    Item ad = new Item();
                    ad.setType(Item.AD_TYPE);
                    mLibrary.add(ad);
                } catch (Exception e) { e.printStackTrace(); }
            }
        }

        return mLibrary;
    }

    public List<Item> getSettings() {return mSettings;}


   /*  SETTER AND GETTER FUNCTIONS FOR DATA */

    /* SONGS */
    //Home Screen
    public void setEssentialSongs(List<Song> essentialSongs) {
        if(mEssentialSongs == null)
            mEssentialSongs = new ArrayList<>();
        mEssentialSongs = essentialSongs;

    }
    /**
     * Never returns null: before any set call it creates and keeps an empty list.
     */
    public List<Song> getEssentialSongs() {
        if(mEssentialSongs == null)
            mEssentialSongs = new ArrayList<>();
        return mEssentialSongs;
    }
    public void setEssentialPlaylists(List<Playlist> essentialPList) {
        if(mEssentialPlaylists == null)
            mEssentialPlaylists = new ArrayList<>();
        mEssentialPlaylists = essentialPList;

    }
    public List<Playlist> getEssentialPlaylists() {
        if(mEssentialPlaylists == null)
            mEssentialPlaylists = new ArrayList<>();
        return mEssentialPlaylists;
    }

    public void setNewSongs(List<Song> newSongs) {
        if(mNewSongs== null)
            mNewSongs = new ArrayList<>();
        mNewSongs = newSongs;
    }
    public List<Song> getNewSongs() {
        if(mNewSongs == null) mNewSongs = new ArrayList<>();
        return mNewSongs;
    }

    public void setHotSongs(List<Song> newSongs) {
        if(mHotSongs== null)
            mHotSongs = new ArrayList<>();
        mHotSongs = newSongs;
    }
    public List<Song> getHotSongs() {
        if(mHotSongs == null)
            mHotSongs = new ArrayList<>();
        return mHotSongs;
    }

    //Playlist Screen:
    public void setPlayListTracks(List<Song> trackList) {
        // Stores the reference directly with no null guard, so getPlayListTracks returns null
        // until this has been called.
        mPlaylistTracks = trackList;
    }
    public List<Song> getPlayListTracks() {
        return mPlaylistTracks;
    }

    //Featured playlists
    public void setFeaturedPlayLists(List<Playlist> playLists) {
        if(mFeaturedPlayLists == null)
            mFeaturedPlayLists = new ArrayList<>();
        mFeaturedPlayLists = playLists;
    }

    public List<Playlist> getFeaturedPlaylists() {
        if(mFeaturedPlayLists == null)
            mFeaturedPlayLists = new ArrayList<>();
        return mFeaturedPlayLists;
    }
    /**
     * Builds a new list on each call and returns it empty when no featured playlists are set.
     * Playlists without an image URL get the placeholder picture ID on the shared Playlist object
     * itself.
     */
    public List<Item> getFeaturedPlaylistsItems() {
        List<Item> list = new ArrayList<>();
        if(mFeaturedPlayLists != null && mFeaturedPlayLists.size() > 0) {
            for(Playlist p: mFeaturedPlayLists) {
                Item i = new Item();
                i.setTitle(p.getTitle());
                i.setType(Item.PLAYLIST_TYPE);
                i.setPlaylist(p);
                if(p.getImageURL() == null || p.getImageURL().equals("")) {
                    p.setPlaylistPictureID(R.drawable.album_placeholder);
                }
                list.add(i);
            }
        }
        return list;
    }

    /**
     * A null argument resets both the playlist list and the followed set to empty. Otherwise the
     * caller's list is stored and its IDs rebuild the followed set, dropping any IDs that were
     * added one at a time before.
     */
    public void setUserPlaylists(List<Playlist> playLists) {
        if(playLists== null || mUserPlayLists== null) {
            mUserPlayLists = new ArrayList<>();
        }
        mFollowedPlaylistsSet = new HashSet<>();
        if(playLists!= null) {
            for(Playlist p: playLists) {
                String playlistID = String.valueOf(p.getID());
                mFollowedPlaylistsSet.add(playlistID);
            }
            mUserPlayLists = playLists;
        }
    }
    public List<Playlist> getUserPlayLists() {
        return mUserPlayLists;
    }
    /**
     * Replaces userFavoriteSongsItems with a new list on each call, one PLAYLIST_TYPE row per user
     * playlist. A null playlist list is replaced with an empty one first, so the result is never
     * null.
     */
    public List<Item> getUserPlaylistItems() {
        userFavoriteSongsItems = new ArrayList<>();
        if(mUserPlayLists== null) {
            mUserPlayLists = new ArrayList<>();
        }
        if(mUserPlayLists.size() > 0) {
            for(Playlist p: mUserPlayLists) {
                ConfigSingleton.getInstance().getUserID();
                ConfigSingleton.getInstance().getUserName();
                Item i = new Item();
                i.setTitle(p.getTitle());
                i.setType(Item.PLAYLIST_TYPE);
                i.setPlaylist(p);
                if(p.getImageURL() == null || p.getImageURL().isEmpty()) {
                    p.setPlaylistPictureID(R.drawable.album_placeholder);
                }
                userFavoriteSongsItems.add(i);
            }
        }

        return userFavoriteSongsItems;
    }
    public void setUserPlaylistItems(List<Item> items) {
        userFavoriteSongsItems = items;
    }
    /**
     * A null set counts as nothing followed; it is created empty here so that later add and remove
     * calls have a set to work on.
     */
    public boolean isFollowedPlaylist(int name) {
        if(mFollowedPlaylistsSet== null) {mFollowedPlaylistsSet = new HashSet<>(); return false;}
        return mFollowedPlaylistsSet.contains(String.valueOf(name));
    }
    public void addOneFollowedPlaylist(int name) {
        if(mFollowedPlaylistsSet== null) mFollowedPlaylistsSet = new HashSet<>();
        mFollowedPlaylistsSet.add(String.valueOf(name));
    }
    public int getFollowedPlaylistCount() { return mFollowedPlaylistsSet.size(); }

    public void removeOneFollowedPlaylist(int name) {
        mFollowedPlaylistsSet.remove(String.valueOf(name));
    }

    //User favorite songs
    public void setUserFavoriteSongs(List<Song> playLists) {
        // Every call discards the old favorite IDs. A null argument throws at the loop, after both
        // fields have already been replaced.
        mUserFavoriteSongs = new ArrayList<>();
        mFavoriteSongsSet = new HashSet<>();
        for(Song s: playLists) {
            String songID = String.valueOf(s.getId());
            mFavoriteSongsSet.add(songID);
        }
        mUserFavoriteSongs= playLists;
    }
    public List<Song> getUserFavoriteSongs() {
        return mUserFavoriteSongs;
    }
    /**
     * Returns an empty list when favorites were never set; otherwise the first row is a shuffle
     * header. Online, each song is listed, and offline only songs with a non-empty local URL are.
     * Network state is checked once for each song.
     */
    public List<Item> getUserFavoriteSongsItems() {
        List<Item> list = new ArrayList<>();
        if(mUserFavoriteSongs== null) return list;
        Item header = new Item();
        header.setType(Item.SHUFFLE_ALL_TYPE);
        list.add(header);
        for(Song s: mUserFavoriteSongs) {
            if(sActivity!=null && ((MainActivity)sActivity).isNetworkAvailable()) {
                Item song = new Item();
                song.setTitle(s.getTitle());
                song.setType(Item.ONE_SONG_TYPE);
                song.setSong(s);
                Log.i(LOG_TAG, "1 LibraryFavoritesFragment local is null: " + (s.getLocalSongURL() == null));
                if (s.getImageURL() == null || s.getImageURL().equals("")) {
                    s.setSongPictureID(R.drawable.album_placeholder);
                }
                list.add(song);
            } else {
                // offline: only songs stored on the device are listed
                Log.i(LOG_TAG, "2 LibraryFavoritesFragment local is null: " + (s.getLocalSongURL() == null));
                if(s.getLocalSongURL()!= null && !s.getLocalSongURL().isEmpty()) {
                    Item song = new Item();
                    song.setTitle(s.getTitle());
                    song.setType(Item.ONE_SONG_TYPE);
                    song.setSong(s);
                    if (s.getImageURL() == null || s.getImageURL().equals("")) {
                        s.setSongPictureID(R.drawable.album_placeholder);
                    }
                    list.add(song);
                }
            }
        }
        return list;

    }

    public boolean isFavoriteSong(String songID) {
        if(mFavoriteSongsSet== null) return false;
        return mFavoriteSongsSet.contains(songID);
    }

    /**
     * Adds to the set only; the mUserFavoriteSongs list is left as it is.
     */
    public void addOneFavoriteSong(String songID) {
        if(mFavoriteSongsSet== null) return;
        mFavoriteSongsSet.add(songID);
    }
    /**
     * The string ID is parsed with Integer.parseInt to find the matching Song, so a non-numeric ID
     * throws NumberFormatException. If several songs match, the last one found is the one removed
     * from the list.
     */
    public void removeOneFavoriteSong(String songID) {
        if(mFavoriteSongsSet== null) return;
        Song s = null;
        mFavoriteSongsSet.remove(songID);
        for(Song song: mUserFavoriteSongs) {
            if(song.getId() == Integer.parseInt(songID)) {
                s = song;
            }
        }
        if(mUserFavoriteSongs!= null && mUserFavoriteSongs.size() > 0 && s != null) {
            mUserFavoriteSongs.remove(s);
        }
    }

    //New Music Songs - Layer 2 --- new music songs
    public void setNewMusicSongs(List<Song> songs) {
        mNewSongsItems = new ArrayList<>();
        Item header = new Item();
        try {
            header.setType(Item.SHUFFLE_ALL_TYPE);
            mNewSongsItems.add(header);
            for (Song s : songs) {
                Item song = new Item();
                song.setTitle(s.getTitle());
                song.setSong(s); //set song for play function
                song.setType(Item.ONE_SONG_TYPE);
                mNewSongsItems.add(song);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
    public List<Item> getNewMusicSongs() {
        if(mNewSongsItems == null) {mNewSongsItems= new ArrayList<>();}
        return mNewSongsItems;
    }

    //Hot Tracks Songs - Layer 2 --- hot tracks songs
    public void setHotTracksSongs(List<Song> songs) {
        mHotSongsItems = new ArrayList<>();

        Item header = new Item();
        try {
            header.setType(Item.SHUFFLE_ALL_TYPE);
            mHotSongsItems.add(header);
            if(songs !=null && songs.size() > 0 ) {
                for (Song s : songs) {
                    Item song = new Item();
                    song.setTitle(s.getTitle());
                    song.setSong(s); //set song for play function
                    song.setType(Item.ONE_SONG_TYPE);
                    mHotSongsItems.add(song);
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
    public List<Item> getHotTracksSongs() {
        if(mHotSongsItems == null) {mHotSongsItems= new ArrayList<>();}
        return mHotSongsItems;
    }

    public List<Item> getEssentialsSongs() {
        List<Item> mEssentialItems = new ArrayList<>();

        return mEssentialItems;
    }
    /**
     * Always three fixed rows: the playlist top, a HeaderItem (added here as an Item) and the
     * download-all row; no songs are included.
     */
    public List<Item> getPlayListSongs() {
        mPlayListSongs = new ArrayList<>();
        Item item = new Item();
        item.setType(Item.PLAYLIST_TOP_TYPE);
        mPlayListSongs.add(item);

        HeaderItem header = new HeaderItem();
        header.setType(Item.HEADER_TYPE);
        mPlayListSongs.add(header);

        Item list = new Item();
        list.setType(Item.DOWNLOAD_ALL_TYPE);
        mPlayListSongs.add(list);

        return mPlayListSongs;

    }
    public List<Item> getSearchNjoPlaylists() {
        if(mSearchNjoPlaylists == null) {mSearchNjoPlaylists= new ArrayList<>();}
        return mSearchNjoPlaylists;
    }
    public List<Item> getSearchNjoTracks() {
        if(mSearchNjoTracks == null) {mSearchNjoTracks= new ArrayList<>();}
        return mSearchNjoTracks;
    }
    /**
     * Replaces the full-search list. It inserts an ad after every freq playlists when ads are
     * active, and freq is 5 unless SubscriptionInfo supplies a value. Example with freq 5 and 12
     * playlists: p1 to p5, ad, p6 to p10, ad, p11, p12.
     */
    public void setFullSearchPlaylists(List<Playlist> playlists) {
        mSearchFull = new ArrayList<>();
        int freq = 5;
        if(SubscriptionInfo.getInstance().getTable_ad_frequency()!= null)
            freq = Integer.valueOf(SubscriptionInfo.getInstance().getTable_ad_frequency());
        int isActive = SubscriptionInfo.getInstance().getTable_ad_int();
        int counter = 0;

        if(playlists!= null) {
            for (Playlist p : playlists) {
                Item playlist = new Item();
                // Incremented before the modulo test below, so counting starts at 1 and the first
                // ad follows the freq-th item, not the first.
                counter++;
                playlist.setTitle(p.getTitle());
                playlist.setType(Item.PLAYLIST_TYPE);
                playlist.setPlaylist(p);
                if(p.getImageURL() == null || p.getImageURL().equals("")) {
                    p.setPlaylistPictureID(R.drawable.album_placeholder);
                }
                mSearchFull.add(playlist);
                // insert an ad item after every freq entries
                if(freq != 0 && isActive == 1 && counter != 0) {
                    try {
                        if(counter % freq == 0) {
                            Item ad = new Item();
                            ad.setType(Item.AD_TYPE);
                            mSearchFull.add(ad);
                        }

                    } catch (Exception e) {e.printStackTrace();}
                }
            }
        }
    }

    /**
     * Like setFullSearchPlaylists, but each song row also records in its ads value how many ads so
     * far were placed at a counter divisible by 5. Example with freq 5: songs 1 to 5 carry 0, an
     * ad follows, and songs 6 to 10 carry 1.
     */
    public void setFullSearchSongs(List<Song> playListSongs) {
        mSearchFull = new ArrayList<>();
        int freq = 5;
        if(SubscriptionInfo.getInstance().getTable_ad_frequency()!= null)
            freq = Integer.valueOf(SubscriptionInfo.getInstance().getTable_ad_frequency());
        int isActive = SubscriptionInfo.getInstance().getTable_ad_int();
        int counter = 0;
        int banner_counter = 0;

        if(playListSongs!= null) {
            for (Song p : playListSongs) {
                Item song = new Item();
                counter++;
                song.setTitle(p.getTitle());
                song.setType(Item.ONE_SONG_TYPE);
                song.setAdsValue(banner_counter); //used to manage the banner ad count
                song.setSong(p);
                if(p.getImageURL() == null || p.getImageURL().equals("")) {
                    p.setSongPictureID(R.drawable.album_placeholder);
                }
                mSearchFull.add(song);
                if(freq != 0 && isActive == 1 && counter != 0) {
                    try {
                        if(counter % freq == 0) {
                            Item ad = new Item();
                            ad.setType(Item.AD_TYPE);
                            // With a frequency other than 5 this counts only ads whose position is
                            // also a multiple of 5. Example with freq 3: ads follow songs 3, 6, 9,
                            // 12 and 15, and only the one at 15 increments the counter, so songs
                            // from 16 on carry 1.
                            if(counter % 5 == 0)
                                banner_counter++;
                            mSearchFull.add(ad);
                        }
                    } catch (Exception e) {e.printStackTrace();}
                }
            }
        }
    }

    /**
     * Stores the caller's list itself; the null check before the assignment has no effect on what
     * is kept.
     */
    public void setFullSearch(List<Item> search) {
        if(mSearchFull == null) {mSearchFull= new ArrayList<>();}
        mSearchFull = search;
    }
    public List<Item> getFullSearch() {
        return mSearchFull;
    }

    /**
     * Returns a new list holding the current full-search rows, so a caller can change it without
     * touching mSearchFull; it is empty when nothing was set.
     */
    public List<Item> getFullSearchSongs() {
        List<Item> items = new ArrayList<>();
        if(mSearchFull != null)
            items.addAll(mSearchFull);
        return items;
    }

    /**
     * Same rows as getFullSearchSongs, because both playlists and songs share mSearchFull and the
     * last setter called decides what is in it.
     */
    public List<Item> getFullSearchPlaylist() {
        List<Item> items = new ArrayList<>();
        if(mSearchFull != null)
            items.addAll(mSearchFull);
        return items;
    }


    /**
     * Replaces the playlist and track lists with new objects, so lists returned earlier by their
     * getters keep the old rows. Each section gets its header only when its argument is non-null.
     * mSearchNjo is reset to empty and not filled here.
     */
    public void setSearchNjo(List<Playlist> playlists, List<Song> playlistSongs) {
        mSearchNjo = new ArrayList<>();
        mSearchNjoPlaylists = new ArrayList<>();
        mSearchNjoTracks = new ArrayList<>();

        mSearchNjo.clear();
        mSearchNjoPlaylists.clear();
        mSearchNjoTracks.clear();

        int freq = 5;
        if(SubscriptionInfo.getInstance().getTable_ad_frequency()!= null)
            freq = Integer.valueOf(SubscriptionInfo.getInstance().getTable_ad_frequency());
        int isActive = SubscriptionInfo.getInstance().getTable_ad_int();
        int counter = 0;

        if(playlists != null) {
            Item header = new Item();
            header.setTitle("Playlists");
            header.setDestination("See More");
            header.setType(Item.SEE_ALL_TYPE);
            mSearchNjoPlaylists.add(header);

            // Playlists keep their own counter, separate from the track counter, so ad spacing
            // starts again in each section; headers are never counted.
            int playlistCounter = 0;
            for (Playlist p : playlists) {
                Item playlist = new Item();
                playlistCounter++;
                playlist.setTitle(p.getTitle());
                playlist.setType(Item.PLAYLIST_TYPE);
                playlist.setPlaylist(p);
                if(p.getImageURL() == null || p.getImageURL().equals("")) {
                    p.setPlaylistPictureID(R.drawable.album_placeholder);
                }
                mSearchNjoPlaylists.add(playlist);
                // Example with freq 5: header, playlists 1 to 5, ad, playlists 6 to 10, ad, and so
                // on.
                if(freq != 0 && isActive == 1 && playlistCounter != 0) {
                    try {
                        if(playlistCounter % freq == 0) {
                            Item ad = new Item();
                            ad.setType(Item.AD_TYPE);
                            mSearchNjoPlaylists.add(ad);
                        }
                    } catch (Exception e) {e.printStackTrace();}
                }
            }
        }
        if(playlistSongs != null) {
            Item header2 = new Item();
            header2.setTitle("Tracks");
            header2.setDestination("See More");
            header2.setType(Item.SEE_ALL_TYPE);
            mSearchNjoTracks.add(header2);
            for (Song p : playlistSongs) {
                Item song = new Item();
                // The shared counter is still 0 when the tracks start, because only
                // playlistCounter moved above, so track ads also fall after every freq-th track.
                counter++;
                song.setTitle(p.getTitle());
                song.setType(Item.ONE_SONG_TYPE);
                song.setSong(p);
                if(p.getImageURL() == null || p.getImageURL().equals("")) {
                    p.setSongPictureID(R.drawable.album_placeholder);
                }
                    mSearchNjoTracks.add(song);
                    if (freq != 0 && isActive == 1 && counter != 0) {
                        try {
                            if (counter % freq == 0) {
                                Item ad = new Item();
                                ad.setType(Item.AD_TYPE);
                                mSearchNjoTracks.add(ad);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        }
    }
    public List<Item> getSearchLibraryPlaylists() {
        if(mSearchLibraryPlaylists == null) {mSearchLibraryPlaylists= new ArrayList<>();}
        return mSearchLibraryPlaylists;
    }
    public List<Item> getSearchLibraryTracks() {
        if(mSearchLibraryTracks == null) {mSearchLibraryTracks= new ArrayList<>();}
        return mSearchLibraryTracks;
    }
    /**
     * Clears and refills the existing lists in place, so lists already returned by the
     * library-search getters show the new rows. Both arguments must be non-null because both loops
     * run without a check, and no ad rows are added.
     */
    public void setSearchLibrary(List<Playlist> playlists, List<Song> playlistSongs) {
        if(mSearchLibraryPlaylists== null) mSearchLibraryPlaylists = new ArrayList<>();
        if(mSearchLibraryTracks== null) mSearchLibraryTracks = new ArrayList<>();
        if(mSearchNjo == null) mSearchNjo = new ArrayList<>();
        mSearchLibraryPlaylists.clear();
        mSearchNjo.clear();

        mSearchLibraryTracks.clear();

        Item header = new Item();
        header.setTitle("Playlists");
        header.setDestination("See More");
        header.setType(Item.SEE_ALL_TYPE);
        mSearchLibraryPlaylists.add(header);

        // Headers are added even when the lists are empty, so each section always shows at least
        // its "See More" row.
        for(Playlist p: playlists) {
            Item playlist = new Item();
            playlist.setTitle(p.getTitle());
            playlist.setDestination("something");
            playlist.setType(Item.PLAYLIST_TYPE);
            playlist.setPlaylist(p);
            if(p.getImageURL() == null || p.getImageURL().equals("")) {
                p.setPlaylistPictureID(R.drawable.album_placeholder);
            }
            mSearchLibraryPlaylists.add(playlist);
        }
        Item header2 = new Item();
        header2.setTitle("Tracks");
        header2.setDestination("See More");
        header2.setType(Item.SEE_ALL_TYPE);
        mSearchLibraryTracks.add(header2);
        for(Song p: playlistSongs) {
            Item song = new Item();
            song.setTitle(p.getTitle());
            song.setType(Item.ONE_SONG_TYPE);
            song.setSong(p);
            if(p.getImageURL() == null || p.getImageURL().equals("")) {
                p.setSongPictureID(R.drawable.album_placeholder);
            }
            mSearchLibraryTracks.add(song);
        }

    }

    /**
     * Only the three control rows (play all, shuffle all, edit) are built here; no downloaded
     * songs are added to this list.
     */
    public List<Item> getDownloadedSongs() {
        mDownloadedSongs = new ArrayList<>(); Item i;
        i = new Item();
        i.setTitle("Play All");
        i.setType(Item.PLAY_ALL_TYPE);
        mDownloadedSongs.add(i);
        i = new Item();
        i.setTitle("Shuffle All");
        i.setType(Item.SHUFFLE_ALL_TYPE);
        mDownloadedSongs.add(i);
        i = new Item();
        i.setTitle("Edit");
        i.setType(Item.EDIT_TYPE);
        mDownloadedSongs.add(i);



        return mDownloadedSongs;
    }
    /**
     * An "Edit" titled row, typed as a shuffle header, followed by 20 numbered sample song rows
     * that carry no Song object.
     */
    public List<Item> getFavoritesPlayLists() {
        mFavoritesPlaylistItems = new ArrayList<>();
        Item editItem = new Item();
        editItem.setTitle("Edit");
        editItem.setType(Item.SHUFFLE_ALL_TYPE);
        mFavoritesPlaylistItems.add(editItem);
        for(int i=0 ; i < 20; i++) {
            Item songItem = new Item();
            songItem.setTitle("Song #"+i);
            songItem.setDestination("something");
            songItem.setType(Item.ONE_SONG_TYPE);
            mFavoritesPlaylistItems.add(songItem);
        }

        return mFavoritesPlaylistItems;
    }

    /* LOCAL SONGS */
    //view my local songs
    public List<Item> getLocalSongsList() {
        mLocalSongList = new ArrayList<>();
        mLocalSongs = new ArrayList<>();
        retrieveLocalSongs();
        if(mLocalSongList.isEmpty()) {
            Item header = new Item();
            header.setType(Item.SEARCH_NO_RESULTS_TYPE);
            header.setTitle("local songs");
            mLocalSongList.add(header);
        }

        return mLocalSongList;
    }

    /**
     * Returns the Song objects from the last getLocalSongsList call in the same order as its rows,
     * or null if that method has never run.
     */
    public List<Song> getLocalSongs() {
        return mLocalSongs;
    }


    /**
     * Needs a stored activity, which is used both to check the permission and to ask for it.
     * Before API 23 the permission is granted at install time, so the query runs at once.
     */
    private void retrieveLocalSongs() {
        // Check for storage read permission
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(sActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // We do not have this permission. Let's ask the user.
                Log.d(LOG_TAG, "LOCAL SONGS:Explanation required. Builder below");
                ActivityCompat.requestPermissions(sActivity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION);
            } else {
                // We already have permission
                retrieveSongs();
            }

        } else {
            retrieveSongs();
        }
    }

    /**
     * Adds rows to mLocalSongList and mLocalSongs, so both lists must be created before the call.
     * Rows come from the external audio store in ascending title order, restricted to entries the
     * store flags as music.
     */
    protected void retrieveSongs() {
        // Get external storage for music and then get the metadata
        Log.i(LOG_TAG, "Local retrieveSongs");
        ContentResolver mContentResolver = sActivity.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.Media.IS_MUSIC + "!= 0";
        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
        Cursor mCursor = mContentResolver.query(uri,
                null,
                selection,
                null,
                sortOrder);

        if (mCursor == null) {
            Log.d(LOG_TAG, "LOCAL SONGS Cursor is null");
        } else try {
            int count = mCursor.getCount();
            if (count > 0) {
                Log.i(LOG_TAG, "LOCAL SONGS COUNT: " + String.valueOf(count));

                while (mCursor.moveToNext()) {
                    // at most 200 local songs are listed
                    if (mLocalSongs == null || mLocalSongs.size() >= 200) {
                        break;
                    }
                    // getColumnIndex returns -1 for a missing column, and getString then fails, so
                    // these columns are expected in the result of a query that asks for all
                    // columns.
                    String title = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String artist = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String filePath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    String duration = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    // A file the media store has no duration for counts as 0 seconds.
                    Integer durationInt = duration != null ? Integer.valueOf(duration) : 0;
                    // The media store gives milliseconds; integer division turns 215000 into "215"
                    // seconds and drops any fraction, so 999 becomes "0".
                    String durationFinal = String.valueOf((durationInt)/1000);
                    // An ID of -1 marks a device song, and its file path goes in the local-URL
                    // slot so it can be played without the network.
                    Song aSong = new Song(-1, title, "My Device", "0", durationFinal, 0, filePath, "imageURL", artist);
                    Item aSongItem = new Item();
                    aSongItem.setType(Item.ONE_SONG_TYPE);
                    aSongItem.setSong(aSong);

                    mLocalSongList.add(aSongItem);

                    mLocalSongs.add(aSong);
                }

            } else {
                Log.d(LOG_TAG, "LOCAL SONGS Count is 0");
            }

        } finally {
            // Reached on every path, including the break at the cap and a failed read, so the
            // cursor is always released after reading.
            mCursor.close();
        }
    }
    /**
     * Requests the same storage permission with request code 1, not PERMISSION, and only above API
     * 23.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT > 23) {
            sActivity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }
    }

    /**
     * Searches the library, then search, then settings, and returns the first ID match or null.
     * mLibrary exists only after getLibrary has run.
     */
    public Item getItem(UUID id) {
        // Throws if mLibrary is still null, because the loop does not check it first.
        for (Item i : mLibrary) {
            if (i.getID().equals(id))
                return i;
        }
        for (Item i : mSearch) {
            if (i.getID().equals(id))
                return i;
        }

        for (Item i : mSettings) {
            if (i.getID().equals(id))
                return i;
        }
        return null;
    }

    //for downloaded songs
    public void  setAllDownloadedSongs(List<Song> songs) {
        allDownloadedSongIds = new HashSet<>();
        for(Song s: songs) {
            allDownloadedSongIds.add(s.getID());
        }
    }
    /**
     * Before any download list is set, every song reads as not downloaded.
     */
    boolean songIsDownloaded(int id) {
        if (allDownloadedSongIds == null) return false;
        return allDownloadedSongIds.contains(id);
    }
    void addSongDownload(int id) {
        if (allDownloadedSongIds == null) allDownloadedSongIds = new HashSet<>();
        allDownloadedSongIds.add(id);
    }
    /**
     * HashSet.remove takes an Object, so the int is boxed and removed by value, not used as a
     * position; an ID that is not present is ignored.
     */
    void deleteSongDownload(int id) {
        if(allDownloadedSongIds != null && allDownloadedSongIds.size() > 0) {
            allDownloadedSongIds.remove(id);
        }
    }


    //for downloaded playlist
    List<Playlist> getAllDownloadedPlaylists() {
        return allDownloadedPlaylists;
    }

    /**
     * Stores the caller's list and rebuilds the ID set from it. A null list still leaves an empty
     * set, so lookups then return false.
     */
    public void setAllDownloadedPlaylists(List<Playlist> s) {
        allDownloadedPlaylists = s;
        Log.i(LOG_TAG, "Set allDownloadedPlayLists");
        allDownloadedPlaylistIds = new HashSet<>();
        if(s!= null){
            for(Playlist playlist: s) {
                allDownloadedPlaylistIds.add(playlist.getID());
            }
        }
    }
    boolean playlistIsDownloaded(int id) {
        Log.i(LOG_TAG, "allDownloadedPlayListIds is null: " +(allDownloadedPlaylistIds == null));
        if (allDownloadedPlaylistIds == null) return false;
        return allDownloadedPlaylistIds.contains(id);
    }
    /**
     * Adds to both the playlist list and the ID set, so setAllDownloadedPlaylists must have stored
     * a non-null list first.
     */
    void addPlaylistDownload(Playlist playlist) {
        if (allDownloadedPlaylistIds == null) allDownloadedPlaylistIds = new HashSet<>();
        allDownloadedPlaylists.add(playlist);
        allDownloadedPlaylistIds.add(playlist.getID());
    }
    /**
     * Only the ID set changes; the playlist stays in allDownloadedPlaylists.
     */
    void deletePlaylistDownload(int id) {
        if(allDownloadedPlaylistIds != null && allDownloadedPlaylistIds.size() > 0) {
            allDownloadedPlaylistIds.remove(id);
        }
    }

    public boolean isHomeInfoDownloadedFlag() {
        return homeInfoDownloadedFlag;
    }

    /**
     * The timestamp is refreshed on every call, whether the flag is set to true or false, and uses
     * elapsed time since boot, which keeps counting through sleep.
     */
    public void setHomeInfoDownloadedFlag(boolean homeInfoDownloadedFlag) {
        this.homeInfoDownloadedFlag = homeInfoDownloadedFlag;
        mLastHomeScreenDownloadTime = SystemClock.elapsedRealtime();
    }

    /**
     * Meant to be compared with SystemClock.elapsedRealtime(), not wall-clock time; it reads 0
     * until the flag is first set.
     */
    public long getLastHomeScreenDownloadTime() {
        return mLastHomeScreenDownloadTime;
    }
}
