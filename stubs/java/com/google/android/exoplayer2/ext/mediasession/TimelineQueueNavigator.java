/*
 * Replacement for ExoPlayer 2.x's media session extension (stubs/, see README): joins a
 * MediaSessionCompat to the player, publishing its playback state and queue and passing the
 * session's transport controls to it.
 */
package com.google.android.exoplayer2.ext.mediasession;

import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.Player;

import java.util.ArrayList;
import java.util.List;

/** Publishes one queue item per window of the player's timeline, described by the subclass. */
public abstract class TimelineQueueNavigator implements MediaSessionConnector.QueueNavigator {
    private final MediaSessionCompat mediaSession;

    public TimelineQueueNavigator(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
    }

    public abstract MediaDescriptionCompat getMediaDescription(int windowIndex);

    @Override
    public void onTimelineChanged(Player player) {
        List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
        int windowCount = player.getCurrentTimeline().getWindowCount();
        for (int i = 0; i < windowCount; i++) {
            queue.add(new MediaSessionCompat.QueueItem(getMediaDescription(i), i));
        }
        mediaSession.setQueue(queue);
    }

    @Override
    public void onSkipToNext(Player player) {
        int next = player.getCurrentWindowIndex() + 1;
        if (next < player.getCurrentTimeline().getWindowCount()) {
            player.seekTo(next, 0);
        }
    }

    @Override
    public void onSkipToPrevious(Player player) {
        int previous = player.getCurrentWindowIndex() - 1;
        player.seekTo(Math.max(previous, 0), 0);
    }
}
