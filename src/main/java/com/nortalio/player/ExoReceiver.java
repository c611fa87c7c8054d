/*
 * Translates broadcast actions into calls on the shared player wrapper's session callback. Pause,
 * stop and the audio-becoming-noisy broadcast all pause playback; noisy also calls
 * pauseOrPlayButton(false) on the host activity. When a host activity is set, stop also finishes
 * that activity and unregisters the wrapper's playback receiver, and in every case it cancels all
 * of the app's notifications. Play, next and previous go to onPlay, onSkipToNext and
 * onSkipToPrevious. Any exception during handling is printed and swallowed.
 */
package com.nortalio.player;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

/**
 * create a BroadcastReceiver class and filter all the intent  from
 * ExoPlayerNotification  when user  change the playback  state
 */
public class ExoReceiver extends BroadcastReceiver{

    public ExoPlayerWrapper exoPlayer;
    private static final String CALL_STATE = "android.intent.action.PHONE_STATE";
    private final String LOG_TAG = ExoReceiver.class.getSimpleName();
    public  static  final  String ACTION_PLAY ="com.notjuskok.player.broadcast.ACTION_PLAY";
    public  static  final  String ACTION_PAUSE ="com.notjuskok.player.broadcast.ACTION_PAUSE";
    public  static  final  String ACTION_STOP ="com.notjuskok.player.broadcast.ACTION_STOP";
    public  static  final  String ACTION_NEXT ="com.notjuskok.player.broadcast.ACTION_NEXT";
    public  static  final  String ACTION_PREVIOUS ="com.notjuskok.player.broadcast.ACTION_PREVIOUS";
    @Override
    public void onReceive(Context context, Intent intent) {

        // The wrapper is fetched on the first broadcast and cached on this receiver instance.
        if( exoPlayer == null )
            exoPlayer = ExoPlayerWrapper.getInstance();
        String action = intent.getAction();
        Log.i(LOG_TAG, "on  exoReceive "+action);
        // Intents without an action are ignored after logging.
        if(action==null) return;
        Log.i(LOG_TAG, "Service up");

        try {
            // The noisy action is matched case-insensitively, while the custom actions must match
            // exactly.
            if (action.equals(ACTION_PAUSE)  || action.equalsIgnoreCase(AudioManager.ACTION_AUDIO_BECOMING_NOISY) || action.equals(ACTION_STOP)) {
                Log.i(LOG_TAG, "exoReceive pause/stop intent");
                if (exoPlayer.mSessionCallback != null) exoPlayer.mSessionCallback.onPause();

                if (action.equalsIgnoreCase(AudioManager.ACTION_AUDIO_BECOMING_NOISY) && exoPlayer.mHostActivity != null) {
                    exoPlayer.mHostActivity.pauseOrPlayButton(false);
                }
                if(  action.equals(ACTION_STOP) ){
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.cancelAll();
                    }
                    if(exoPlayer.mHostActivity != null  ){
                        exoPlayer.mHostActivity.finish();
                        // The receiver is unregistered through the wrapper's own context, so it
                        // must be the context that registered it.
                        exoPlayer.mContext.unregisterReceiver(exoPlayer.broadCastPlayback);
                        exoPlayer.broadCastPlayback = null;
                    }
                }
            }else if( action.equals(ACTION_PLAY) ){
                // A null mSessionCallback here throws NullPointerException, which the catch below
                // prints.
                exoPlayer.mSessionCallback.onPlay();
            }else if( action.equals(ACTION_NEXT)){
                Log.i(LOG_TAG, "exoReceive next intent");
                exoPlayer.mSessionCallback.onSkipToNext();
            }
            else if( action.equals(ACTION_PREVIOUS)){
                Log.i(LOG_TAG, "exoReceive previous intent");
                exoPlayer.mSessionCallback.onSkipToPrevious();

            }
        } catch ( Exception e ){
            e.printStackTrace();
        }

    }
}
