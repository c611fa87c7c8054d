/*
 * Singleton that wraps one MediaPlayer and reports its state, duration, position and log messages
 * to a single optional listener. A load call resets the player, sets a URL as its source, prepares
 * it synchronously and then reports the duration and a position of 0. play, pause and reset drive
 * the player and send integer state codes to the listener. While playback runs, a single-thread
 * scheduled executor polls the position once a second. Completion and reset stop that polling, and
 * release frees the player until the next load creates a new one.
 */
package com.nortalio.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Exposes the functionality of the {@link MediaPlayer} and implements the {@link PlayerAdapter}.
 */
public final class MediaPlayerHolder implements PlayerAdapter {

    /**
     * Polling period for position reports, so a track at 65000 ms is reported about 65 times
     * before it ends.
     */
    public static final int PLAYBACK_POSITION_REFRESH_INTERVAL_MS = 1000;

    /**
     * Created when the class loads, so the constructor's player exists before any caller gets the
     * instance.
     */
    private static final MediaPlayerHolder ourInstance = new MediaPlayerHolder();

    private PlaybackInfoListener mPlaybackInfoListener;
    private MediaPlayer mMediaPlayer;
    private int mResourceId;
    /**
     * Package-private song record kept only for callers through setCurrentSong and getCurrentSong;
     * playback never reads it.
     */
    Song mPlayingSong;
    /**
     * Both the executor and its task are non-null only between startUpdatingCallbackWithPosition
     * and stopUpdatingCallbackWithPosition, which nulls them together.
     */
    private ScheduledExecutorService mExecutor;
    private Runnable mSeekbarPositionUpdateTask;

    static MediaPlayerHolder getInstance() {
        return ourInstance;
    }

    private MediaPlayerHolder() {

        initializeMediaPlayer();
    }

    /**
     * Called by every load method, so a player nulled by release() is rebuilt with the stream type
     * and completion listener set again; an existing player is left untouched.
     */
    private void initializeMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Polling stops with reset true, so the listener receives position 0 before
                    // state 3 and the completion callback.
                    stopUpdatingCallbackWithPosition(true);
                    logToUI("MediaPlayer playback completed");
                    if (mPlaybackInfoListener != null) {
                        // 3 = completed
                        mPlaybackInfoListener.onStateChanged(3);
                        mPlaybackInfoListener.onPlaybackCompleted();
                    }
                }
            });

            logToUI("mMediaPlayer = new MediaPlayer()");
        }
    }

    /**
     * May stay null; every notification and log call checks for it first and is dropped when it is
     * absent.
     */
    public void setPlaybackInfoListener(PlaybackInfoListener listener) {
        mPlaybackInfoListener = listener;
    }

    // Only stores the resource id; no data source is set here
    @Override
    public void loadMedia(int resourceId) {
        this.mResourceId = resourceId;
        initializeMediaPlayer();

            try{
                logToUI("load() {1. setDataSource}");
            }catch (Exception e) {
            logToUI(e.toString());
            }
            try{
                logToUI("load() {2. prepare}");
                mMediaPlayer.prepare();
            }catch (Exception e) {
                logToUI(e.toString());
                return;
            }
              // Runs only once the player is prepared.
              initializeProgressCallback();
             logToUI("initializeProgressCallback()");
    }
    @Override
    public void loadURL( String url) {
        initializeMediaPlayer();

            try{
                logToUI("load() {1. setDataSource}");
                // prepare() below is synchronous, so the calling thread blocks until the player is
                // prepared. A player that had a source is reset first, as setDataSource needs.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(url);
            }catch (Exception e) {
                logToUI(e.toString());
                return;
            }
            try{
                logToUI("load() {2. prepare}");
                mMediaPlayer.prepare();
            }catch (Exception e) {
                logToUI(e.toString());
                return;
            }
                initializeProgressCallback();
                logToUI("initializeProgressCallback()");
    }
    // Replaces the current data source with the next track's and prepares it
    public void loadNextURL( String url) {
        initializeMediaPlayer();
        try{
            logToUI("load() {1. setDataSource}");
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(url);
        }catch (Exception e) {
            logToUI(e.toString());
            return;
        }
        try{
            logToUI("load() {2. prepare}");
            mMediaPlayer.prepare();
        }catch (Exception e) {
            logToUI(e.toString());
            return;
        }
        initializeProgressCallback();
        logToUI("initializeProgressCallback()");
    }
    @Override
    public void release() {
        if (mMediaPlayer != null) {
            logToUI("release() and mMediaPlayer = null");
            // Position is not reset here, so the listener keeps the last reported value; after
            // nulling, isPlaying returns false and the other calls do nothing until a load runs.
            stopUpdatingCallbackWithPosition(false);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void play(Context context, String url) {

    }

    @Override
    public void play(Context context, String url, String nextUrl, Handler handler, boolean isNewSong) {

    }

    @Override
    public void play() {
        // Calling play while already playing sends no state change and schedules no second
        // position task.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            if (mPlaybackInfoListener != null) {
                // 0 = playing
                mPlaybackInfoListener.onStateChanged(0);
            }
            startUpdatingCallbackWithPosition();
        }
    }

    @Override
    public void reset() {
        if (mMediaPlayer != null) {
            logToUI("playbackReset()");
            // The listener sees state 2 first, then position 0 from the stop call.
            mMediaPlayer.reset();
            if (mPlaybackInfoListener != null) {
                // 2 = reset
                mPlaybackInfoListener.onStateChanged(2);
            }
            stopUpdatingCallbackWithPosition(true);
        }
    }
    @Override
    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            // Polling keeps its schedule after a pause, but updateProgressCallbackTask reports
            // nothing while the player is not playing.
            mMediaPlayer.pause();
            if (mPlaybackInfoListener != null) {
                // 1 = paused
                mPlaybackInfoListener.onStateChanged(1);
            }
            logToUI("playbackPause()");
        }
    }

    @Override
    public void seekTo(int position) {
        if (mMediaPlayer != null) {
            logToUI(String.format("seekTo() %d ms", position));
            // The position is in milliseconds, as the log format shows.
            mMediaPlayer.seekTo(position);
        }
    }

    // Reports media playback position to the listener at a fixed rate.
    private void startUpdatingCallbackWithPosition() {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        if (mSeekbarPositionUpdateTask == null) {
            mSeekbarPositionUpdateTask = new Runnable() {
                @Override
                public void run() {
                    updateProgressCallbackTask();
                }
            };
        }
        // Initial delay 0 makes the first report immediate; reports then run every 1000 ms on the
        // executor thread, not the thread that called play.
        mExecutor.scheduleAtFixedRate(
                mSeekbarPositionUpdateTask,
                0,
                PLAYBACK_POSITION_REFRESH_INTERVAL_MS,
                TimeUnit.MILLISECONDS
        );
    }

    // Stops the position updates and optionally resets the reported position to 0.
    private void stopUpdatingCallbackWithPosition(boolean resetUIPlaybackPosition) {
        if (mExecutor != null) {
            // shutdownNow cancels the repeating task; clearing both fields lets the next play
            // build a fresh executor and task.
            mExecutor.shutdownNow();
            mExecutor = null;
            mSeekbarPositionUpdateTask = null;
            if (resetUIPlaybackPosition && mPlaybackInfoListener != null) {
                mPlaybackInfoListener.onPositionChanged(0);
            }
        }
    }

    private void updateProgressCallbackTask() {
        // Runs on the executor thread, so onPositionChanged reaches the listener off the calling
        // thread.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            int currentPosition = mMediaPlayer.getCurrentPosition();
            if (mPlaybackInfoListener != null) {
                mPlaybackInfoListener.onPositionChanged(currentPosition);
            }
        }
    }
    /**
     * Requires a loaded player; after release() the field is null.
     */
    int getPosition(){
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public void initializeProgressCallback() {
        // Duration is in milliseconds; the log truncates it to whole seconds, so 215999 ms prints
        // as 215 sec.
        final int duration = mMediaPlayer.getDuration();
        if (mPlaybackInfoListener != null) {
            mPlaybackInfoListener.onDurationChanged(duration);
            mPlaybackInfoListener.onPositionChanged(0);
            logToUI(String.format("firing setPlaybackDuration(%d sec)",
                    TimeUnit.MILLISECONDS.toSeconds(duration)));
            logToUI("firing setPlaybackPosition(0)");
        }
    }

    private void logToUI(String message) {
        if (mPlaybackInfoListener != null) {
            mPlaybackInfoListener.onLogUpdated(message);
        }
    }

    public void setCurrentSong(Song song ) {
        this.mPlayingSong = song;
    }

    public Song getCurrentSong(){
        return this.mPlayingSong;
    }
}
