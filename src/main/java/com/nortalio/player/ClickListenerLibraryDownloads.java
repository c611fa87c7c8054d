/*
 * Re-declares the song and playlist clicks of ClickListener and adds play-all plus shuffle, edit
 * and more actions that receive the current position.
 */
package com.nortalio.player;

import android.widget.ImageView;

public interface ClickListenerLibraryDownloads extends ClickListener {
    @Override
    void onSongClicked(int position, ImageView imageView);

    @Override
    void onPlaylistClicked(int position);

    void onPlayAllClicked();

    void onShuffleAllClicked(int currentPosition);

    void onEditClicked(int currentPosition);

    void onMoreClicked(int currentPosition);
}
