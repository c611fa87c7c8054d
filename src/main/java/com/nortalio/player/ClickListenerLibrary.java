/*
 * Extends the general click callbacks with navigation to library favorites, playlists and
 * downloads, a download view, and position clicks carrying an image view.
 */
package com.nortalio.player;

import android.widget.ImageView;

public interface ClickListenerLibrary extends ClickListener {
    void onGoToLibraryFavoritesClicked();

    void onGoToLibraryPlaylistsClicked();

    void onGoToLibraryDownloadsClicked();

    void onViewDownloadClicked();

    void onPositionClicked(int position, ImageView imageView);
}
