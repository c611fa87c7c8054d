package com.nortalio.player;

/**
 * Receives the state of the playback: position and duration in ms, state changes and completion.
 */
public abstract class PlaybackInfoListener {

    void onLogUpdated(String formattedMessage) {
    }

    void onDurationChanged(int duration) {
    }

    void onPositionChanged(int position) {
    }

    void onStateChanged(int state) {
    }

    void onPlaybackCompleted() {
    }
}
