/*
 * Playlist model used in three ways: as a Room row of table playlist, as a Parcelable passed
 * between Android components, and as an object filled from a server JSON object. Song objects live
 * only in the in-memory mSongList, which Room ignores. The saved membership is mSongIdListString,
 * a dash-joined string of song ids that addSongIDToList and removeSongFromIDList maintain and the
 * decode methods read back. The JSON constructor fills every server field, while
 * createWithoutDetail fills a summary subset onto an existing object. writeToParcel and the Parcel
 * constructor must move the same fields in the same order.
 */
package com.nortalio.player;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Entity(tableName = "playlist")
public class Playlist implements Parcelable{

    /**
     * Because the key is not generated, the id comes from JSON or setID and is 0 when unset; with
     * the DAO's REPLACE, two playlists with the same id overwrite each other.
     */
    @PrimaryKey //there is no auto generate
    private int mID;
    /**
     * Room does not store this list, so songs for a loaded row have to be rebuilt from
     * mSongIdListString.
     */
    @Ignore
    private List<Song> mSongList;

    private String mTitle;
    private int mFollowers;
    private int mPlaylistPictureDrawable;

    /**
     * Boxed, so it can be null: the Parcel constructor never sets it, and the JSON paths set it
     * only after every read succeeds.
     */
    private Boolean mCurrentlyFollowed;

    private String mUserID;
    private String mCreateTime;
    private String mUpdateTime;
    private String mImage;
    private String mDescription;
    private String mIsFeature;
    private String mSortOver;
    private String mPrivate;
    private String mImageArt;
    private String mTrending;
    private int mTrendingPosition;
    private int mTrendingPlay;
    private String mDefault;
    private int mDefaultSortOrder;
    private String mMetaDescription;
    private String mMetaOgTitle;
    private String mUsername;
    private int mTrackCount;
    private String mImageURL;
    private int mCountFollowers;

    /**
     * Song ids joined by dashes, such as "3-4-5"; it is null until set or added to, and "" once
     * emptied.
     */
    private String mSongIdListString;

    private int mPlaylistPictureID;
    private String mLocalPictureURL;

    @Ignore
    private List<Integer> mSongListIDs;

    /**
     * Also boxed: it is null after the title constructors and the no-arg constructor, and false
     * after the Parcel constructor or a complete JSON read.
     */
    private Boolean isCustom;

    /**
     * Each getString or getInt throws JSONException on a missing key, and the catch only logs.
     * Every field after the first missing key therefore keeps its default; with no "default" key,
     * for example, mDefault through mCountFollowers stay null or 0, and mCurrentlyFollowed and
     * isCustom stay null.
     */
    Playlist(JSONObject jsonObject) {
        mSongList = new ArrayList<>();
        try {

            mID = jsonObject.getInt("id");
            mTitle = jsonObject.getString("title");
            mUserID = jsonObject.getString("user_id");
            mCreateTime = jsonObject.getString("create_time");
            mUpdateTime = jsonObject.getString("update_time");
            mImage = jsonObject.getString("image");
            mDescription = jsonObject.getString("description");
            mIsFeature = jsonObject.getString("is_feature");
            mSortOver = jsonObject.getString("sort_order");
            mPrivate = jsonObject.getString("private");
            mImageArt = jsonObject.getString("image_art");
            mTrending = jsonObject.getString("trending");
            mTrendingPosition = jsonObject.getInt("trending_position");
            mTrendingPlay = jsonObject.getInt("trending_play");
            mDefault = jsonObject.getString("default");
            mDefaultSortOrder = jsonObject.getInt("default_sort_order");
            mMetaDescription = jsonObject.getString("meta_description");
            mMetaOgTitle = jsonObject.getString("meta_og_title");
            mUsername = jsonObject.getString("username");

            // track_count is optional here and stays 0 when absent, unlike in createWithoutDetail,
            // where a missing track_count ends the read.
            if(jsonObject.has("track_count")) {
                mTrackCount = jsonObject.getInt("track_count");
            }
            mImageURL = jsonObject.getString("image_loc");
            mCountFollowers = jsonObject.getInt("count_followers");

            mCurrentlyFollowed = false;
            isCustom = false;

        } catch(org.json.JSONException e) {
            Log.w("1111", "json exception here");
            Log.w("1111", e.toString());
        }
    }

    /**
     * Works on an existing object. It first replaces mSongList with an empty list, then reads
     * seven keys under the same stop-at-first-missing rule; fields it does not read keep their
     * earlier values.
     */
    public void createWithoutDetail(JSONObject jsonObject){
        mSongList = new ArrayList<>();
        try {

            mID = jsonObject.getInt("id");
            mTitle = jsonObject.getString("title");
            mUserID = jsonObject.getString("user_id");
            mUsername = jsonObject.getString("username");
            mTrackCount = jsonObject.getInt("track_count");
            mImageURL = jsonObject.getString("image_loc");
            mCountFollowers = jsonObject.getInt("count_followers");

            mCurrentlyFollowed = false;
            isCustom = false;

        } catch (org.json.JSONException e) {
            Log.w("1111", "json exception here");
            Log.w("1111", e.toString());
        }
    }


    /**
     * Reads in exactly the order writeToParcel writes. mFollowers, mCurrentlyFollowed,
     * mPlaylistPictureDrawable, mPlaylistPictureID and mSongListIDs are not carried and come back
     * as 0 or null, and isCustom is reset to false whatever was sent.
     */
    Playlist(Parcel in) {
        mSongList = new ArrayList<>();
        in.readTypedList(mSongList, Song.CREATOR);
        mID = in.readInt();
        mTitle = in.readString();
        mUserID = in.readString();
        mCreateTime = in.readString();
        mUpdateTime = in.readString();
        mImage = in.readString();
        mDescription = in.readString();
        mIsFeature = in.readString();
        mSortOver = in.readString();
        mPrivate = in.readString();
        mImageArt = in.readString();
        mTrending = in.readString();
        mTrendingPosition = in.readInt();
        mTrendingPlay = in.readInt();
        mDefault = in.readString();
        mDefaultSortOrder = in.readInt();
        mMetaDescription = in.readString();
        mMetaOgTitle = in.readString();
        mUsername = in.readString();
        mTrackCount = in.readInt();
        mImageURL = in.readString();
        mCountFollowers = in.readInt();
        mLocalPictureURL = in.readString();
        mSongIdListString = in.readString();

        isCustom = false;
    }


    /**
     * Starts title and username as "" rather than null and leaves mID at 0, so such a playlist
     * shares key 0 with any other playlist whose id was never set.
     */
    Playlist() {
        mTitle = "";
        mFollowers = 0;
        mUsername = "";
        mCountFollowers = 0;
        mCurrentlyFollowed = false;

        mSongList = new ArrayList<>();

    }

    Playlist(String title) {
        mTitle = title;
        mFollowers = 0;
        mCurrentlyFollowed = false;
        mSongList = new ArrayList<>();

    }

    /**
     * mFollowers is a local count separate from the server's mCountFollowers; mUsername and
     * isCustom stay null here.
     */
    Playlist(String title, int followers) {
        mTitle = title;
        mFollowers = followers;
        mCurrentlyFollowed = false;
        mSongList = new ArrayList<>();
    }

    Playlist(String title, int followers, String filler){
        mTitle = title;
        mFollowers = followers;
        mCurrentlyFollowed = false;
        mSongList = new ArrayList<>();
    }

    public int getID() {
        return mID;
    }

    public void setID(int ID) {
        this.mID = ID;
    }

    public String getUserID() {
        return mUserID;
    }

    public void setUserID(String userID) {
        this.mUserID = userID;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String createTime) {
        this.mCreateTime = createTime;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.mUpdateTime = updateTime;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        this.mImage = image;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getIsFeature() {
        return mIsFeature;
    }

    public void setIsFeature(String isFeature) {
        this.mIsFeature = isFeature;
    }

    public String getSortOver() {
        return mSortOver;
    }

    public void setSortOver(String sortOver) {
        this.mSortOver = sortOver;
    }

    public String getPrivate() {
        return mPrivate;
    }

    public void setPrivate(String aPrivate) {
        this.mPrivate = aPrivate;
    }

    public String getImageArt() {
        return mImageArt;
    }

    public void setImageArt(String imageArt) {
        this.mImageArt = imageArt;
    }

    public String getTrending() {
        return mTrending;
    }

    public void setTrending(String trending) {
        this.mTrending = trending;
    }

    public int getTrendingPosition() {
        return mTrendingPosition;
    }

    public void setTrendingPosition(int trendingPosition) {
        this.mTrendingPosition = trendingPosition;
    }

    public int getTrendingPlay() {
        return mTrendingPlay;
    }

    public void setTrendingPlay(int trendingPlay) {
        this.mTrendingPlay = trendingPlay;
    }

    public String getDefault() {
        return mDefault;
    }

    public void setDefault(String aDefault) {
        this.mDefault = aDefault;
    }

    public int getDefaultSortOrder() {
        return mDefaultSortOrder;
    }

    public void setDefaultSortOrder(int defaultSortOrder) {
        this.mDefaultSortOrder = defaultSortOrder;
    }

    public String getMetaDescription() {
        return mMetaDescription;
    }

    public void setMetaDescription(String metaDescription) {
        this.mMetaDescription = metaDescription;
    }

    public String getMetaOgTitle() {
        return mMetaOgTitle;
    }

    public void setMetaOgTitle(String metaOgTitle) {
        this.mMetaOgTitle = metaOgTitle;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    public int getTrackCount() {
        return mTrackCount;
    }

    public void setTrackCount(int trackCount) {
        this.mTrackCount = trackCount;
    }

    public String getImageURL() {
        return mImageURL;
    }

    public void setImageURL(String imageURL) {
        this.mImageURL = imageURL;
    }

    /**
     * mCountFollowers is the server's count_followers value, which the two methods below change
     * locally.
     */
    public int getCountFollowers() {
        return this.mCountFollowers;
    }

    /**
     * Groups digits by the default locale, so 1234567 gives "1,234,567" in an English locale.
     */
    public String getCountFollowersFormattedString() {
        return NumberFormat.getIntegerInstance().format(this.mCountFollowers);
    }

    public void countFollowersPlusOne(){
        this.mCountFollowers++;
    }

    public void countFollowersMinusOne(){
        // Applies no lower limit, so a count of 0 becomes -1.
        this.mCountFollowers--;
    }

    public void setCountFollowers(int countFollowers) {
        this.mCountFollowers = countFollowers;
    }

    /**
     * Returns the live list rather than a copy, so changes a caller makes show up in this
     * playlist; getSongs returns the same list.
     */
    public List<Song> getSongList() {
        return mSongList;
    }

    public void setSongList(List<Song> songList) {
        this.mSongList = songList;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public int getFollowers() {
        return mFollowers;
    }

    public void setFollowers(int followers) {
        this.mFollowers = followers;
    }

    public int getPlaylistPictureDrawable() {
        return mPlaylistPictureDrawable;
    }

    public void setPlaylistPictureDrawable(int playlistPictureDrawable) {
        this.mPlaylistPictureDrawable = playlistPictureDrawable;
    }

    public void setCurrentlyFollowed(Boolean currentlyFollowed) {
        mCurrentlyFollowed = currentlyFollowed;
    }

    public Boolean getCurrentlyFollowed(){
        return mCurrentlyFollowed;
    }

    List<Song> getSongs() {
        return mSongList;
    }

    /**
     * Changes only the in-memory list and leaves mSongIdListString alone, so the stored membership
     * also needs addSongIDToList.
     */
    void addOneSong(Song song) {
        mSongList.add(song);
    }

    public int getPlaylistPictureID() {
        return mPlaylistPictureID;
    }

    public void setPlaylistPictureID(int playlistPictureID) {
        mPlaylistPictureID = playlistPictureID;
    }

    public String getLocalPictureURL() {
        return mLocalPictureURL;
    }

    public void setLocalPictureURL(String localPictureURL) {
        this.mLocalPictureURL = localPictureURL;
    }

    /**
     * Only this setter fills mSongListIDs; the decode methods build fresh lists instead of filling
     * it.
     */
    public List<Integer> getSongListIDs() {
        return mSongListIDs;
    }

    public void setSongListIDs(List<Integer> songListIDs) {
        this.mSongListIDs = songListIDs;
    }


    public String getSongIdListString() {
        return mSongIdListString;
    }

    public Boolean getCustom() {
        return isCustom;
    }

    public void setCustom(Boolean custom) {
        isCustom = custom;
    }

    public void setSongIdListString(String songIdListString){
        mSongIdListString = songIdListString;
    }

    /**
     * Appends one id with a dash separator: null plus "7" gives "7", "" plus "7" gives "7", and
     * "3" plus "7" gives "3-7". A null id on a null string gives "", but on any non-null string it
     * appends the text "null", which decodeSongIDListInteger skips.
     */
    public void addSongIDToList(String id){
        Log.w("saveplaylist", "add song before: "+ mSongIdListString);
        if (mSongIdListString == null){
            mSongIdListString = id == null ? "" : id;
        } else if (mSongIdListString.equals("")) {
            mSongIdListString += id;
        } else {
            mSongIdListString += "-"+id;
        }
        Log.w("saveplaylist", "add song after: "+ mSongIdListString);
    }

    /**
     * Needs a non-null mSongIdListString, because split on null throws. It rebuilds the string
     * from the split pieces minus the first one equal to songID, e.g. removing "4" from "3-4-5"
     * gives "3-5" and removing "5" from "5" gives "".
     */
    public void removeSongFromIDList(String songID) {
        Log.w("saveplaylist", "remove song before: "+ mSongIdListString);
        // split drops trailing empty pieces, so "3-4-" splits as ["3", "4"].
        String[] split = mSongIdListString.split("-");
        List<String> list = new ArrayList<>(Arrays.asList(split));
        // Removes only the first piece equal to songID; when none matches, the string is rebuilt
        // unchanged.
        list.remove(songID);
        if (!list.isEmpty() && list.get(list.size() - 1).equals("-")) {
            list.remove(list.size()-1);
        }
        // Puts a dash only between neighbouring pieces, so ["3", "5"] becomes "3-5".
        mSongIdListString = "";
        for (int i = 0; i < list.size(); i++) {
            mSongIdListString += list.get(i);
            if (i < list.size() - 1) {
                mSongIdListString += "-";
            }
        }
        Log.w("saveplaylist", "remove song after: "+ mSongIdListString);
    }

    /**
     * Throws NullPointerException when the string is null. For "" it gives [""] rather than an
     * empty list, and "3-4" gives ["3", "4"].
     */
    List<String> decodeSongIDListString(){
        String[] split = mSongIdListString.split("-");
        List<String> list = new ArrayList<>(Arrays.asList(split));
        return list;
    }

    List<Integer> decodeSongIDListInteger(){
        Log.w("saveplaylist", "mSongIdListString  " + mSongIdListString);
        List<Integer> list = new ArrayList<>();

        // Returns an empty list for null and for the empty string; "5" gives [5].
        if (mSongIdListString == null || mSongIdListString.isEmpty()){
            return list;
        }
        String[] split = mSongIdListString.split("-");
        List<String> stringList = new ArrayList<>(Arrays.asList(split));
        for (String s : stringList){
            Log.w("saveplaylist", s);
            // Skips the "null" pieces that addSongIDToList(null) leaves behind.
            if (s == null || s.equals("null")){
                continue;
            }
            // Any other non-numeric piece throws NumberFormatException, for example the empty
            // piece in "3--4".
            Integer id = Integer.valueOf(s);
            list.add(id);
        }

        return list;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout, so a field added or moved here must be changed
        // the same way in the Parcel constructor.
        dest.writeTypedList(mSongList);
        dest.writeInt(mID);
        dest.writeString(mTitle);
        dest.writeString(mUserID);
        dest.writeString(mCreateTime);
        dest.writeString(mUpdateTime);
        dest.writeString(mImage);
        dest.writeString(mDescription);
        dest.writeString(mIsFeature);
        dest.writeString(mSortOver);
        dest.writeString(mPrivate);
        dest.writeString(mImageArt);
        dest.writeString(mTrending);
        dest.writeInt(mTrendingPosition);
        dest.writeInt(mTrendingPlay);
        dest.writeString(mDefault);
        dest.writeInt(mDefaultSortOrder);
        dest.writeString(mMetaDescription);
        dest.writeString(mMetaOgTitle);
        dest.writeString(mUsername);
        dest.writeInt(mTrackCount);
        dest.writeString(mImageURL);
        dest.writeInt(mCountFollowers);
        dest.writeString(mLocalPictureURL);
        dest.writeString(mSongIdListString);
    }

    /**
     * Rebuilds playlists through the Parcel constructor; newArray sizes the arrays used for
     * typed-array reads.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Playlist createFromParcel(Parcel in) {
            return new Playlist(in);
        }

        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };
}
