/*
 * Plays a list of songs through an ExoPlayer instance and mirrors the playback state to an Android
 * media session, a media-style notification and a host activity. Callers store the playlist, the
 * current song and the list index, then call the five-argument play. It builds one concatenated
 * media source from each song's local path or stream URL, seeks to the stored index, requests
 * audio focus and starts playback. The polling runnable, the player event listener and the session
 * callback each resync mCurrentPlaylistPosition and mPlayingSong from the player's window index,
 * then refresh the metadata and the notification. initPlayer, or play when player is null, must
 * run before any other player call, because most methods use player without a null check.
 */
package com.nortalio.player;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.IllegalSeekPositionException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.nortalio.player.encrypt_decrypt.EncryptDecryptHelper;
import com.nortalio.player.helper.AppExecutors;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A media browser service that also implements PlayerAdapter. Most work goes through the shared
 * instance from getInstance, which initPlayer fills with a context, a player and a media session.
 */
public class ExoPlayerWrapper extends MediaBrowserServiceCompat implements PlayerAdapter {
    /**
     * Delay in milliseconds between two runs of the position-polling runnable, and so between two
     * calls of updateProgressCallbackTask.
     */
    public final static int PLAYBACK_POSITION_REFRESH_INTERVAL_MS = 3000;
    public int lastChangedCategoryNumber;
    public int currentCategoryNumber;
    public AudioManager mAudioManager;
    public String mStrModel;
    public String mStrManufacturer;
    /**
     * Passed to the constructor of each notification intent, but setAction then replaces it, so
     * those intents carry only their ACTION_* string. The receiver filter lists this string as
     * well.
     */
    public String BROADCAST_PLAYBACK = "com.notjuskok.player.broadcastplayback";
    /**
     * Static, and set true each time getConcatenatedMediaSource builds a source. updateMetadata
     * uses it up at the first end of the last item, refreshing the popup text there instead of
     * pausing.
     */
    public static boolean canPause = false;
    /**
     * Notification button actions. handleIncomingActions matches them case-insensitively, and
     * createNotification adds them to the receiver filter.
     */
    public static final String ACTION_PLAY = "com.notjuskok.player.broadcast.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.notjuskok.player.broadcast.ACTION_PAUSE";
    public static final String ACTION_PREVIOUS = "com.notjuskok.player.broadcast.ACTION_PREVIOUS";
    public static final String ACTION_NEXT = "com.notjuskok.player.broadcast.ACTION_NEXT";
    public static final String ACTION_STOP = "com.notjuskok.player.broadcast.ACTION_STOP";
    private static final String CALL_STATE = "android.intent.action.PHONE_STATE";
    /**
     * Shared instance created lazily by getInstance.
     */
    private static ExoPlayerWrapper instance = null;
    /**
     * Gets a back-reference to this wrapper in initPlayer and is registered on mContext once,
     * inside createNotification.
     */
    public ExoReceiver broadCastPlayback;
    /**
     * Keeps createNotification from registering broadCastPlayback a second time for this instance.
     */
    private boolean receiverRegistered;
    NotificationManagerCompat notificationManagerCompat;
    DataSource.Factory dataSourceFactory;
    Player.EventListener mListener;
    Context mContext;
    BandwidthMeter mBandwidthMeter;
    /**
     * Static flag set at the end of initMediaSession, once the session is configured and active.
     */
    public static boolean isCreated;
    ConcatenatingMediaSource longRunningConcatenatedSource = new ConcatenatingMediaSource();
    /**
     * Last position in milliseconds that the polling task passed to mPlaybackInfoListener.
     */
    int mCurrentPositionMs;
    private TrackSelector mTrackSelector;
    /**
     * Boxed, so each stays null until set. mHasAudioFocus is set in onCreate and initPlayer, and
     * mShowingNotification only in initPlayer. Unboxing a null one throws, which in
     * buildAndShowNotification lands in its catch.
     */
    public Boolean mShowingNotification, mHasAudioFocus;
    /**
     * Rebuilt on every createNotification with request codes 0 to 4. The distinct codes keep the
     * system from merging the five broadcasts into one PendingIntent.
     */
    public PendingIntent mPlayIntent, cancelIntent, mPauseIntent, mNextIntent, mPrevIntent;
    /**
     * Channel id of the notification on API 26 and later. NOTIFICATION_ID below is the same id for
     * posting and for cancelling, so only one notification is ever shown.
     */
    public String CHANNEL_ID = "22";
    int NOTIFICATION_ID = 222;
    public boolean mServiceInStartedState;
    public SimpleExoPlayer player;
    public MediaControllerCompat mMediaControllerCompat;
    public ExoPlayerNotificationManager mMediaNotificationManager;
    public MediaSessionCompat mSession;
    public MediaSessionConnector mSessionConnector;
    public PlaybackStateCompat mPlaybackState;
    /**
     * Receives loading, play/pause-button and popup-text updates. Every use is guarded by a null
     * check.
     */
    public MainActivity mHostActivity;
    public MediaSessionCallback mSessionCallback;
    public MediaControllerCompat.Callback mControllerCallback;
    /**
     * Taken from the session's own controller in initMediaSession, so the commands issued in
     * handleIncomingActions reach the session callback.
     */
    private MediaControllerCompat.TransportControls transportControls;
    private final String LOG_TAG = ExoPlayerWrapper.class.getSimpleName();
    /**
     * Created with no looper argument, so it runs its runnables on the looper of the thread that
     * constructed this object. It carries only the position-polling runnables.
     */
    private Handler mHandler = new Handler();
    private String currentUrl = "";
    private String currentKey = "";
    private String nextUrl = "";
    private String nextKey = "";
    public MediaBrowserCompat mMediaBrowser;
    String mCurrentPlaylistTitle = "";
    /**
     * Index into mCurrentSongPlaylist, also used as the player window index in seekTo. The skip
     * helpers wrap it at both ends.
     */
    int mCurrentPlaylistPosition = 0;
    /**
     * Set from onLoadingChanged to the opposite of isLoading. The near-end auto-skip in the
     * polling task fires only while the player reports it is loading.
     */
    private boolean alreadySkipped;
    /**
     * A second index that the skip methods move in step with mCurrentPlaylistPosition, wrapping
     * the same way.
     */
    int mCurrentNotificationPosition;
    private boolean getNewSongTrackBoolean = false;
    List<Song> mCurrentSongPlaylist;
    private TrackPlaySongHandler mTrackPlaySongHandler;
    /**
     * True once trackPlaySong has run for the current song, so the halfway report happens once per
     * song.
     */
    private boolean songTracked = false;
    private ScheduledExecutorService mExecutor;
    private PlaybackInfoListener mPlaybackInfoListener;
    /**
     * Set when updateMetadata pauses at the end of the last item. While it is set, play rebuilds
     * the source. A new source, or any updateMetadata call not at the end, clears it.
     */
    private boolean setNewSongBoolean;
    Song mPlayingSong;
    /**
     * Set by the skip methods from whether the target song's local file exists. play only logs it.
     */
    boolean onlyPersistentPlaylist;
    /**
     * When non-null, play rebuilds the media source. play clears it after each rebuild.
     */
    private Song mLastPersistentSong;
    /**
     * Window index recorded by updateMetadata. onPositionDiscontinuity compares against it to tell
     * whether the player has moved to another item.
     */
    private long oldWindowIndex;
    /**
     * Playlist title at the time play last rebuilt the source. A background skipToNext clears it.
     */
    String mOldPlaylistTitle;
    /**
     * Used only when no playback listener is set. It makes the locked-screen resync in the polling
     * task run at most once per 1200 ms mark.
     */
    private long lastPrintedPosition = 0;
    /**
     * Whether the next audio focus gain should start playback. It starts true, a gain clears it,
     * and a transient loss during playback sets it again.
     */
    boolean mPlayOnAudioFocus = true;
    private final String APP_INFO_KEY = "nortalio";

    /**
     * Part of PlayerAdapter; does nothing.
     */
    @Override
    public void reset() {


    }

    /**
     * Runs only when the system creates the service. The shared instance built by getInstance
     * never gets here, which is why initPlayer also clears mHasAudioFocus.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mHasAudioFocus = false;
    }

    /**
     * Describes every window with the current song, whatever index is asked for. It does nothing
     * until initMediaSession has created mSessionConnector.
     */
    public void setupQueueNavigator() {
        TimelineQueueNavigator queueNavigator = new TimelineQueueNavigator(mSession) {
            @Override
            public MediaDescriptionCompat getMediaDescription(int windowIndex) {
                return getCurrentSong().createMediaDescriptionCompatFromSong();

            }
        };
        if (mSessionConnector != null) {
            mSessionConnector.setQueueNavigator(queueNavigator);
        }
    }

    /**
     * Returns the shared instance, creating it on first call. It does not set a context or a
     * player; withContext or initPlayer must follow.
     */
    public static ExoPlayerWrapper getInstance() {
        if (instance == null) {
            instance = new ExoPlayerWrapper();
        }
        return instance;

    }

    public void withContext(Context c) {
        this.mContext = c;
    }

    /**
     * Builds the receiver, the audio manager and the track selector once and reuses them on later
     * calls. The player is built anew on every call. The media session is set up after the player
     * because it hands the player to the connector and reads its state.
     */
    public void initPlayer(Context context) {
        mContext = context;
        if (broadCastPlayback == null) {
            broadCastPlayback = new ExoReceiver();
            broadCastPlayback.exoPlayer = this;
        }
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        if (mTrackSelector == null) {
            if (mBandwidthMeter == null) {
                mBandwidthMeter = new DefaultBandwidthMeter();
            }
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(mBandwidthMeter);

            mTrackSelector =
                    new DefaultTrackSelector(videoTrackSelectionFactory);
        }
        // A new player on each call. The selector and bandwidth meter above are shared by every
        // player made here.
        player = ExoPlayerFactory.newSimpleInstance(context, mTrackSelector);
        initNoisyReceiver();
        // Must follow player creation: initMediaSession reads isPlaying and the position, and
        // passes player to the session connector.
        initMediaSession();
        mStrManufacturer = Build.MANUFACTURER;
        mShowingNotification = true;
        // The listener is attached after the session exists, because its callbacks call
        // updateMetadata and buildAndShowNotification, which use mSession.
        mListener = new ExoPlayerListener();
        player.addListener(mListener);
        mStrModel = Build.MODEL;
        mHasAudioFocus = false;
    }

    /**
     * Creates the media session with the media button receiver, declares the actions it handles
     * and seeds a playback state from the player. It links a MediaSessionConnector with a queue
     * navigator and the player, installs mSessionCallback and activates the session. It needs
     * mContext to be set.
     */
    public void initMediaSession() {

        Log.i(LOG_TAG, "context is null: " + (mContext == null));
        ComponentName mediaButtonReceiver = new ComponentName(mContext, MediaButtonReceiver.class);
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        mSessionCallback = new MediaSessionCallback();
        mControllerCallback = new MediaControllerCallback();
        mSession = new MediaSessionCompat(mContext, "mediaSession", mediaButtonReceiver, null);
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS |
                MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
        // With no player, isPlaying is false and getCurrentSongPosition is 0, so the seeded state
        // is paused at position 0.
        int state = isPlaying() ? PlaybackStateCompat.STATE_PLAYING :
                PlaybackStateCompat.STATE_PAUSED;
        mPlaybackState = new PlaybackStateCompat.Builder().setActions(
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                        PlaybackStateCompat.ACTION_PLAY_PAUSE |
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                        PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_PAUSE |
                        PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM |
                        PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID).setState(state, getCurrentSongPosition(), 1.0f)
                .build();
        mSession.setPlaybackState(mPlaybackState);
        transportControls = mSession.getController().getTransportControls();
        Intent intent = new Intent(mContext, MainActivity.class);
        // Request code 99 with FLAG_UPDATE_CURRENT, so later calls update this same PendingIntent
        // instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 99, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mSession.setSessionActivity(pendingIntent);
        mSessionConnector = new MediaSessionConnector(mSession);
        mMediaControllerCompat = mSession.getController();

        // Answers every window index with the current song, so external controllers see one song
        // for the whole queue until setCurrentSongPlaylist installs a per-index navigator.
        TimelineQueueNavigator queueNavigator = new TimelineQueueNavigator(mSession) {
            @Override
            public MediaDescriptionCompat getMediaDescription(int windowIndex) {

                return getCurrentSong().createMediaDescriptionCompatFromSong();

            }
        };

        mSessionConnector.setQueueNavigator(queueNavigator);
        mSessionConnector.setPlayer(player, new MyPlaybackPreparer());
        // Set after setPlayer. A session keeps a single callback, so the last one set receives the
        // transport commands.
        mSession.setCallback(mSessionCallback);
        notificationManagerCompat = NotificationManagerCompat.from(mContext);
        isCreated = true;
        mSession.setActive(true);
    }

    public ExoPlayerWrapper() {
    }

    /**
     * Binding yields no binder.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Releases the session and disconnects the browser only when they exist.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSession != null) {
            mSession.release();
        }
        if (mMediaBrowser != null && mMediaBrowser.isConnected()) {
            mMediaBrowser.disconnect();
        }


    }

    /**
     * Publishes the current song's metadata to the session and to mPlaybackInfoListener, then
     * handles the end of the last playlist item. Example with 5 songs, window 4, duration 200000
     * and position 200100: a freshly built source has canPause true, so the first call clears it
     * and updates the popup. The next call finds canPause false and setNewSongBoolean false, so it
     * pauses, shows the play button and sets setNewSongBoolean. Any exception is caught and
     * printed.
     */
    void updateMetadata() {
        try {

            Log.i(LOG_TAG, "updateMetadata Method called");
            if (getCurrentSong() != null) {
                // Pushes the player's duration to the listener before the metadata changes.
                initializeProgressCallback();
                Song playSong = getCurrentSong();
                // Changes the shared Song object itself, so the playlist title also appears in any
                // later metadata built from it.
                playSong.setTrackListTitle(mCurrentPlaylistTitle);
                MediaMetadataCompat metadata = getCurrentSong().createMediaMetadataCompatFromSong();
                // A title of Unknown, unknown or UNKNOWN, or no title at all, is not published, so
                // the session keeps its previous metadata.
                if (metadata.getDescription().getTitle() != null && !metadata.getDescription().getTitle().equals("Unknown") &&
                        (!metadata.getDescription().getTitle().equals("unknown") && !metadata.getDescription().getTitle().equals("UNKNOWN"))) {
                    if (mSession == null) {
                        initMediaSession();

                    }
                    mSession.setMetadata(metadata);
                }
                if (mHostActivity != null && player != null) {
                    int windowIndexSong = player.getCurrentWindowIndex();
                    oldWindowIndex = windowIndexSong;
                    // A negative window index falls back to the stored playlist position.
                    if (oldWindowIndex < 0 ) oldWindowIndex = mCurrentPlaylistPosition;
                    long playerPosition = player.getCurrentPosition();
                    long playerDuration = player.getDuration();
                    // Reaching the end only counts when the duration is known (greater than 0) and
                    // the position has passed it on the last item or beyond.
                    if (oldWindowIndex >= mCurrentSongPlaylist.size() - 1  && playerDuration > 0 && playerPosition > playerDuration) {

                        if (canPause) {
                            canPause = false;
                            mHostActivity.updatePopupText(windowIndexSong);
                        }
                        else {
                            if (!setNewSongBoolean) {
                                if (mHostActivity != null) {
                                    mHostActivity.pauseOrPlayButton(true);
                                }
                                pauseCurrent();
                                setNewSongBoolean = true;
                            }

                        }
                    } else {
                        // Not at the end, so a later end may pause again, and the popup follows
                        // the player's window.
                        setNewSongBoolean = false;
                        mHostActivity.updatePopupText(windowIndexSong);

                    }

                }


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initNoisyReceiver() {
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Every caller gets the same root id and no extras.
     */
    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {

        return new BrowserRoot("root", null);
    }

    /**
     * Answers every parent id with a null result, so no children are listed.
     */
    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {


        result.sendResult(null);
    }


    /**
     * Returns a one-element list for the current song, built from its metadata description and
     * flagged playable. The current song must be non-null.
     */
    public List<MediaBrowserCompat.MediaItem> getMediaItemFromSongsList() {
        Song currentSong = getCurrentSong();
        MediaBrowserCompat.MediaItem mediaItem;
        String itemId = String.valueOf(currentSong.getID());
        String title = currentSong.getTitle();
        String subtitle = currentSong.getArtist();
        // The duration string must hold a decimal int. For example "215000" gives 215000, while an
        // empty or non-numeric string throws NumberFormatException.
        Long durationMs = (long) Integer.parseInt(currentSong.getDuration());
        Bundle extras = new Bundle();
        extras.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, durationMs);
        MediaDescriptionCompat mediaDescription = new MediaDescriptionCompat.Builder()
                .setMediaId(itemId)
                .setTitle(title)
                .setSubtitle(subtitle)
                .setDescription("album")
                .setExtras(extras)
                .build();
        mediaItem = new MediaBrowserCompat.MediaItem(mediaDescription, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
        MediaMetadataCompat mediaMetadataCompat = getCurrentSong().createMediaMetadataCompatFromSong();
        List<MediaBrowserCompat.MediaItem> mediaItemList = new ArrayList<>();
        mediaItemList.add(new MediaBrowserCompat.MediaItem(mediaMetadataCompat.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        return mediaItemList;
    }

    /**
     * Builds the source play uses, one item per song in list order. It prefers the local path and
     * otherwise uses the stream URL. A song with neither, or one whose source fails to build, is
     * left out, which shifts later window indices. Example: A local, B with no URL, C streamed
     * gives window 0 for A and window 1 for C, while C's list index is 2. Each step wraps the
     * previous result and the new item in a fresh two-child ConcatenatingMediaSource, which keeps
     * the items in order.
     */
    public ConcatenatingMediaSource getConcatenatedMediaSource() {
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, APP_INFO_KEY));

        ConcatenatingMediaSource concatenatedMediaSource = new ConcatenatingMediaSource();
        // A new source means a new end-of-list cycle, so the pause logic in updateMetadata starts
        // over.
        canPause = true;
        setNewSongBoolean = false;
        Log.i(LOG_TAG, "Play for song selected");
        for (int i = 0; i < mCurrentSongPlaylist.size(); i++) {
            Song selectedSong = mCurrentSongPlaylist.get(i);
            String filePath = selectedSong.getLocalSongURL();
            Log.i(LOG_TAG,"Song: " + selectedSong.getTitle() + " file path: " + filePath);
            // The local path is parsed as given, with no base directory added.
            if (filePath != null && !filePath.isEmpty()) {
                try {
                    Uri playableUri = Uri.parse(filePath);
                    Log.i(LOG_TAG, "mContext null: " + (mContext == null));
                    Log.i(LOG_TAG, "Selected played song count, downloaded: " + i);
                    ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(playableUri);
                    concatenatedMediaSource = new ConcatenatingMediaSource(concatenatedMediaSource, extractorMediaSource);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                try {
                    if (selectedSong.getStreamURL() != null) {
                        ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                                .createMediaSource(Uri.parse(selectedSong.getStreamURL()));
                        concatenatedMediaSource = new ConcatenatingMediaSource(concatenatedMediaSource, extractorMediaSource);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        }
        return concatenatedMediaSource;
    }

    /**
     * Same as getConcatenatedMediaSource but with local files only: songs without a local path are
     * left out, and the end-of-list flags are not touched.
     */
    public ConcatenatingMediaSource buildConcatenatedMediaSourceOnlyDownload() {
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, APP_INFO_KEY));

        ConcatenatingMediaSource concatenatedMediaSource = new ConcatenatingMediaSource();
        Log.i(LOG_TAG, "Play for downloaded");
        for (int i = 0; i < mCurrentSongPlaylist.size(); i++) {
            Song selectedSong = mCurrentSongPlaylist.get(i);
            String filePath = selectedSong.getLocalSongURL();
            Log.i(LOG_TAG,"Song: " + selectedSong.getTitle() + "file path: " + filePath);
            if (filePath != null && !filePath.isEmpty()) {
                try {
                    Uri playableUri = Uri.parse(filePath);
                    Log.i(LOG_TAG, "mContext null: " + (mContext == null));
                    Log.i(LOG_TAG, "Selected played song count, downloaded: " + i);
                    ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(playableUri);
                    concatenatedMediaSource = new ConcatenatingMediaSource(concatenatedMediaSource, extractorMediaSource);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        }
        return concatenatedMediaSource;
    }

    /**
     * Uses the stream URL of every song that has one and ignores local files. A song with no
     * stream URL is left out.
     */
    public ConcatenatingMediaSource buildConcatenatedMediaSourceOnlyStream() {
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, APP_INFO_KEY));

        ConcatenatingMediaSource concatenatedMediaSource = new ConcatenatingMediaSource();

        for (int i = 0; i < mCurrentSongPlaylist.size(); i++) {
            Song selectedSong = mCurrentSongPlaylist.get(i);
            if (selectedSong.getStreamURL() != null) {
                Log.i(LOG_TAG, "Selected played song count, online: " + i);
                ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(selectedSong.getStreamURL()));
                concatenatedMediaSource = new ConcatenatingMediaSource(concatenatedMediaSource, extractorMediaSource);
            }

        }
        return concatenatedMediaSource;
    }

    /**
     * Includes only songs that have a stream URL. For those that ItemCreator reports as
     * downloaded, it plays the file named by the local URL under the app's files directory if that
     * file exists and is readable. In every other case it streams.
     */
    public ConcatenatingMediaSource buildConcatenatedMediaSource() {
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, APP_INFO_KEY));

        ConcatenatingMediaSource concatenatedMediaSource = new ConcatenatingMediaSource();

        for (int i = 0; i < mCurrentSongPlaylist.size(); i++) {
            Song selectedSong = mCurrentSongPlaylist.get(i);

            if (selectedSong.getStreamURL() != null) {
                ExtractorMediaSource extractorMediaSource;
                ItemCreator creator = ItemCreator.get(null, 0);// only using method in creator not the actual data
                boolean songIsDownloaded = creator.songIsDownloaded(selectedSong.getID());
                if (songIsDownloaded) {

                    // Unlike getConcatenatedMediaSource, the local URL is treated here as a file
                    // name relative to getFilesDir.
                    String filePathName = mContext.getFilesDir().getAbsolutePath() + "/" + selectedSong.getLocalSongURL();
                    File f = new File(filePathName);
                    if (f.exists() && f.canRead()) {
                        Uri playableUri = Uri.fromFile(f);

                        if (playableUri != null) {
                            extractorMediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                                    .createMediaSource(playableUri);

                        } else {
                            extractorMediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                                    .createMediaSource(Uri.parse(selectedSong.getStreamURL()));

                        }
                    } else {
                        extractorMediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                                .createMediaSource(Uri.parse(selectedSong.getStreamURL()));

                    }
                } else {
                    extractorMediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(Uri.parse(selectedSong.getStreamURL()));

                }
                concatenatedMediaSource = new ConcatenatingMediaSource(concatenatedMediaSource, extractorMediaSource);

            }

        }
        return concatenatedMediaSource;
    }

    /**
     * Part of PlayerAdapter; does nothing.
     */
    @Override
    public void play(Context context, String url) {
    }

    @Override
    public void loadURL(String url) {


    }

    @Override
    public void loadMedia(int index) {


    }

    @Override
    public void release() {


    }

    /**
     * Starts or resumes playback at mCurrentPlaylistPosition. When a new song is asked for, when a
     * pause at the end has set setNewSongBoolean, or when mLastPersistentSong is set, it rebuilds
     * and prepares the whole playlist source and starts from 0. Otherwise it keeps the player's
     * current position. It then requests audio focus if none is held, starts playback, publishes
     * metadata and a polling chain, and posts the notification when the app is in the background.
     */
    @Override
    public void play(Context context, String url, String nextUrl, Handler handler, boolean isNewSong) {
        // Lazy initialisation uses the stored mContext, not the context argument.
        if (player == null) {
            initPlayer(mContext);
        }
        Log.i(LOG_TAG,"0000000000000 Song play: play  play  play  play  play  play: " + url);
        // A new song may be reported again once it passes half its duration.
        if (isNewSong) songTracked = false;

        Log.i(LOG_TAG,"lllllllllll play started and newSong is: " + isNewSong);

        // The current song must be set; if it is null, getID throws here before anything plays.
        Song playSong = getCurrentSong();
        ItemCreator creator = ItemCreator.get(null, 0);// only using method in creator not the actual data
        boolean songIsDownloaded = creator.songIsDownloaded(playSong.getID());
        int exoPosition;
        if (setNewSongBoolean || (isNewSong || mLastPersistentSong != null)) {
            Log.i(LOG_TAG, "1111 exo position new song");
            Log.i(LOG_TAG, "onlyPersistentPlayList is: " + onlyPersistentPlaylist);

            try {
                ConcatenatingMediaSource mediaSource = getConcatenatedMediaSource();
                // Preparing a new source resets the player's position. The loading indicator stays
                // on until onTracksChanged turns it off.
                player.prepare(mediaSource);
                if (mHostActivity != null && player != null) {
                    mHostActivity.loadingButton(true);
                }
                mLastPersistentSong = null;
                mOldPlaylistTitle = mCurrentPlaylistTitle;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            exoPosition = 0;


        } else {
            // Resuming keeps the offset within the current item. For example, at 42000 ms the seek
            // below goes to (mCurrentPlaylistPosition, 42000).
            exoPosition = getCurrentSongPosition();
            Log.i(LOG_TAG, "Song current 1111 exo position not new song  " + exoPosition);

        }
        try {
            Log.i(LOG_TAG, "Seek to next song");
            player.seekTo(mCurrentPlaylistPosition, exoPosition);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Only the GRANTED and FAILED results are handled. A delayed grant leaves mHasAudioFocus
        // false, so the next play asks again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!mHasAudioFocus) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        // Set CONTENT_TYPE_MUSIC, since our app is a music player.
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                AudioFocusRequest audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(audioAttributes)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(new AudioFocus())
                        .build();
                int focusRequest = mAudioManager.requestAudioFocus(audioFocusRequest);
                switch (focusRequest) {

                    case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                        mHasAudioFocus = false;
                        break;
                    case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                        mHasAudioFocus = true;
                        break;
                }

            }
        } else {

            // Stream-based request, taken before O.
            if (!mHasAudioFocus) {
                // The stream-based call passes the listener, stream type and gain type directly.
                int focusRequest = mAudioManager.requestAudioFocus(new AudioFocus(),
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

                switch (focusRequest) {
                    case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                        mHasAudioFocus = false;
                        break;
                    case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                        mHasAudioFocus = true;
                        break;
                }

            }

        }

        // The second seek below applies the final index and position after playback has been asked
        // to start.
        player.setPlayWhenReady(true);
        try {
            Log.e(LOG_TAG, "Song play " + getCurrentSong().getTitle() + " at  track " + mCurrentPlaylistPosition + " position " + exoPosition + " on list " + mCurrentPlaylistTitle);
            // Throws IllegalSeekPositionException when the index is not a window of the timeline,
            // for example after songs were left out of the source. Playback then falls back to the
            // start of the first item.
            player.seekTo(mCurrentPlaylistPosition, exoPosition);

        } catch (IllegalSeekPositionException ex) {
            ex.printStackTrace();
            player.seekTo(0, 0);
        }

        updateMetadata();
        startUpdatingCallbackWithPosition();
        // In the foreground, play posts no notification.
        if (mContext != null && !appInForeground(mContext)) {

            buildAndShowNotification();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(LOG_TAG, " on service start command");

        return super.onStartCommand(intent, flags, startId);

    }

    /**
     * Stops playback only if it is set to play, then refreshes the notification and metadata when
     * the app is in the background. Any exception, such as a null player, is caught and printed.
     */
    public void pauseCurrent() {

        try {
            if (player.getPlayWhenReady()) {
                Log.w(LOG_TAG, "onPause: pauseCurrent  pauseCurrent  pauseCurrent ");
                player.setPlayWhenReady(false);
            }
            if (!appInForeground(mContext) && getCurrentSong() != null) {
                buildAndShowNotification();
                updateMetadata();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The counterpart of pauseCurrent: it sets playback to run and refreshes in the same way when
     * in the background.
     */
    public void playCurrent() {
        try {
            if (!player.getPlayWhenReady()) {
                player.setPlayWhenReady(true);
            }
            if (!appInForeground(mContext) && getCurrentSong() != null) {
                buildAndShowNotification();
                updateMetadata();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports playWhenReady rather than actual output, so buffering, or an ended item with
     * playWhenReady still true, counts as playing.
     */
    @Override
    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        return player.getPlayWhenReady();
    }

    @Override
    public void play() {
    }

    /**
     * Unlike pauseCurrent, this does no null check and no notification refresh. The AudioFocus
     * transient-loss branch uses it.
     */
    @Override
    public void pause() {

        player.setPlayWhenReady(false);
    }

    /**
     * Whole seconds. The cast applies before the division: 215000 ms gives 215. An unknown
     * duration is ExoPlayer's C.TIME_UNSET, Long.MIN_VALUE + 1, whose low 32 bits are 1, so it
     * gives 0.
     */
    public int getDuration() {
        if (player == null) {
            return 0;
        }
        return (int) player.getDuration() / 1000;
    }

    /**
     * The position in the current window, in milliseconds and narrowed to int. It is 0 while there
     * is no player.
     */
    public int getCurrentSongPosition() {
        if (player != null) {
            return (int) player.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Seeks within the current window after rounding down to a multiple of 100 ms. For example,
     * 12345 goes to 12300.
     */
    @Override
    public void seekTo(int position) {
        if (player != null) {
            Log.i(LOG_TAG, "Skip Trying " + String.format("seekTo() %d ms", position));
            player.seekTo(position - position % 100);

        }

    }

    /**
     * A null listener is accepted and simply clears the field after the log line.
     */
    public void setPlaybackInfoListener(PlaybackInfoListener listener) {
        if (listener == null) {
            Log.i(LOG_TAG, "listener is null");
        }
        mPlaybackInfoListener = listener;
    }

    public boolean hasPlayBackListener() {
        return mPlaybackInfoListener != null;
    }

    /**
     * The first run is posted with no delay, so polling starts immediately.
     */
    public void startUpdatingCallbackWithPosition() {

        // The runnable re-posts itself every PLAYBACK_POSITION_REFRESH_INTERVAL_MS until
        // stopUpdatingCallbackWithPosition, and each call to this method adds one more such chain.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // While paused, the task is skipped but the chain keeps rescheduling itself.
                if (isPlaying()) {
                    updateProgressCallbackTask();
                }
                mHandler.postDelayed(this, PLAYBACK_POSITION_REFRESH_INTERVAL_MS);
            }
        }, 0);
    }

    public void stopUpdatingCallbackWithPosition(boolean resetUIPlaybackPosition) {
        // The position runnables are all that mHandler runs.
        mHandler.removeCallbacksAndMessages(null);
        // A reset tells the listener the position is 0.
        if (resetUIPlaybackPosition && mPlaybackInfoListener != null) {
            mPlaybackInfoListener.onPositionChanged(0);
        }
    }

    /**
     * The polling step. In the background at the end of the last item, it pauses and returns.
     * Otherwise, while playback is set to run, it reports the position. With a listener, it
     * handles the end of an item or the halfway tracking. Without one, it resyncs the song from
     * the player's window while the phone is locked and auto-advances near the end of an item.
     */
    private void updateProgressCallbackTask() {

        try {
            // Integer seconds on both sides. With a 200000 ms duration, 199900 ms gives 199
            // against 200, so no pause. 200400 ms gives 200 against 200, so it pauses.
            int positionSeconds = getCurrentSongPosition()/ 1000;
            int durationSeconds = getDuration();
            // The pause path needs three things at once: the app in the background, the player on
            // the last window, and the end reached.
            if (!appInForeground(mContext) && player.getCurrentWindowIndex() == mCurrentSongPlaylist.size() -1  && positionSeconds >= durationSeconds){
                pauseCurrent();
                return;
            }
            if (player != null && player.getPlayWhenReady()) {

                long currentPosition = player.getCurrentPosition();
                mCurrentPositionMs = (int) currentPosition;
                if (mPlaybackInfoListener != null) {
                    mPlaybackInfoListener.onPositionChanged(mCurrentPositionMs);
                    // The end of an item counts only for a nonzero position at or beyond a
                    // non-negative duration. C.TIME_UNSET is negative, so an unknown duration
                    // never counts.
                    if ((currentPosition >= player.getDuration()) && (currentPosition != 0 && (player.getDuration() >= 0))) {

                        mPlaybackInfoListener.onStateChanged(3);
                        {
                            // The player may already be on the next window, so the stored index
                            // and song follow it.
                            int nextWindow = player.getCurrentWindowIndex();
                            Song nextSong = mCurrentSongPlaylist.get(nextWindow);
                            setCurrentPlaylistPosition(nextWindow);
                            setCurrentSong(nextSong);
                            if (!appInForeground(mContext)) {
                                updateMetadata();
                                buildAndShowNotification();
                                mPlaybackInfoListener.onPlaybackCompleted();
                            }
                            return;

                        }

                    } else {
                        // A play is tracked once, at half the known duration: for 200000 ms that
                        // is position 100000. songTracked is reset by a new song in play() and by
                        // both skips.
                        if (!songTracked && player.getDuration() > 0 && currentPosition >= player.getDuration() / 2.0) {
                            // Marks the song and notifies the tracking handler.
                            trackPlaySong();
                        } else {
                            return;
                        }
                    }
                } else {

                    // A position under 110 ms means the item has just started. Setting
                    // lastPrintedPosition 1000 ms ahead keeps the zero-position check below from
                    // repeating the resync. For example, at position 0 it becomes 1000, and 1000 <
                    // 0 is false below.
                    if (currentPosition < 110) {
                        lastPrintedPosition = currentPosition + 1000;
                        if (phoneIsLocked()) {
                            int nextWindow = player.getCurrentWindowIndex();
                            Song nextSong = mCurrentSongPlaylist.get(nextWindow);
                            setCurrentPlaylistPosition(nextWindow);
                            setCurrentSong(nextSong);
                            updateMetadata();
                        }
                    }
                    // Runs only on an exact multiple of 1200 ms, such as 2400, and only once per
                    // mark, because lastPrintedPosition must be strictly behind.
                    if (currentPosition == 0 || currentPosition % 1200 == 0) {
                        if (lastPrintedPosition != currentPosition) {
                            if (lastPrintedPosition < currentPosition) {
                                lastPrintedPosition = currentPosition;
                                if (phoneIsLocked()) {
                                    int nextWindow = player.getCurrentWindowIndex();
                                    Song nextSong = mCurrentSongPlaylist.get(nextWindow);
                                    setCurrentPlaylistPosition(nextWindow);
                                    setCurrentSong(nextSong);
                                    updateMetadata();
                                }
                            }
                        }
                    }
                    // Within the last 0.4% of the item: for a 200000 ms duration, from 199200 ms
                    // on.
                    if (currentPosition >= (player.getDuration() * .996) && currentPosition != 0) {

                        try {
                            if (player != null && player.getPlaybackState() != Player.STATE_BUFFERING) {
                                // Posted to the main thread through AppExecutors, so the skip and
                                // the notification work happen there and not on the polling
                                // thread.
                                AppExecutors.getAppExecutors().getMainThread().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // In the background, and only while the player is loading,
                                        // it skips through the session callback. The resync that
                                        // follows runs in every case.
                                        if (!appInForeground(mContext) && !alreadySkipped) {
                                            mSessionCallback.onSkipToNext();
                                        }
                                        int nextWindow = player.getCurrentWindowIndex();
                                        Song nextSong = mCurrentSongPlaylist.get(nextWindow);
                                        setCurrentPlaylistPosition(nextWindow);
                                        setCurrentSong(nextSong);
                                        updateMetadata();
                                        buildAndShowNotification();


                                    }
                                });


                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }


                }


            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Sends the player's duration in milliseconds, narrowed to int, to the listener. It does
     * nothing without a player or a listener.
     */
    @Override
    public void initializeProgressCallback() {
        if (player != null) {
            final long duration = player.getDuration();
            Log.i(LOG_TAG, "index play duration: " + duration);
            if (mPlaybackInfoListener != null) {
                Log.i(LOG_TAG, "index playBackInfo check if null: " + (mPlaybackInfoListener == null));

                mPlaybackInfoListener.onDurationChanged((int) duration);
                Log.i(LOG_TAG, String.format("index firing setPlaybackDuration(%d sec)",
                        TimeUnit.MILLISECONDS.toSeconds(duration)));

            }

        }

    }

    public void setCurrentSong(Song currentSong) {
        mPlayingSong = currentSong;
    }

    public void setCurrentPlaylistTitle(String title) {
        mCurrentPlaylistTitle = title;
    }


    /**
     * May be null until setCurrentSong is called. Many callers dereference the result without
     * checking.
     */
    public Song getCurrentSong() {
        return mPlayingSong;
    }

    public List<Song> getCurrentSongPlaylist() {
        return mCurrentSongPlaylist;
    }

    /**
     * Stores the given list itself, not a copy. When the list is non-null, it installs a navigator
     * that describes each window by the song at the same list index and attaches the player to the
     * connector again. A null list is stored, but the navigator is left as it was. Exceptions are
     * caught and printed.
     */
    public void setCurrentSongPlaylist(List<Song> mCurrentSongPlaylist) {
        try {
            this.mCurrentSongPlaylist = mCurrentSongPlaylist;
            if (this.mCurrentSongPlaylist != null) {

                // Reads the field on each call, so a later list replacement is picked up. An index
                // past the end gets the last song: with 3 songs, index 5 returns song 2.
                TimelineQueueNavigator queueNavigator = new TimelineQueueNavigator(mSession) {
                    @Override
                    public MediaDescriptionCompat getMediaDescription(int windowIndex) {

                        List<Song> playlist = ExoPlayerWrapper.this.mCurrentSongPlaylist;
                        if (windowIndex < playlist.size()) {
                            return playlist.get(windowIndex).createMediaMetadataCompatFromSong().getDescription();
                        } else {
                            return playlist.get(playlist.size() - 1).createMediaMetadataCompatFromSong().getDescription();
                        }

                    }
                };
                if (mSessionConnector != null) {
                    mSessionConnector.setQueueNavigator(queueNavigator);
                    // Attaches the player again, with a new preparer each time.
                    mSessionConnector.setPlayer(player, new MyPlaybackPreparer());

                }


            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public String getCurrentPlaylistTitle() {
        return mCurrentPlaylistTitle;
    }

    public int getCurrentPlaylistPositionBetter() {
        return mCurrentPlaylistPosition;
    }

    public void setCurrentPlaylistPosition(int position) {
        Log.i(LOG_TAG, "Song current position: " + position);
        mCurrentPlaylistPosition = position;
    }


    public int getCurrentNotificationPlaylistPosition() {
        return mCurrentNotificationPosition;
    }

    public void setCurrentNotificationPlaylistPosition(int position) {
        mCurrentNotificationPosition = position;
    }

    /**
     * Wraps around: with 5 songs at position 4 it returns item 0. An empty list throws here.
     */
    public Song getNextSong() {
        if (mCurrentPlaylistPosition + 1 < mCurrentSongPlaylist.size()) {

            return mCurrentSongPlaylist.get(mCurrentPlaylistPosition + 1);
        } else {

            return mCurrentSongPlaylist.get(0);
        }

    }

    /**
     * Wraps the same way as getNextSong: with 5 songs, 4 becomes 0.
     */
    public void addOneToCurrentPosition() {
        if (mCurrentPlaylistPosition + 1 < mCurrentSongPlaylist.size()) {
            mCurrentPlaylistPosition += 1;
        } else {
            mCurrentPlaylistPosition = 0;
        }
    }

    public void addOneToCurrentPositionNotif() {
        if (mCurrentNotificationPosition + 1 < mCurrentSongPlaylist.size()) {
            mCurrentNotificationPosition += 1;

        } else {
            mCurrentNotificationPosition = 0;
        }
    }

    /**
     * Wraps backwards: position 0 returns the last song. An empty list throws.
     */
    public Song getPrevSong() {
        if (mCurrentPlaylistPosition - 1 >= 0) {

            return mCurrentSongPlaylist.get(mCurrentPlaylistPosition - 1);
        } else {

            return mCurrentSongPlaylist.get(mCurrentSongPlaylist.size() - 1);
        }


    }

    /**
     * Moves back one and wraps to size - 1 from 0. With an empty list it becomes -1.
     */
    public void subOneFromCurrentPosition() {

        if (mCurrentPlaylistPosition - 1 >= 0) {
            mCurrentPlaylistPosition = mCurrentPlaylistPosition - 1;
        } else {
            mCurrentPlaylistPosition = mCurrentSongPlaylist.size() - 1;
        }

    }

    public void subOneFromCurrentPositionNotif() {

        if (mCurrentNotificationPosition - 1 >= 0) {
            mCurrentNotificationPosition = mCurrentNotificationPosition - 1;
        } else {
            mCurrentNotificationPosition = mCurrentSongPlaylist.size() - 1;
        }

    }

    /**
     * Detaches the current listener but keeps it in mListener.
     */
    public void clearListener() {
        if (player != null && mListener != null) player.removeListener(mListener);


    }

    /**
     * Does not detach the previous listener. Call clearListener first to replace one, or both stay
     * attached.
     */
    public void setListener(Player.EventListener listener) {
        mListener = listener;
        if (player != null) player.addListener(mListener);


    }

    /**
     * Returns one of ExoPlayer's Player.STATE_* values. It needs a player.
     */
    public int getState() {

        return player.getPlaybackState();

    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Posts the notification under NOTIFICATION_ID, then cancels it again if the host activity has
     * notifications turned off. It returns early while mShowingNotification is false. Errors are
     * caught and printed.
     */
    public void buildAndShowNotification() {
        try {
            if (!mShowingNotification) {
                return;
            }
            Notification notification = createNotification();
            notificationManagerCompat.notify(NOTIFICATION_ID, notification);
            if (mHostActivity != null && !mHostActivity.showNotify) {
                removeNotification();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Makes sure the channel exists, then builds a media-style notification for the current song.
     * It rebuilds the five broadcast PendingIntents, adds the four actions and registers the
     * receiver once. It sets a content intent that opens MainActivity at the current list
     * position, and starts a Picasso image load. It returns null when MediaStyleHelper gives no
     * builder. The current song must be non-null.
     */
    public Notification createNotification() {
        Intent dismissIntent = new Intent(mContext, MainActivity.class);
        dismissIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NOTIFICATION_ID = 222;

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,  "Media playback", importance);
            channel.setDescription("Media playback controls");
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            Log.i(LOG_TAG,"creating channel");
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            if (notificationManager != null ) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        // Returns null when no builder is available, and the caller receives that null.
        NotificationCompat.Builder builder = MediaStyleHelper.from(mContext, mSession, CHANNEL_ID);
        if (builder == null) {

            return null;
        }
        Bitmap largeIcon = null;
        try {

            // The placeholder is the large icon unless the Picasso callback below replaces it.
            largeIcon = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.album_placeholder);
        } catch (NullPointerException ex) {

            ex.printStackTrace();
        } catch ( Exception ex) {
            ex.printStackTrace();
        }

        Intent intentPlay = new Intent(BROADCAST_PLAYBACK);
        intentPlay.setAction(ACTION_PLAY);
        Intent intentPause = new Intent(BROADCAST_PLAYBACK);
        intentPause.setAction(ACTION_PAUSE);
        Intent intentNext = new Intent(BROADCAST_PLAYBACK);
        intentNext.setAction(ACTION_NEXT);
        Intent intentPrevious = new Intent(BROADCAST_PLAYBACK);
        intentPrevious.setAction(ACTION_PREVIOUS);
        Intent intentStop = new Intent(BROADCAST_PLAYBACK);
        intentStop.setAction(ACTION_STOP);
        
        // Flags 0 with the same request code and intent return the existing PendingIntent, so
        // repeated builds reuse these five.
        mPlayIntent = PendingIntent.getBroadcast(mContext, 0, intentPlay, 0);
        mPauseIntent = PendingIntent.getBroadcast(mContext, 1, intentPause, 0);
        mNextIntent = PendingIntent.getBroadcast(mContext, 2, intentNext, 0);
        mPrevIntent = PendingIntent.getBroadcast(mContext, 3, intentPrevious, 0);
        cancelIntent = PendingIntent.getBroadcast(mContext, 4, intentStop, 0);

        // setOngoing(isPlaying()) lets the user swipe the notification away only while paused.
        // A public notification shows in full on the lock screen.
        builder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(mSession.getSessionToken())/* this auto links to media session */
                .setShowCancelButton(true)
                .setShowActionsInCompactView(0, 1, 2 /* #1: pause button*/)
                .setCancelButtonIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(mContext,
                        PlaybackStateCompat.ACTION_STOP)))
                .setColorized(true)
                .setSmallIcon(R.mipmap.ic_stat_logo_icon_white)
                .setContentTitle(getCurrentSong().getTitle())
                .setContentText(mCurrentPlaylistTitle)
                .setLargeIcon(largeIcon)
                .setOngoing(isPlaying())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // The action order fixes the indices used by the compact view above: 0 is previous, 1 is
        // play/pause and 2 is next. Cancel, at index 3, appears only in the expanded view.
        addPrevAction(builder);
        addPlayPauseAction(builder);
        addNextAction(builder);
        addCancelAction(builder);


        // The receiver is registered once, for the five notification actions, the noisy-audio
        // broadcast and BROADCAST_PLAYBACK. Priority affects ordered broadcasts only.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter i = new IntentFilter(BROADCAST_PLAYBACK);
            i.addAction(ACTION_NEXT);
            i.addAction(ACTION_PAUSE);
            i.addAction(ACTION_PLAY);
            i.addAction(ACTION_PREVIOUS);
            i.addAction(ACTION_STOP);
            i.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            i.setPriority(2);
            // Registered on mContext, so it lives as long as that context. Nothing shown
            // unregisters it.
            mContext.registerReceiver(broadCastPlayback, i);
            Log.i(LOG_TAG, "register received    ");
        }

        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("fragment", "songCarouselFragment");
        // Extras tell MainActivity which fragment to open and where in the playlist playback was.
        intent.putExtra("leftOffPosition", mCurrentPlaylistPosition);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT, so each build replaces the extras of the
        // previous content intent.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);

        try {
            // Picasso's into(Target) must run on the main thread, or it throws and the catch keeps
            // the placeholder. Only a bitmap already in its memory cache arrives before build()
            // below; a later one updates the builder and the song, but not the notification
            // already returned.
            Picasso.get().load(getCurrentSong().getImageURL()).into(new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    builder.setLargeIcon(bitmap);
                    getCurrentSong().setPictureBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
            // maybe wrong url, wrong images
        }

        return builder.build();
    }

    /**
     * Cancels the notification by NOTIFICATION_ID. It does nothing without a context.
     */
    public void removeNotification() {
        try {
            if (mContext != null) {
                NotificationManagerCompat notificationManagerCompat =
                        NotificationManagerCompat.from(mContext);
                notificationManagerCompat.cancel(NOTIFICATION_ID);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Maps an ACTION_* string to the session's transport controls, which call into
     * mSessionCallback. A null intent, a null action or an unknown action does nothing.
     */
    private void handleIncomingActions(Intent playbackAction) {
        Log.w("!!!!!", "    handleIncomingActions  action");
        if (playbackAction == null || playbackAction.getAction() == null) return;

        String actionString = playbackAction.getAction();
        if (actionString.equalsIgnoreCase(ACTION_PLAY)) {
            Log.w("!!!!!", "play");
            transportControls.play();
        } else if (actionString.equalsIgnoreCase(ACTION_PAUSE)) {
            Log.w("!!!!!", "pause");
            transportControls.pause();
        } else if (actionString.equalsIgnoreCase(ACTION_NEXT)) {
            Log.w("!!!!!", "next");
            transportControls.skipToNext();
        } else if (actionString.equalsIgnoreCase(ACTION_PREVIOUS)) {
            Log.w("!!!!!", "prev");
            transportControls.skipToPrevious();
        } else if (actionString.equalsIgnoreCase(ACTION_STOP)) {
            Log.w("!!!!!", "stop");
            transportControls.stop();
        }
    }

    /**
     * The button reflects the state at build time: pause while set to play, otherwise play.
     * mPauseIntent and mPlayIntent must already exist, which createNotification ensures by
     * building them first.
     */
    private void addPlayPauseAction(NotificationCompat.Builder builder) {

        String label;
        int icon;
        PendingIntent intent;
        if (isPlaying()) {

            label = "pause";
            icon = R.drawable.exo_controls_pause;
            intent = mPauseIntent;
        } else {

            label = "play";
            icon = R.drawable.icon_play_tiny;
            intent = mPlayIntent;

        }
        builder.addAction(new NotificationCompat.Action(icon, label, intent));

    }

    private void addPrevAction(NotificationCompat.Builder builder) {
        builder.addAction(new NotificationCompat.Action(R.drawable.icon_prev_tiny, "prev", mPrevIntent));
    }

    private void addNextAction(NotificationCompat.Builder builder) {
        builder.addAction(new NotificationCompat.Action(R.drawable.icon_next_tiny, "next", mNextIntent));
    }

    private void addCancelAction(NotificationCompat.Builder builder) {

        builder.addAction(new NotificationCompat.Action(android.R.drawable.ic_menu_close_clear_cancel,
                "cancel", cancelIntent));

    }

    /**
     * Replays the song at the stored index as not new, so play keeps the player's position unless
     * a rebuild is forced. A null or empty playlist does nothing.
     */
    public void resumeCurrentSong() {
        Log.w(LOG_TAG, "onPause:  resumeCurrentSong  resumeCurrentSong   resumeCurrentSong ");
        if (mCurrentSongPlaylist != null && mCurrentSongPlaylist.size() > 0) {
            int index = mCurrentPlaylistPosition;
            Song song = mCurrentSongPlaylist.get(index);
            Song nextSong = getNextSong();

            Log.w(LOG_TAG, " about to play");
            play(mContext, song.getStreamURL(), nextSong.getStreamURL(), null, false);

        }

    }

    public void resumeSong() {
        // Resumes the last paused song
        player.setPlayWhenReady(true);
    }

    /**
     * Moves both indices one step forward, with wrap-around, then plays the new song from 0 after
     * a full source rebuild, because isNewSong is true. For example, with 3 songs at index 2, the
     * next index is 0. The set* calls store values already held, but setCurrentSongPlaylist also
     * reinstalls the queue navigator. The current song must be non-null for the first log line.
     */
    public void skipToNext() {
        Log.w(LOG_TAG,"MainActivity Skip to next called at " + getCurrentSong().getTitle() + " at location " + mCurrentPlaylistPosition);
        Song nextSong = getNextSong();
        addOneToCurrentPosition();
        addOneToCurrentPositionNotif();
        Song followingSong = getNextSong();
        Log.i(LOG_TAG, "skip to next will skip to " + nextSong.getTitle() + " at location " + mCurrentPlaylistPosition);
        songTracked = false;
        setCurrentSong(nextSong);
        setCurrentPlaylistTitle(mCurrentPlaylistTitle);
        setCurrentPlaylistPosition(mCurrentPlaylistPosition);
        setCurrentNotificationPlaylistPosition(mCurrentNotificationPosition);
        setCurrentSongPlaylist(mCurrentSongPlaylist);
        String nextSongURL = nextSong.getLocalSongURL() != null ?
                nextSong.getLocalSongURL() : "";
        Log.i(LOG_TAG, "Play next song url: " + nextSongURL);
        // An empty string is used when the song has no local URL.
        onlyPersistentPlaylist =  new EncryptDecryptHelper(mContext).fileExists(nextSongURL);
        if (appInForeground(mContext)) {
            play(mContext, nextSong.getStreamURL(), followingSong.getStreamURL(), null, true);
        } else {
            mOldPlaylistTitle = null;
            // The background path differs from the foreground one only in clearing
            // mOldPlaylistTitle first.
            play(mContext, nextSong.getStreamURL(), followingSong.getStreamURL(), null, true);
        }
        // Publishes the metadata again after play has already done so.
        updateMetadata();
    }

    /**
     * Mirrors skipToNext backwards. It uses the song at the old index as the following-song URL
     * and resets the current item's position before play rebuilds the source.
     */
    public void skipToPrevious() {
        Song currentSong = mCurrentSongPlaylist.get(mCurrentPlaylistPosition);
        Song prevSong = getPrevSong();
        subOneFromCurrentPosition();
        subOneFromCurrentPositionNotif();
        songTracked = false;
        setCurrentSong(prevSong);
        setCurrentPlaylistTitle(mCurrentPlaylistTitle);
        setCurrentPlaylistPosition(mCurrentPlaylistPosition);
        setCurrentNotificationPlaylistPosition(mCurrentNotificationPosition);
        setCurrentSongPlaylist(mCurrentSongPlaylist);
        String prevSongURL = prevSong.getLocalSongURL() != null ?
                prevSong.getLocalSongURL() : "";
        Log.i(LOG_TAG, "Play previous song url: " + prevSongURL);

        onlyPersistentPlaylist =  new EncryptDecryptHelper(mContext).fileExists(prevSongURL);
        Log.w("5555", " about to play");
        player.seekTo(0);
        play(mContext, prevSong.getStreamURL(), currentSong.getStreamURL(), null, true);
        updateMetadata();
    }

    /**
     * True only when a running process named after the package has foreground importance. A null
     * process list counts as background.
     */
    public boolean appInForeground(@NonNull Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return false;
        } else {
            for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
                if (runningAppProcess.processName.equals(context.getPackageName()) && runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
            return false;
        }
    }

    public void setTrackPlaySongHandler(TrackPlaySongHandler mTrackPlaySongHandler) {
        this.mTrackPlaySongHandler = mTrackPlaySongHandler;
    }

    /**
     * Sets songTracked even when no handler is set, so the halfway check does not retry for this
     * song.
     */
    public void trackPlaySong() {
        songTracked = true;
        if (mTrackPlaySongHandler != null && getCurrentSong() != null)
            mTrackPlaySongHandler.trackPlaySong(getCurrentSong().getId());
    }

    /**
     * doInBackground does no work and returns 0. A progress update runs one polling step on the
     * thread that delivers progress updates.
     */
    private class UpdateTask extends AsyncTask<URL, Integer, Long> {
        protected Long doInBackground(URL... urls) {
            long totalSize = 0;

            return totalSize;
        }

        protected void onProgressUpdate(Integer... progress) {
            updateProgressCallbackTask();
        }

        protected void onPostExecute(Long result) {
        }
    }

    /**
     * Session callback reached through the session's transport controls. Play, pause, stop, seek
     * and both skips go to the wrapper. The queue callbacks keep their own list of QueueItems,
     * published with setQueue.
     */
    public class MediaSessionCallback extends MediaSessionCompat.Callback {
        private final List<MediaSessionCompat.QueueItem> mPlaylist = new ArrayList<>();
        /**
         * -1 means the queue is empty. The first add sets it to 0.
         */
        private int mQueueIndex = -1;
        private MediaMetadataCompat mPreparedMedia;

        public MediaSessionCallback() {
        }

        @Override
        public void onSkipToQueueItem(long id) {

            Log.w("0000000000000", "  onSkipToQueueItem : MediaSession  ");
        }

        @Override
        public void onAddQueueItem(MediaDescriptionCompat description) {
            Log.w("0000000000000", "onAddQueueItem: MediaSession  ");
            // The queue id comes from the description's hashCode, so two descriptions with equal
            // hashes get the same id.
            mPlaylist.add(new MediaSessionCompat.QueueItem(description, description.hashCode()));
            mQueueIndex = (mQueueIndex == -1) ? 0 : mQueueIndex;
            mSession.setQueue(mPlaylist);
        }

        @Override
        public void onRemoveQueueItem(MediaDescriptionCompat description) {
            Log.w("0000000000000", "onRemoveQueueItem: MediaSession  ");
            // A controller's description is a copy, so the item is found by its media id.
            for (int i = 0; i < mPlaylist.size(); i++) {
                if (TextUtils.equals(mPlaylist.get(i).getDescription().getMediaId(), description.getMediaId())) {
                    mPlaylist.remove(i);
                    break;
                }
            }
            // Keeps the index inside the list. With 3 items at index 2, removing one gives min(2,
            // 1) = 1. An empty list gives -1.
            mQueueIndex = mPlaylist.isEmpty() ? -1 : Math.min(mQueueIndex, mPlaylist.size() - 1);
            mSession.setQueue(mPlaylist);
        }

        @Override
        public void onPrepare() {

            Log.w("0000000000000", "onPrepare    -   MediaSessionCompat.Callback");
            if (mQueueIndex < 0 && mPlaylist.isEmpty()) {
                // Nothing to play.
                return;
            }
            // The media id is read from the queue, but the prepared metadata comes from the
            // current song.
            final String mediaId = mPlaylist.get(mQueueIndex).getDescription().getMediaId();
            mPreparedMedia = getCurrentSong().createMediaMetadataCompatFromSong();
            if (!mSession.isActive()) {
                mSession.setActive(true);
            }
        }


        /**
         * Activates the session, then resumes through resumeCurrentSong, which calls play with
         * isNewSong false.
         */
        @Override
        public void onPlay() {

            mSession.setActive(true);

            resumeCurrentSong();

        }


        @Override
        public void onStop() {
            {
                Log.i(LOG_TAG, "Last play onStop()  -   MediaSessionCompat.Callback");
                mSession.setActive(false);
                // stopForeground(false) keeps the notification posted. Only a service that the
                // system started is ever in the foreground; the shared instance, made with new,
                // has no base context.
                player.stop();
                // The wrapper's base context is set only when the system created the service.
                if (getBaseContext() != null) {
                    ExoPlayerWrapper.this.stopForeground(false);
                }
            }

        }

        @Override
        public void onPause() {
            Log.i(LOG_TAG, "Last play onPause: MediaSession  ");

            pauseCurrent();
        }

        /**
         * Also refreshes the notification, whether or not the app is in the foreground.
         */
        @Override
        public void onSkipToNext() {
            Log.i(LOG_TAG, "onSkipToNext(): MediaSession  ");

            skipToNext();
            buildAndShowNotification();

        }

        @Override
        public void onSkipToPrevious() {
            Log.i(LOG_TAG, "onSkipToPrevious(): MediaSession  ");

            skipToPrevious();
            buildAndShowNotification();


        }
        /**
         * Seeks to a millisecond position in the current window, without the 100 ms rounding that
         * seekTo(int) applies.
         */
        @Override
        public void onSeekTo(long pos) {
            Log.w(LOG_TAG, "onSeekTo(): MediaSession position" + pos);
            player.seekTo(pos);
        }

        private boolean isReadyToPlay() {
            Log.w("0000000000000", "isReadyToPlay(): MediaSession  ");
            return player.getPlayWhenReady();
        }
    }

    /**
     * Overrides nothing, so every callback keeps the base class's no-op behaviour.
     */
    public class MediaControllerCallback extends MediaControllerCompat.Callback {

    }

    /**
     * Reacts to focus changes: it ducks to 20% volume, pauses on a loss and resumes on a gain when
     * mPlayOnAudioFocus allows. A new instance is made for each focus request in play.
     */
    public class AudioFocus implements AudioManager.OnAudioFocusChangeListener {

        public boolean audioPause = false;

        /**
         * Abandons focus for this listener instance only.
         */
        private void abandonAudioFocus() {
            mAudioManager.abandonAudioFocus(this);
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.i(LOG_TAG, "AudioManager Focus audioPause: " + audioPause);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:

                    // Gains are ignored while audioPause is true and playback is still paused. A
                    // transient loss that arrives while already paused sets it; playing again, a
                    // full loss or a transient loss during playback clears it.
                    if (!audioPause || isPlaying()) {
                        audioPause = false;
                        // Only the first gain after a request, or a gain after a transient pause,
                        // starts playback. mPlayOnAudioFocus is cleared below, so later gains do
                        // not. While playing, a gain restores full volume after a duck to 0.2.
                        if (mPlayOnAudioFocus && !isPlaying()) {
                            playCurrent();
                            if (mHostActivity != null) {
                                mHostActivity.pauseOrPlayButton(false);
                            }
                        } else if (isPlaying()) {
                            player.setVolume(1.0f);
                        }
                        mPlayOnAudioFocus = false;
                    }
                    break;


                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Lower the volume, keep playing
                    player.setVolume(0.2f);
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    /* Lose audio focus, abandon it and pause */
                    mAudioManager.abandonAudioFocus(this);
                    mPlayOnAudioFocus = false;
                    // Clearing mHasAudioFocus makes the next play request focus again.
                    mHasAudioFocus = false;
                    audioPause = false;
                    pauseCurrent();
                    if (mHostActivity != null) {
                        mHostActivity.pauseOrPlayButton(true);
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Uses pause, not pauseCurrent, so no notification refresh happens.
                    // mPlayOnAudioFocus lets the following gain resume playback.
                    if (isPlaying()) {
                        mPlayOnAudioFocus = true;
                        pause();
                        audioPause = false;
                    } else {
                        audioPause = true;
                    }
                    break;
            }
        }
    }

    /**
     * Player listener added in initPlayer. Track changes, state changes, discontinuities and seeks
     * resync the stored song from the player and refresh the metadata and the notification, mostly
     * only while the phone is locked.
     */
    public class ExoPlayerListener implements Player.EventListener {


        @Override
        public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

            Log.w("0000000000000", " onTimelineChanged  ExoPlayerListener");

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Log.i(LOG_TAG, "    0000000000000 onTracksChanged  ExoPlayerListener ");
            // Uses the stored playlist index, not the player's window index.
            int windowIndexSong = mCurrentPlaylistPosition;
            if (mHostActivity != null && player != null) {
                mHostActivity.loadingButton(false);
            }
            Log.i(LOG_TAG, "    0000000000000 changed to index " + windowIndexSong);
            if (phoneIsLocked()) {

                Log.i(LOG_TAG, "    0000000000000 onTracks  changed index " + windowIndexSong);
                Song nextSong = mCurrentSongPlaylist.get(windowIndexSong);
                setCurrentPlaylistPosition(windowIndexSong);
                setCurrentSong(nextSong);
                updateMetadata();
                buildAndShowNotification();
            }

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            // Keeps the auto-skip in the polling task limited to times when the player reports it
            // is loading.
            alreadySkipped = !isLoading;
            Log.i(LOG_TAG, "0000000000000 onLoadingChanged  ExoPlayerListener: " + isLoading);

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.i(LOG_TAG, " onPlayerStateChanged  ExoPlayerListener  at state code  -  "  + playbackState);
            Log.i(LOG_TAG, " state changed  " + phoneIsLocked() +  "   " + appInForeground(mContext) );
            Log.i(LOG_TAG, " state changed  10  9  11");

            // While the phone is locked, state changes republish the metadata.
            if (phoneIsLocked() && playbackState != 0) {

                updateMetadata();

            }


        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

            Log.w("0000000000000", " onRepeatModeChanged  ExoPlayerListener");

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            Log.w("0000000000000", " onShuffleModeEnabledChanged  ExoPlayerListener");

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

            Log.w("0000000000000", " onPlayerError  ExoPlayerListener");

        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Log.i(LOG_TAG, "Song duration ---- onPositionDiscontinuity ----  ExoPlayerListener   --- reason " + reason);
            int windowIndexSong = player.getCurrentWindowIndex();
            // A period transition is an automatic move to the next item. Seeks and other reasons
            // do not resync here.
            if (oldWindowIndex != windowIndexSong && reason == Player.DISCONTINUITY_REASON_PERIOD_TRANSITION) {
                // updateMetadata stores the new window in oldWindowIndex, so the same transition
                // is not handled twice.
                Song nextSong = mCurrentSongPlaylist.get(windowIndexSong);
                setCurrentPlaylistPosition(windowIndexSong);
                setCurrentSong(nextSong);
                updateMetadata();
                buildAndShowNotification();
            }

        }

        @Override
        public void onSeekProcessed() {
            Log.i(LOG_TAG, "0000000000000 onSeekProcessed  ExoPlayerListener");
            // Only when the phone is locked, the app is in the background and notifications are
            // turned off.
            if (phoneIsLocked() && !appInForeground(mContext)) {
                if (!mShowingNotification) {
                    updateMetadata();
                }
            }


        }

    }

    /**
     * Reports the keyguard's restricted input mode, which is on while the lock screen is showing.
     */
    boolean phoneIsLocked() {

        KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Every prepare and command callback only logs. getSupportedPrepareActions returns a fixed
     * mask, and getCommands returns an empty array.
     */
    private class MyPlaybackPreparer implements MediaSessionConnector.PlaybackPreparer {

        @Override
        public void onPrepare() {
            Log.w("00000", "            MyPlaybackPreparer onPrepare");
        }

        @Override
        public void onPrepareFromMediaId(String mediaId, Bundle extras) {
            Log.w("00000", "           MyPlaybackPreparer onPrepareFromMediaId");
        }

        @Override
        public void onPrepareFromSearch(String query, Bundle extras) {
            Log.w("00000", "           MyPlaybackPreparer onPrepareFromSearch");
        }

        @Override
        public void onPrepareFromUri(Uri uri, Bundle extras) {
            Log.w("00000", "           MyPlaybackPreparer onPrepareFromUri");
        }

        @Override
        public long getSupportedPrepareActions() {
            Log.w("00000", "           MyPlaybackPreparer getSupportedPrepareActions  ");

            return PlaybackStateCompat.ACTION_PLAY_PAUSE |

                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT |

                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |

                    PlaybackStateCompat.ACTION_PLAY |

                    PlaybackStateCompat.ACTION_PAUSE |

                    PlaybackStateCompat.ACTION_STOP;

        }

        @Override
        public String[] getCommands() {
            Log.w("00000", "            MyPlaybackPreparer getCommands");
            return new String[0];
        }

        @Override
        public void onCommand(Player player, String command, Bundle extras, ResultReceiver cb) {
            Log.w("00000", "            MyPlaybackPreparer onCommand");
        }
    }

    /**
     * Plays and pauses by setting playWhenReady and seeks to a millisecond position in the current
     * window. The other callbacks do nothing. It reports play/pause, play, pause and stop as its
     * supported actions.
     */
    public MediaSessionConnector.PlaybackController mPlaybackController = new MediaSessionConnector.PlaybackController() {

        @Override
        public String[] getCommands() {
            return new String[0];
        }

        @Override
        public void onCommand(Player player, String command, Bundle extras, ResultReceiver cb) {
            Log.w("00000", " mPlaybackController onCommand");

        }

        @Override
        public long getSupportedPlaybackActions(@Nullable Player player) {
            Log.w("00000", " mPlaybackController onPrepare");
            return PlaybackStateCompat.ACTION_PLAY_PAUSE |
                PlaybackStateCompat.ACTION_PLAY |
                PlaybackStateCompat.ACTION_PAUSE |
                PlaybackStateCompat.ACTION_STOP;
        }

        @Override
        public void onPlay(Player player) {
            Log.w("00000", " mPlaybackController onPrepare");
            player.setPlayWhenReady(true);
        }

        @Override
        public void onPause(Player player) {
            Log.w("00000", " mPlaybackController onPrepare");
            player.setPlayWhenReady(false);
        }

        @Override
        public void onSeekTo(Player player, long position) {
            Log.i(LOG_TAG, "00000 Skip Trying " + "mPlaybackController" + " onPrepare");
            player.seekTo(position);


        }

        @Override
        public void onFastForward(Player player) {

        }

        @Override
        public void onStop(Player player) {

        }

        @Override
        public void onSetRepeatMode(Player player, int repeatMode) {

        }

        @Override
        public void onRewind(Player player) {

        }

        @Override
        public void onSetShuffleMode(Player player, int shuffleMode) {

        }



    };



}
