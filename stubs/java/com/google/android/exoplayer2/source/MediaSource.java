/*
 * Replacement for ExoPlayer 2.x (stubs/, see README): ExoPlayer is not served here, so this small
 * player keeps the members the app calls and plays through android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.List;

/** A source of media: adds the URIs of its windows, in order, to the list. */
public interface MediaSource {
    void addWindows(List<Uri> windows);
}
