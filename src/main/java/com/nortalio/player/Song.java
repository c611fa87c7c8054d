/*
 * Holds one track's catalogue data: ids, title, uploader, play counts, stream and image URLs, and
 * local file paths. The same object serves as a Room row in the song table, as a Parcelable passed
 * between Android components, and as the source of media-session metadata. Instances are filled
 * from server JSON by the JSON constructor or by populatePlaylistSongFromJSON, and both check for
 * an already downloaded .mino file to set the local song path. The metadata builders read the
 * stored fields back, parsing the text duration as milliseconds and turning the local picture path
 * into an art URI. The two lookup methods search the playlists that ItemCreator returns for this
 * song's id.
 */
package com.nortalio.player;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.util.Log;

import com.nortalio.player.encrypt_decrypt.EncryptDecryptHelper;

import java.io.File;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@Entity(tableName = "song")
public class Song implements Parcelable {

    /**
     * This is the table's only key, so inserting a Song whose id already exists replaces the
     * stored row.
     */
    @PrimaryKey
    private int mID;
    private String mTitle;
    private String mUsername;

    private String mUserID;
    /**
     * Duration is kept as text. The metadata builders parse it with Integer.parseInt and treat it
     * as milliseconds, so it must hold digits only, e.g. "215000".
     */
    private String mDuration;
    private String mCreateTime;
    private String mNewListPosition;
    private String mHotTrackPosition;
    private String mStreamURL;
    private String mImageURL;
    private String mArtist;
    /**
     * Holds the absolute path of the downloaded .mino file. The JSON paths set it to an empty
     * string when no such file exists, and it stays null when never set.
     */
    private String mLocalSongURL;
    private String mLocalPictureURL;
    /**
     * The metadata builders use this as the artist and subtitle, so it has to be set before
     * metadata is built or those entries are null.
     */
    private String mTrackListTitle;

    private int mPlaylistPictureDrawable;
    /**
     * Kept apart from mCountPlays; only setPlays writes it.
     */
    private int mPlays;
    private int mSongPictureID;
    /**
     * This flag and isDownloaded are stored by Room but not written to a Parcel, so a parcelled
     * copy reads them as false.
     */
    private boolean isFavorite;
    private boolean isDownloaded;
    private int mCountPlays;
    /**
     * SongDao.getAllSongsWithPlaylistID filters on this column. It is one of the fields carried
     * through a Parcel.
     */
    private int mParentPlaylistID;
    /**
     * Only populatePlaylistSongFromJSON and the setter fill this field and the download counts
     * below.
     */
    private int mSortOrder;
    private int mCountDownloads;
    private int downloadable;

    /**
     * Room does not store this field and it is not parcelled. Only
     * createMediaMetadataCompatFromSong() puts it into metadata, under the ART key.
     */
    @Ignore
    private Bitmap pictureBitmap;

    public Song(){

    }

    /**
     * Takes the listed fields only. Everything else keeps its Java default: null, 0 or false.
     */
    public Song(int id, String title, String username, String userID, String duration, int countPlays,
                String streamURL, String image_loc, String artist){
       mID =id;
       mTitle = title;
       mUsername = username;
       mUserID = userID;
       mDuration = duration;
       mCountPlays = countPlays;
       mStreamURL = streamURL;
       mImageURL = image_loc;
       mArtist = artist;
    }


    /**
     * Parses a server track object, taking the id from "id" when present and otherwise from
     * "track_id". The keys title, username, user_id, count_plays, filename and image_loc are
     * required. A missing one throws JSONException, which is only logged: fields set before the
     * failing key keep their values and that field and all later ones stay at their defaults.
     */
    @Ignore
    public Song(JSONObject json, Context context){
        try {
            if(json.has("id")){
                mID = json.getInt("id");}
            else{
                mID = json.getInt("track_id");
            }
            mTitle = json.getString("title");
            mUsername = json.getString("username");
            mUserID = json.getString("user_id");

            // Optional keys such as this one leave their field null when absent instead of
            // throwing.
            if(json.has("duration")){
            mDuration = json.getString("duration");}

            mCountPlays = json.getInt("count_plays");
            if(json.has("create_time")){
                mCreateTime = json.getString("create_time");}
            if(json.has("new_list_position")){
                mNewListPosition = json.getString("new_list_position");
            }
            if(json.has("hot_track_position")){
                mHotTrackPosition = json.getString("hot_track_position");}
            mStreamURL = json.getString("filename");
            mImageURL = json.getString("image_loc");
            isFavorite = false;
            // This call must come after mTitle is set, because the local file name is derived from
            // the title.
            mLocalSongURL = getLocalUrlIfExists(context,mTitle);

        } catch (JSONException e) {
            Log.w("1111"," --- json exception here --- ");
            Log.w("1111",e.toString());
        }
    }

    /**
     * Builds a candidate path of the form <app external Downloads dir>/.Mino/<title>.mino. It
     * returns that path only if EncryptDecryptHelper reports the file exists, and an empty string
     * otherwise. For the title "Night Drive" the candidate ends in "Download/.Mino/Night
     * Drive.mino".
     */
    @Ignore
    private String getLocalUrlIfExists(Context context,String title){
        String localToDownloads = "";
        String appFolderName = ".Mino";
        String filePath = null;
        if(title!= null && title.contains(".mp3|.wav|.wma|.ogg|.midi|.aif|.aifc|.aiff|.au|.ea")){
            title = title.
                    replaceAll(".mp3|.wav|.wma|.ogg|.midi|.aif|.aifc|.aiff|.au|.ea",".mino");
        }else{
            title = title+".mino";
        }
        filePath = context.
                getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+File.separator+appFolderName+File.separator+title;

        EncryptDecryptHelper enc = new EncryptDecryptHelper(context);
        if(!enc.fileExists(filePath)){
           return "";
        }else{
            localToDownloads = filePath;
        }

        return localToDownloads;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side without
     * the other misreads every later value. Fields that are not written come back at their
     * defaults: artist, the favourite and downloaded flags, the bitmap, the sort order and the
     * download counts.
     */
    @Ignore
    public Song(Parcel in) {
        this.mID = in.readInt();
        this.mTitle = in.readString();
        this.mUsername = in.readString();
        this.mUserID = in.readString();
        this.mDuration = in.readString();
        this.mCountPlays = in.readInt();
        this.mCreateTime = in.readString();
        this.mNewListPosition = in.readString();
        this.mHotTrackPosition = in.readString();
        this.mStreamURL = in.readString();
        this.mImageURL = in.readString();
        this.mLocalSongURL = in.readString();
        this.mLocalPictureURL = in.readString();
        this.mParentPlaylistID = in.readInt();
    }


    /**
     * For id 7 with no stream URL the result is "ID: 7 ,Stream URL: null ,".
     */
    @Override
    public String toString() {
        String text ="";
        text += "ID: "+String.valueOf(mID)+" ,";
        if(mStreamURL!= null)
        text += "Stream URL: "+ mStreamURL +" ,";
        else text += "Stream URL: null ,";

        return text;
    }

    /**
     * Refills this instance from a playlist-track JSON object. The id always comes from
     * "track_id", and sort_order, count_downloads and downloadable are required as well. Duration
     * is forced to "0", so metadata built from this song reports 0 ms. A JSONException is logged
     * and stops filling at the failing key.
     */
    public void populatePlaylistSongFromJSON(JSONObject json,Context context){
        try {
            mID = json.getInt("track_id");
            mSortOrder = json.getInt("sort_order");
            mCountDownloads = json.getInt("count_downloads");
            downloadable = json.getInt("downloadable");
            mDuration = "0";
            mTitle = json.getString("title");
            mUsername = json.getString("username");
            mUserID = json.getString("user_id");
            mCountPlays = json.getInt("count_plays");
            mStreamURL = json.getString("filename");
            mImageURL = json.getString("image_loc");
            mLocalSongURL = getLocalUrlIfExists(context,mTitle);

            Log.i("Song", " PlayList name: "+mTitle+" and primary unique key is: "+ mID);

        } catch (JSONException e) {
            Log.w("1111","json exception here");
            Log.w("1111",e.toString());
        }
    }

    /**
     * Takes its id from the hashCode of a random UUID. That is an arbitrary int and may be
     * negative. The artist is set to fixed placeholder text.
     */
    @Ignore
    public Song(String title){
        mID = UUID.randomUUID().hashCode();
        mTitle = title;
        mArtist = "LOLOLOL";
    }

    /**
     * Keeps the given id and sets fixed placeholder text as the title and artist.
     */
    @Ignore
    public Song(int id){
        mID = id;
        mTitle = "LOLZ";
        mArtist = "LOLOLOL";
    }

    public int getID() {
        return mID;
    }

    public void setID(int id) {
        mID = id;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public int getSortOrder() {
        return mSortOrder;
    }

    public void setSortOrder(int sortOrder) {
        mSortOrder = sortOrder;
    }

    public int getCountDownloads() {
        return mCountDownloads;
    }

    public void setCountDownloads(int countDownloads) {
        mCountDownloads = countDownloads;
    }

    public int getDownloadable() {
        return downloadable;
    }

    public void setDownloadable(int downloadable) {
        this.downloadable = downloadable;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getUserID() {
        return mUserID;
    }

    public void setUserID(String userID) {
        mUserID = userID;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String duration) {
        mDuration = duration;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String createTime) {
        mCreateTime = createTime;
    }

    public String getNewListPosition() {
        return mNewListPosition;
    }

    public void setNewListPosition(String newListPosition) {
        mNewListPosition = newListPosition;
    }

    public String getHotTrackPosition() {
        return mHotTrackPosition;
    }

    public void setHotTrackPosition(String hotTrackPosition) {
        mHotTrackPosition = hotTrackPosition;
    }

    public String getImageURL() {
        return mImageURL;
    }

    public void setImageURL(String imageURL) {
        mImageURL = imageURL;
    }

    /**
     * Returns the same value as getID(); both read mID.
     */
    public int getId(){
        return mID;
    }

    public void setId(int ID){
        this.mID = ID;
    }

    public String getTitle(){
        return mTitle;
    }

    public void setTitle(String title){
        this.mTitle = title;
    }

    public String getArtist(){
        return mArtist;
    }

    public void setArtist(String artist){
        this.mArtist = artist;
    }

    public String getStreamURL() {
        return mStreamURL;
    }

    public void setStreamURL(String streamURL) {
        mStreamURL = streamURL;
    }

    public int getPlaylistPictureDrawable() {
        return mPlaylistPictureDrawable;
    }

    public void setPlaylistPictureDrawable(int playlistPictureDrawable) {
        mPlaylistPictureDrawable = playlistPictureDrawable;
    }

    public int getPlays(){
        return mPlays;
    }

    public int getCountPlays() {
        return mCountPlays;
    }

    /**
     * Formats the count with the default locale's grouping. For example, 1234567 becomes
     * "1,234,567" in an English locale and "1.234.567" in a German one.
     */
    public String getCountPlaysFormattedString(){

        NumberFormat nf = NumberFormat.getIntegerInstance();
        return nf.format(mCountPlays);

    }

    public void setCountPlays(int countPlays) {
        mCountPlays = countPlays;
    }

    public void setPlays(int plays){
        this.mPlays = plays;
    }

    public int getSongPictureID() {
        return mSongPictureID;
    }

    public void setSongPictureID(int songPictureID) {
        this.mSongPictureID = songPictureID;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public Bitmap getPictureBitmap() {
        return pictureBitmap;
    }

    public void setPictureBitmap(Bitmap pictureBitmap) {
        this.pictureBitmap = pictureBitmap;
    }

    public String getLocalSongURL() {
        return mLocalSongURL;
    }

    public void setLocalSongURL(String localSongURL) {
        Log.v("song", " song url added ");
        mLocalSongURL = localSongURL;
    }

    public String getLocalPictureURL() {
        return mLocalPictureURL;
    }

    public void setLocalPictureURL(String localPictureURL) {
        mLocalPictureURL = localPictureURL;
    }

    public int getParentPlaylistID() {
        return mParentPlaylistID;
    }

    public void setParentPlaylistID(int parentPlaylistID) {
        mParentPlaylistID = parentPlaylistID;
    }


    /**
     * Parcelable requires this creator; it rebuilds each Song through the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    public String getTrackListTitle() {
        return mTrackListTitle;
    }

    public void setTrackListTitle(String trackListTitle) {
        mTrackListTitle = trackListTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order: id, title, username, user id, duration, play count, create time, the two list
     * positions, stream and image URLs, local song and picture paths, parent playlist id.
     * Song(Parcel) must read the fields in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mID);
        dest.writeString(this.mTitle);
        dest.writeString(this.mUsername);
        dest.writeString(this.mUserID);
        dest.writeString(this.mDuration);
        dest.writeInt(this.mCountPlays);
        dest.writeString(this.mCreateTime);
        dest.writeString(this.mNewListPosition);
        dest.writeString(this.mHotTrackPosition);
        dest.writeString(this.mStreamURL);
        dest.writeString(this.mImageURL);
        dest.writeString(this.mLocalSongURL);
        dest.writeString(this.mLocalPictureURL);
        dest.writeInt(this.mParentPlaylistID);

    }

    public void createMediaMetadataCompat(){
        // Album art map. Keys are from the MediaSession.Item. Values are the resource ID to
        // load as a bitmap.
        String media_id = String.valueOf(this.getID());
        String artist = this.getUsername();
        // A null duration becomes 0; a non-numeric one throws NumberFormatException.
        long duration = this.getDuration() != null ? Integer.parseInt(this.getDuration()) : 0;
        TimeUnit unit = TimeUnit.MILLISECONDS;
        String genre = "nortalio";
        String title = this.getTitle();
        int pic_id = this.getSongPictureID();
        String file_url = this.getLocalPictureURL();


        TreeMap mMusicListById;
        Map<String, Integer> mMusicListAlbumById;
        Map<String, String> mMusicListMedia;
        mMusicListById = new TreeMap<>();
        mMusicListAlbumById = new HashMap<>();
        mMusicListMedia = new HashMap<>();

        mMusicListById.put(media_id,
                new MediaMetadataCompat.Builder()
                       .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, media_id)
                       .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "album")
                       .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                       .putLong(MediaMetadataCompat.METADATA_KEY_DURATION,
                               TimeUnit.MILLISECONDS.convert(duration, unit))
                       .putString(MediaMetadataCompat.METADATA_KEY_GENRE, genre)
                       .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                               getAlbumArtUri(file_url))
                       .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
                               getAlbumArtUri(file_url))
                       .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                       .build());
        mMusicListAlbumById.put(
                media_id,
                pic_id);
        mMusicListMedia.put(media_id,title);
    }

    /**
     * Builds session metadata from the stored fields. The title doubles as album and author, the
     * track list title is the artist, and the in-memory bitmap goes under ART. The art and icon
     * URIs are derived from the local picture path. The builder keeps the last value written for a
     * key, so DISPLAY_TITLE ends up as the empty string rather than the title.
     */
    public MediaMetadataCompat createMediaMetadataCompatFromSong(){
        String media_id = String.valueOf(this.getID());
        String album = this.getTitle();
        long duration;
        if(this.getDuration()!= null){
            duration = Integer.parseInt(this.getDuration());}
        else {
            duration = 0;}

        // Converting milliseconds to milliseconds leaves the number unchanged, so "215000" becomes
        // a duration of 215000 ms. The other builders behave the same way.
        TimeUnit unit = TimeUnit.MILLISECONDS;
        String genre = "nortalio";
        String title = this.getTitle();
        String file_url = this.getLocalPictureURL();


        MediaMetadataCompat mediaMetadataCompat =
                new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, media_id)
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, this.getTrackListTitle())
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,album)
                        .putString(MediaMetadataCompat.METADATA_KEY_DATE,"")
                        .putString(MediaMetadataCompat.METADATA_KEY_AUTHOR, album)
                        .putString(MediaMetadataCompat.METADATA_KEY_COMPOSER,"")
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION,"")
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,"")
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,"")
                        .putString(MediaMetadataCompat.METADATA_KEY_COMPILATION,"")
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST,"")
                        .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, this.getPictureBitmap())
                        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION,
                                TimeUnit.MILLISECONDS.convert(duration, unit))
                        .putString(MediaMetadataCompat.METADATA_KEY_GENRE, genre)
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                                getAlbumArtUri(file_url))
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
                                getAlbumArtUri(file_url))
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE,title)
                        .build();
        return mediaMetadataCompat;
    }

    /**
     * Returns a description holding only the media id, the title, the track list title as
     * subtitle, an empty description and an empty extras bundle. The duration is still parsed
     * first, so a non-numeric duration throws here too.
     */
    public MediaDescriptionCompat createMediaDescriptionCompatFromSong(){
        String media_id = String.valueOf(this.getID());
        String album = this.getTitle();
        long duration;
        if(this.getDuration()!= null){
            duration = Integer.parseInt(this.getDuration());}
        else {
            duration = 0;}

        TimeUnit unit = TimeUnit.MILLISECONDS;
        String genre = "nortalio";
        String title = this.getTitle();
        String file_url = this.getLocalPictureURL();

        MediaMetadataCompat meta =
               new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, media_id)
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "")
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, this.getTrackListTitle())
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, album)
                        .putString(MediaMetadataCompat.METADATA_KEY_AUTHOR, this.getTrackListTitle())
                        .putString(MediaMetadataCompat.METADATA_KEY_COMPOSER, this.getTrackListTitle())
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION,"")
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,"")
                        .putString(MediaMetadataCompat.METADATA_KEY_COMPILATION,"")
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, this.getTrackListTitle())
                        .putString(MediaMetadataCompat.METADATA_KEY_GENRE,"")
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,"")
                        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION,
                                TimeUnit.MILLISECONDS.convert(duration, unit))
                        .putString(MediaMetadataCompat.METADATA_KEY_GENRE, genre)
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                                getAlbumArtUri(file_url))
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
                                getAlbumArtUri(file_url))
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE,title)
                        .build();
        Bundle ext = new Bundle();

        return new MediaDescriptionCompat.Builder()
                .setMediaId(media_id)
                .setTitle(title)
                .setSubtitle(this.getTrackListTitle())
                .setDescription("")
                .setExtras(ext)
                .build();
    }

    /**
     * Same duration rule as above: a null duration becomes 0, a non-numeric one throws. The given
     * bitmap is stored under ALBUM_ART.
     */
    public MediaMetadataCompat createMediaMetadataCompatFromSong(Bitmap bitmapImg){
        String media_id = String.valueOf(this.getID());
        // Unlike the no-argument variant, this one uses the uploader name as the artist and the
        // fixed text "album" as the album.
        String artist = this.getUsername();
        long duration = this.getDuration() != null ? Integer.parseInt(this.getDuration()) : 0;
        TimeUnit unit = TimeUnit.MILLISECONDS;
        String genre = "nortalio";
        String title = this.getTitle();
        String file_url = this.getLocalPictureURL();

        MediaMetadataCompat mediaMetadataCompat =
                new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, media_id)
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "album")
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION,
                                TimeUnit.MILLISECONDS.convert(duration, unit))
                        .putString(MediaMetadataCompat.METADATA_KEY_GENRE, genre)
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                                getAlbumArtUri(file_url))
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
                                getAlbumArtUri(file_url))
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE,title)
                        .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART,bitmapImg)
                        .build();
        return mediaMetadataCompat;
    }



    private static void createMediaMetadataCompat( String media_id, String title, String artist, String album, String genre, long duration, TimeUnit unit,String file_url,int pic_id,String media_file_path){
        TreeMap mMusicListById;
        Map<String, Integer> mMusicListAlbumById;
        Map<String, String> mMusicListMedia;
        mMusicListById = new TreeMap<>();
        mMusicListAlbumById = new HashMap<>();
        mMusicListMedia = new HashMap<>();
        mMusicListById.put(
                media_id,
                new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, media_id)
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION,
                                TimeUnit.MILLISECONDS.convert(duration, unit))
                        .putString(MediaMetadataCompat.METADATA_KEY_GENRE, genre)
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                                getAlbumArtUri(media_file_path))
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
                                getAlbumArtUri(media_file_path))
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                        .build());
        mMusicListAlbumById.put(
                media_id,
                pic_id);
        mMusicListMedia.put(media_id,file_url);
    }

    private static String getAlbumArtUri( String drawableFileName) {
        // A local picture is a file, and a song without one has no art URI.
        if (drawableFileName == null) return null;
        if (drawableFileName.startsWith(File.separator)) return Uri.fromFile(new File(drawableFileName)).toString();
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                "com.nortalio.player" + "/drawable/" + drawableFileName;
    }

    /**
     * Scans the song lists of every playlist from ItemCreator's getAllDownloadedPlaylists() and
     * reports whether any of them holds a song with this id. The break leaves only the inner loop,
     * so the remaining playlists are still scanned, but found never goes back to false.
     */
    boolean songIsFoundInAPlaylist(){

        boolean found = false;
        /////look for songs ID in local playlist
        List<Playlist> playlists = ItemCreator.
                get(null,0).
                getAllDownloadedPlaylists();

        for(Playlist p : playlists){

            for(Song s : p.getSongList()){

                if(s.getId() == this.getId()){
                    found = true;
                    break;
                }

            }

        }


        return found;
    }

    /**
     * Returns the first downloaded playlist whose decoded song-id list contains this id, or null
     * when none does. Playlists whose list is null or empty are skipped. It matches on the stored
     * ids rather than on the Song objects that songIsFoundInAPlaylist checks.
     */
    Playlist songHasParentPlaylist(){
        Log.w("0","  "+this.getId());

        /////look for songs ID in local playlist
        List<Playlist> playlists = ItemCreator.
                get(null,0).
                getAllDownloadedPlaylists();

        for(Playlist p : playlists){
            List<Integer> ids = p.decodeSongIDListInteger();
            if(ids!= null && ids.size()>0){
                for(int num : ids){
                    Log.w("0","  "+num);
                    if(num == this.getId()){
                        return p;
                    }
                }
            }
        }

        return null;
    }
}
