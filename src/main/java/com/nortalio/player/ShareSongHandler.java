/*
 * Callback contract that receives one Song for the implementer to open.
 */
package com.nortalio.player;

public interface ShareSongHandler {
    void openSong(Song song);
}
