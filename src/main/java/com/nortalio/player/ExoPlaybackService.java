/*
 * Media browser service that owns a media session and keeps a play queue inside its inner
 * callback. onCreate builds the session, publishes its token and takes the shared player wrapper
 * instance; onDestroy releases the session. Controllers drive the callback, which adds and removes
 * queue items, moves a current index, marks the session active on prepare, and passes pause and
 * seek straight to the player. onGetRoot returns null, which the media browser library treats as
 * refusing the client's connection.
 */
package com.nortalio.player;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ExoPlaybackService extends MediaBrowserServiceCompat{

    private static final String MY_MEDIA_ROOT_ID = "media_root_id";
    private static final String MY_EMPTY_MEDIA_ROOT_ID = "empty_root_id";
    private MediaSessionCompat mSession;
    private MediaSessionCompat.Callback mCallback;
    private PlaybackStateCompat.Builder mStateBuilder;
    private ExoPlayerNotificationManager mMediaNotificationManager;
    private PlayerAdapter mPlayback;
    private boolean mServiceInStartedState;

    @Override
    public void onCreate() {
        super.onCreate();
        mSession = new MediaSessionCompat(this, "MusicService");
        mCallback = new MediaSessionCallback();
        mSession.setCallback(mCallback);
        // These flags let controllers send media buttons, transport commands and queue edits to
        // mCallback.
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS | MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
        // Publishing the token lets media browser clients find and connect to this session.
        setSessionToken(mSession.getSessionToken());

        mMediaNotificationManager = new ExoPlayerNotificationManager(this);

        mPlayback = ExoPlayerWrapper.getInstance();
        Log.d("8888888", "onCreate: MusicService creating MediaSession, and MediaNotificationManager");
    }

    @Override
    public void onDestroy() {
        mSession.release();
        super.onDestroy();
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        return null;
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {

    }

    public class MediaSessionCallback extends MediaSessionCompat.Callback {

        /**
         * mQueueIndex is -1 for an empty queue and otherwise an index into mPlaylist; every method
         * below keeps that rule.
         */
        private final List<MediaSessionCompat.QueueItem> mPlaylist = new ArrayList<>();
        private int mQueueIndex = -1;
        private MediaMetadataCompat mPreparedMedia;


        @Override
        public void onAddQueueItem(MediaDescriptionCompat description) {
            // The queue id is the description's hash code. The first item added becomes current,
            // and later additions keep the current index.
            mPlaylist.add(new MediaSessionCompat.QueueItem(description, description.hashCode()));
            mQueueIndex = (mQueueIndex == -1) ? 0 : mQueueIndex;
            mSession.setQueue(mPlaylist);
        }

        @Override
        public void onRemoveQueueItem(MediaDescriptionCompat description) {
            // A controller's description is a copy, so the item is found by its media id.
            for (int i = 0; i < mPlaylist.size(); i++) {
                if (TextUtils.equals(mPlaylist.get(i).getDescription().getMediaId(), description.getMediaId())) {
                    // Only the first match is removed; an unknown media id leaves the list
                    // unchanged.
                    mPlaylist.remove(i);
                    break;
                }
            }
            // The index is reset when the list empties, and otherwise kept within the list.
            mQueueIndex = (mPlaylist.isEmpty()) ? -1 : Math.min(mQueueIndex, mPlaylist.size() - 1);
            mSession.setQueue(mPlaylist);
        }

        @Override
        public void onPrepare() {
            if (mQueueIndex < 0 && mPlaylist.isEmpty()) {
                // Nothing to play.
                return;
            }

            final String mediaId = mPlaylist.get(mQueueIndex).getDescription().getMediaId();
            mSession.setMetadata(mPreparedMedia);

            // Activating the session on the first prepare lets controllers and media buttons reach
            // it; later prepares leave it as it is.
            if (!mSession.isActive()) {
                mSession.setActive(true);
            }
        }

        @Override
        public void onPlay() {
            if (!isReadyToPlay()) {
                // Nothing to play.
                return;
            }

            // Prepares only when nothing is marked prepared. Both skips set mPreparedMedia to null
            // first, so every skip prepares again.
            if (mPreparedMedia == null) {
                onPrepare();
            }

            Log.d("*******", "onPlayFromMediaId: MediaSession active");
        }

        @Override
        public void onPause() {
            // Pause and seek go straight to the shared player, whatever the queue state.
            mPlayback.pause();
        }

        @Override
        public void onStop() {
            // Stop deactivates the session without touching the player or the queue.
            mSession.setActive(false);
        }

        @Override
        public void onSkipToNext() {
            // Wraps past the end: with 3 items, index 2 moves to 0. An empty queue has nothing next.
            mQueueIndex = mPlaylist.isEmpty() ? -1 : (++mQueueIndex % mPlaylist.size());
            mPreparedMedia = null;
            onPlay();
        }

        @Override
        public void onSkipToPrevious() {
            // Wraps before the start: at index 0 with 3 items it moves to 2. On an empty queue it
            // becomes -1.
            mQueueIndex = mQueueIndex > 0 ? mQueueIndex - 1 : mPlaylist.size() - 1;
            mPreparedMedia = null;
            onPlay();
        }

        @Override
        public void onSeekTo(long position) {
            // The int cast keeps only the low 32 bits, so positions above 2147483647 do not arrive
            // intact.
            mPlayback.seekTo((int) position);
        }

        /**
         * A non-empty queue is the only condition for playing.
         */
        private boolean isReadyToPlay() {
            return (!mPlaylist.isEmpty());
        }
    }
}
