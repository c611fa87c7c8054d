/*
 * Started service that keeps a reference to the shared player wrapper so that, when the user
 * removes the app's task, it can call removeNotification on it and stop itself.
 */
package com.nortalio.player.helper.io;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.nortalio.player.ExoPlayerWrapper;

public class ClearNoteWhenAppOff extends Service {

    public ExoPlayerWrapper exoPlayer;
    private final String LOG_TAG = ClearNoteWhenAppOff.class.getSimpleName();



    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(LOG_TAG,"Service Started");
        exoPlayer = ExoPlayerWrapper.getInstance();
        // START_NOT_STICKY: if the system kills the process, the service is not recreated until it
        // is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(LOG_TAG,"Service Destroyed");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i(LOG_TAG,"END");
        try {
            // exoPlayer is still null if onStartCommand never ran.
            if (exoPlayer != null) {
                exoPlayer.removeNotification();
            }
            stopSelf();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
