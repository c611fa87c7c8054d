/*
 * Describes one row of the app's lists. A type code from the constants below picks the layout, and
 * optional fields carry the row's title, picture, id, destination, background resource, playlist
 * or song. Equality and hashing depend only on the two final strings set at construction, title
 * and message. These are separate from the mutable title behind getTitle and setTitle.
 */
package com.nortalio.player;

public class Item
{
    /**
     * Defaults to 0, which equals LIBRARY_TYPE, so an Item created without setType counts as that
     * type.
     */
    public int type;

    public int adsValue = 0;

    /**
     * Fixed at construction and read only by equals and hashCode; the no-argument constructor sets
     * both to a single space.
     */
    final String title;
    final String message;


    /* -----------------------------------------------------------------------------------------
       These are the different Type of Layout that are used in the list of Home Screen
       ----------------------------------------------------------------------------------------- */


    public static final int AD_TYPE = 11111;
    /**
     * All the codes are distinct, so each one identifies a single row layout; a new code must
     * avoid every value already taken, including 100, 111, 112 and the large ones.
     */
    public static final int DEMO_TYPE = 7107;
    public static final int SIGN_TYPE = 6107;
    public static final int LIBRARY_TYPE = 0;
    public static final int TITLE_TYPE = 1;
    public static final int PLAYLIST_TYPE = 2;
    public static final int SEARCH_TYPE = 3;
    public static final int SETTINGS_TYPE = 4;
    public static final int BLANK_TYPE = 5;
    public static final int SIGNOUT_TYPE = 6;
    public static final int VERSION_TYPE = 7;
    public static final int PLAY_ALL_TYPE = 8;
    public static final int SHUFFLE_ALL_TYPE = 9;
    public static final int EDIT_TYPE = 10;

    public static final int DOWNLOADED_SONG_TYPE = 11;
    public static final int DOWNLOAD_ALL_TYPE = 12;
    public static final int ONE_SONG_TYPE = 13;

    public static final int SEE_ALL_TYPE = 14;

    public static final int DOWNLOADED_PLAYLIST_TYPE = 15;

    public static final int PLAYLIST_TOP_TYPE = 100;


    public static final int SEARCH_NO_RESULTS_TYPE=16;
    public static final int SEARCH_OFFLINE_TYPE=17;



// Home Screen view Types
    public static final int HOME_SCREEN_ESSENTIAL_SONG=20;
    public static final int HOME_SCREEN_ESSENTIAL_PLAYLIST=21;
    public static final int HOME_SCREEN_FEATURED_PLAYLIST=22;
    public static final int HOME_SCREEN_SONG=23;
    public static final int HEADER_TYPE = 111;
    public static final int HEADER_TYPE_TWO = 112;

    /**
     * Set only through setTitle and independent of the final title field, so it does not affect
     * equality.
     */
    private String mTitle;


    private String mPicture;

    private String mID;

    private String mDestination;

    private int mBackgroundResource;

    private Playlist mPlaylist;
    private Song mSong;

    public Playlist getPlaylist() {
        return mPlaylist;
    }

    public void setPlaylist(Playlist playlist) {
        mPlaylist = playlist;
    }

    public Song getSong() {
        return mSong;
    }

    public void setSong(Song song) {
        mSong = song;
    }



    Item() {
        title = " ";
        message = " ";
    }

    Item(String title, String message) {
        this.title = title;
        this.message = message;

    }



    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof keeps a HeaderItem from ever equalling a
        // plain Item with the same strings.
        if (o == null || getClass() != o.getClass()) return false;

        final Item item = (Item) o;

        // Type, playlist, song and the other mutable fields are ignored, so two Items made with
        // the no-argument constructor are equal, since both hold a single space in title and
        // message.
        if (!title.equals(item.title)) return false;
        return message.equals(item.message);
    }

    @Override
    public int hashCode() {
        // Combines the same two strings that equals compares, so equal Items always share a hash.
        int result = title.hashCode();
        result = 31 * result + message.hashCode();
        return result;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }


    public String getDestination() {
        // A null destination is replaced by an empty string and stored, so the getter never
        // returns null.
        if(mDestination==null){
            mDestination = "";
        }
        return mDestination;
    }

    public void setDestination(String destination) {
        mDestination = destination;
    }


    public String getPicture() {
        return mPicture;
    }

    public void setPicture(String picture) {
        mPicture = picture;
    }


    public String getID() {
        return mID;
    }

    public void setID(String ID) {
        mID = ID;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBackgroundResource() {
        return mBackgroundResource;
    }

    public void setBackgroundResource(int backgroundResource) {
        mBackgroundResource = backgroundResource;
    }

    public int getAdsValue() {
        return adsValue;
    }

    public void setAdsValue(int adsValue) {
        this.adsValue = adsValue;
    }
}
