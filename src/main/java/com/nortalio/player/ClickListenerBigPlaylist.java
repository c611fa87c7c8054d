package com.nortalio.player;

import android.widget.TextView;

public interface ClickListenerBigPlaylist extends ClickListenerPlaylist {
    Playlist getPlaylist();

    void onBackClicked();

    void onPlayAllClicked();

    /**
     * The follow button itself is passed, so the implementer can change its text.
     */
    void onFollowClicked(TextView followButton, String playlistID, int value);

    void onTopMoreClicked();
}
