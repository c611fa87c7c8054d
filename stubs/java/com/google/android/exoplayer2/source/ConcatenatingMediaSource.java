/*
 * Replacement for ExoPlayer 2.x (stubs/, see README): ExoPlayer is not served here, so this small
 * player keeps the members the app calls and plays through android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/** The windows of its sources, one after the other; sources may be nested. */
public final class ConcatenatingMediaSource implements MediaSource {
    private final List<MediaSource> sources;

    public ConcatenatingMediaSource(MediaSource... sources) {
        this.sources = Arrays.asList(sources);
    }

    @Override
    public void addWindows(List<Uri> windows) {
        for (MediaSource source : sources) {
            source.addWindows(windows);
        }
    }
}
