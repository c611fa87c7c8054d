package com.nortalio.player;

import android.widget.ImageView;

public interface ClickListener {
    void onSongClicked(int position, ImageView imageView);

    void onPlaylistClicked(int position);

    /**
     * Receives the row position for clicks that the two callbacks above do not cover.
     */
    void onOther(int position);
}
