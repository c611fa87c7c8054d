package com.nortalio.player;

/**
 * Callback that receives the position of the track to play.
 */
public interface TrackPlaySongHandler {

    /**
     * @param trackPosition Track Position in DataSet
     */
    void trackPlaySong(int trackPosition);
}
