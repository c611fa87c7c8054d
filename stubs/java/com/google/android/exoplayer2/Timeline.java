/*
 * Replacement for ExoPlayer 2.x (stubs/, see README): ExoPlayer is not served here, so this small
 * player keeps the members the app calls and plays through android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

/** The windows the player can play: one per media item, in order. */
public class Timeline {
    private final int windowCount;

    public Timeline(int windowCount) {
        this.windowCount = windowCount;
    }

    public int getWindowCount() {
        return windowCount;
    }

    public boolean isEmpty() {
        return windowCount == 0;
    }
}
