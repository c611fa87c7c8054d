package com.nortalio.player;

import android.widget.TextView;

public interface ClickListenerBigPlaylist extends ClickListenerPlaylist {
    Playlist getPlaylist();

    void onBackClicked();

    void onPlayAllClicked();

    /**
     * The followers text is passed, so the implementer can change it.
     */
    void onFollowClicked(TextView followersText, String username, int countFollowers);

    void onTopMoreClicked();
}
