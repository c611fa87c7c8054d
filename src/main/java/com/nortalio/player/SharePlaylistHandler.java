/*
 * Callback contract that receives one Playlist for the implementer to open.
 */
package com.nortalio.player;

public interface SharePlaylistHandler {
    void openPlaylist(Playlist userPlaylist);
}
