/*
 * Callback notified after a song download, with a boolean argument.
 */
package com.nortalio.player;

public interface DownloadSongHandler {
    void updateAfterSongDownload(boolean b);
}
