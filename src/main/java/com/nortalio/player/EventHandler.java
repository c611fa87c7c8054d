/*
 * Sends named analytics events with string properties to both Amplitude and the Facebook app
 * events logger. The constants are event names for callers to pass to logEvent. Each call turns
 * the same map into a JSON object for Amplitude and a Bundle for Facebook, so both services
 * receive identical keys and values.
 */
package com.nortalio.player;

import android.content.Context;
import android.os.Bundle;

import com.amplitude.api.Amplitude;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.Map;

import org.json.JSONObject;

public class EventHandler {


    /**
     * The string values, not the constant names, reach the analytics services, and several differ
     * from their names; for example, PLAYLIST_SHUFFLED sends "playlistShuffle".
     */
    public static final String CATEGORY_SELECTED = "categorySelected";
    public static final String SONG_PREVIOUS = "songPrevious";
    public static final String SONG_NEXT = "songNext";
    public static final String SONG_PLAYED = "songPlayed";
    public static final String SONG_PAUSED = "songPaused";
    public static final String SONG_LIKED = "songLiked";
    public static final String SONG_UNLIKED = "songUnliked";
    public static final String SONG_CAROUSEL = "songCarousel";

    public static final String PLAYLIST_SHUFFLED = "playlistShuffle";
    public static final String SONG_SHUFFLED = "songShuffled";

    public static final String SONG_REPEATED = "songRepeated";

    public static final String NOTIFICATION_RECEIVED = "notificationRecieved";
    public static final String NOTIFICATION_OPENED = "notificationOpened";


    public static final String SONG_ADDED_TO_PLAYLIST = "songAddedToPlaylist";
    public static final String PLAYLIST_DOWNLOAD = "playlistDownloaded";
    public static final String SONG_DOWNLOADED = "songDownloaded";
    public static final String SEARCHED = "search";
    public static final String PLAYLIST_PLAY_ALL = "playlistPlayAll";
    public static final String PLAYLIST_DELETED = "playlistDeleted";
    public static final String SONG_DELETED = "songDeleted";


    /**
     * Function that handle all the events sent to amplitude and facebook
     * @param eventName the name of the event
     * @param bundleMap the event properties
     * @param context context of the application
     */
    public static void logEvent(String eventName, Map<String, String> bundleMap, Context context) {
        Amplitude.getInstance().logEvent(eventName, new JSONObject(bundleMap));
        // Facebook SDK initialization and app activation run on every call, before a logger is
        // created for the given context.
        FacebookSdk.sdkInitialize(context);
        AppEventsLogger.activateApp(context);
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle params = new Bundle();
        // Each map entry is copied as a string, so the Bundle mirrors the map entry for entry.
        for (Map.Entry<String, String> entry : bundleMap.entrySet()) {
            params.putString(entry.getKey(), entry.getValue());

        }
        logger.logEvent(eventName, params);
    }

}
