/*
 * Replacement for ExoPlayer 2.x's media session extension (stubs/, see README): joins a
 * MediaSessionCompat to the player, publishing its playback state and queue and passing the
 * session's transport controls to it.
 */
package com.google.android.exoplayer2.ext.mediasession;

import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public final class MediaSessionConnector {

    /** Takes commands sent to the session. */
    public interface CommandReceiver {
        String[] getCommands();

        void onCommand(Player player, String command, Bundle extras, ResultReceiver cb);
    }

    /** Prepares media when the session asks for it. */
    public interface PlaybackPreparer extends CommandReceiver {
        long getSupportedPrepareActions();

        void onPrepare();

        void onPrepareFromMediaId(String mediaId, Bundle extras);

        void onPrepareFromSearch(String query, Bundle extras);

        void onPrepareFromUri(Uri uri, Bundle extras);
    }

    /** Carries out the session's playback commands on the player. */
    public interface PlaybackController extends CommandReceiver {
        long getSupportedPlaybackActions(Player player);

        void onPlay(Player player);

        void onPause(Player player);

        void onSeekTo(Player player, long position);

        void onFastForward(Player player);

        void onRewind(Player player);

        void onStop(Player player);

        void onSetRepeatMode(Player player, int repeatMode);

        void onSetShuffleMode(Player player, int shuffleMode);
    }

    /** Gives the session its queue and moves through it. */
    public interface QueueNavigator {
        void onTimelineChanged(Player player);

        void onSkipToNext(Player player);

        void onSkipToPrevious(Player player);
    }

    public final MediaSessionCompat mediaSession;
    private Player player;
    private PlaybackPreparer playbackPreparer;
    private QueueNavigator queueNavigator;
    private final PlayerListener playerListener = new PlayerListener();

    public MediaSessionConnector(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
    }

    public void setQueueNavigator(QueueNavigator queueNavigator) {
        this.queueNavigator = queueNavigator;
    }

    /** Joins the session to the player: from now on the session's callback is this connector's. */
    public void setPlayer(Player player, PlaybackPreparer playbackPreparer) {
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        this.playbackPreparer = playbackPreparer;
        if (player != null) {
            player.addListener(playerListener);
            mediaSession.setCallback(new SessionCallback());
            updateQueue();
            updatePlaybackState();
        }
    }

    private void updateQueue() {
        if (queueNavigator != null && player != null) {
            queueNavigator.onTimelineChanged(player);
        }
    }

    private void updatePlaybackState() {
        int state;
        switch (player.getPlaybackState()) {
            case Player.STATE_BUFFERING:
                state = PlaybackStateCompat.STATE_BUFFERING;
                break;
            case Player.STATE_READY:
                state = player.getPlayWhenReady() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
                break;
            case Player.STATE_ENDED:
                state = PlaybackStateCompat.STATE_STOPPED;
                break;
            default:
                state = PlaybackStateCompat.STATE_NONE;
        }
        // Advertises a fixed set of actions, skipping included even with no QueueNavigator set,
        // whereas the library builds the set from what its controller and navigator support.
        long actions = PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_STOP
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        if (playbackPreparer != null) {
            actions |= playbackPreparer.getSupportedPrepareActions();
        }
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(actions)
                .setState(state, player.getCurrentPosition(), player.getPlayWhenReady() ? 1f : 0f)
                .setActiveQueueItemId(player.getCurrentWindowIndex())
                .build());
    }

    private final class PlayerListener implements Player.EventListener {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            updateQueue();
            updatePlaybackState();
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updatePlaybackState();
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // An error leaves the player idle, which maps to STATE_NONE above; the library reports
            // STATE_ERROR for a player error instead.
            updatePlaybackState();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            updatePlaybackState();
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onSeekProcessed() {
        }
    }

    /**
     * Handles only play, pause, seek, stop, skip and plain prepare; other transport controls, such
     * as fast-forward, rewind or prepare from a media ID, fall to the empty defaults of
     * MediaSessionCompat.Callback, and no PlaybackController is consulted.
     */
    private final class SessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            player.setPlayWhenReady(true);
        }

        @Override
        public void onPause() {
            player.setPlayWhenReady(false);
        }

        @Override
        public void onSeekTo(long position) {
            player.seekTo(position);
        }

        @Override
        public void onStop() {
            player.stop();
        }

        @Override
        public void onSkipToNext() {
            if (queueNavigator != null) {
                queueNavigator.onSkipToNext(player);
            }
        }

        @Override
        public void onSkipToPrevious() {
            if (queueNavigator != null) {
                queueNavigator.onSkipToPrevious(player);
            }
        }

        @Override
        public void onPrepare() {
            if (playbackPreparer != null) {
                playbackPreparer.onPrepare();
            }
        }
    }
}
