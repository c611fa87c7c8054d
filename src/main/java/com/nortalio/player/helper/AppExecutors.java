/*
 * Holds one lazily built, process-wide executor that hands work to the main thread's Handler, so
 * callers on any thread can post UI updates.
 */
package com.nortalio.player.helper;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * The app's executors: the main thread's.
 */
public class AppExecutors {
    private static AppExecutors sInstance;
    private final Executor mainThread;

    private AppExecutors() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainThread = new Executor() {
            @Override
            public void execute(Runnable command) {
                // Posting queues the task even when called from the main thread, so it runs later,
                // never inline.
                mainHandler.post(command);
            }
        };
    }

    public static synchronized AppExecutors getAppExecutors() {
        if (sInstance == null) {
            sInstance = new AppExecutors();
        }
        return sInstance;
    }

    public Executor getMainThread() {
        return mainThread;
    }
}
