/*
 * Replacement for ExoPlayer 2.x (stubs/, see README): ExoPlayer is not served here, so this small
 * player keeps the members the app calls and plays through android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the windows of the prepared source one after the other, one MediaPlayer for the current
 * window, and tells its listeners on the thread that made it, as ExoPlayer does.
 */
public class SimpleExoPlayer implements Player {
    /** The duration while it is not known. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Context context;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private List<Uri> windows = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private int windowIndex;
    private long pendingPositionMs;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private float volume = 1f;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void prepare(MediaSource mediaSource) {
        List<Uri> newWindows = new ArrayList<>();
        mediaSource.addWindows(newWindows);
        windows = newWindows;
        windowIndex = 0;
        pendingPositionMs = 0;
        for (EventListener listener : listeners) {
            listener.onTimelineChanged(getCurrentTimeline(), null, 0);
        }
        load();
    }

    private void load() {
        releaseMediaPlayer();
        if (windows.isEmpty()) {
            setState(STATE_ENDED);
            return;
        }
        setState(STATE_BUFFERING);
        for (EventListener listener : listeners) {
            listener.onLoadingChanged(true);
        }
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mediaPlayer) {
                    return;
                }
                prepared = true;
                mp.setVolume(volume, volume);
                if (pendingPositionMs > 0) {
                    mp.seekTo((int) pendingPositionMs);
                }
                pendingPositionMs = 0;
                for (EventListener listener : listeners) {
                    listener.onLoadingChanged(false);
                    // Always reports empty track groups and selections in this stub, while
                    // ExoPlayer passes the tracks of the loaded media.
                    listener.onTracksChanged(TrackGroupArray.EMPTY, TrackSelectionArray.EMPTY);
                }
                if (playWhenReady) {
                    mp.start();
                }
                setState(STATE_READY);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != mediaPlayer) {
                    return;
                }
                if (windowIndex + 1 < windows.size()) {
                    windowIndex++;
                    pendingPositionMs = 0;
                    // Each move to the next window releases the old MediaPlayer and prepares a new
                    // one, so the state passes through STATE_BUFFERING and the next item starts
                    // only after its own prepare, unlike ExoPlayer, which loads the next item
                    // ahead.
                    load();
                    for (EventListener listener : listeners) {
                        listener.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION);
                    }
                } else {
                    setState(STATE_ENDED);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    fail(new ExoPlaybackException("MediaPlayer error " + what + "/" + extra));
                }
                return true;
            }
        });
        try {
            player.setDataSource(context, windows.get(windowIndex));
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(new ExoPlaybackException(String.valueOf(e)));
        }
    }

    private void fail(ExoPlaybackException error) {
        releaseMediaPlayer();
        setState(STATE_IDLE);
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        if (!windows.isEmpty() && (windowIndex < 0 || windowIndex >= windows.size())) {
            throw new IllegalSeekPositionException(getCurrentTimeline(), windowIndex, positionMs);
        }
        if (windowIndex != this.windowIndex || state == STATE_ENDED) {
            this.windowIndex = windowIndex;
            pendingPositionMs = positionMs;
            if (state != STATE_IDLE || mediaPlayer != null) {
                load();
            }
        } else if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        } else {
            pendingPositionMs = positionMs;
        }
        // Both callbacks fire here at once, before a reloaded window has been prepared; ExoPlayer
        // calls onSeekProcessed only later, once the player has handled the seek.
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
            listener.onSeekProcessed();
        }
    }

    @Override
    public void stop() {
        releaseMediaPlayer();
        setState(STATE_IDLE);
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public Timeline getCurrentTimeline() {
        return new Timeline(windows.size());
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    @Override
    public long getCurrentPosition() {
        if (state == STATE_ENDED && !windows.isEmpty()) {
            return getDuration();
        }
        return prepared ? mediaPlayer.getCurrentPosition() : pendingPositionMs;
    }

    @Override
    public long getDuration() {
        // The duration comes straight from MediaPlayer, which gives -1 when it has none, for
        // example for a live stream; ExoPlayer reports TIME_UNSET in that case.
        return prepared ? mediaPlayer.getDuration() : TIME_UNSET;
    }
}
