package com.nortalio.player;

import android.content.Context;
import android.os.Handler;

/**
 * Playback operations a player implementation provides. play has three overloads, from no
 * arguments up to context, URL, next URL, Handler and new-song flag.
 */
public interface PlayerAdapter {

    void loadMedia(int resourceId);
    void loadURL(String urlAddress);
    void release();
    boolean isPlaying();
    void play();
    void play(Context context, String url);
    void play(Context context, String url, String nextUrl, Handler handler, boolean isNewSong);
    void reset();
    void pause();
    void initializeProgressCallback();
    void seekTo(int position);
}
