package com.nortalio.player;

/**
 * Callback run after an operation on a playlist (such as removing one of its songs) is done.
 */
public interface PlaylistOperationHandler {
    void operation();
}
