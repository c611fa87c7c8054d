/*
 * Eagerly created singleton whose two download checks take no arguments and always return false.
 */
package com.nortalio.player;

/**
 * Download Manager Singleton
 */

class DownloadManager{
    /**
     * Built at class load, so getInstance needs no locking.
     */
    private static final DownloadManager ourInstance = new DownloadManager();

    static DownloadManager getInstance() {
        return ourInstance;
    }

    private DownloadManager() {
    }

    public boolean isSongDownloaded() {
        return false;
    }

    public boolean isPlaylistDownloaded() {
        return false;
    }
}
