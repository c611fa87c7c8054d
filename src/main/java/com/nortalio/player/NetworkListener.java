/*
 * Callbacks signalling that home page, favourite songs and playlist downloads have finished.
 */
package com.nortalio.player;

public interface NetworkListener {

    void onHomePageDownloadCompleted(boolean runNow);
    void onFavoriteSongsDownloadCompleted();
    void onPlaylistsDownloadCompleted();
}
