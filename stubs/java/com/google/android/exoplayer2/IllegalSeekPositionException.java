/*
 * Replacement for ExoPlayer 2.x (stubs/, see README): ExoPlayer is not served here, so this small
 * player keeps the members the app calls and plays through android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

/** Thrown on a seek to a window the timeline does not have. */
public final class IllegalSeekPositionException extends IllegalStateException {
    public final int windowIndex;

    public IllegalSeekPositionException(Timeline timeline, int windowIndex, long positionMs) {
        super("Window " + windowIndex + " of " + timeline.getWindowCount() + " at " + positionMs + " ms");
        this.windowIndex = windowIndex;
    }
}
