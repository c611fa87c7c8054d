/*
 * Stand-in for Twitter Kit (stubs/, see README): a sign-in service that can't be had here.
 */
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    private static Context applicationContext;

    public static synchronized void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }
}
