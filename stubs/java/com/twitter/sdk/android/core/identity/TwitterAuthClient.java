/*
 * Stand-in for Twitter Kit's TwitterAuthClient (stubs/, see README): Twitter's sign-in can't be
 * had here, so authorize completes at once, on the main thread, with a session of one local
 * stand-in account, which becomes the active session; requestEmail answers with its email.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final long STAND_IN_USER_ID = 200000001L;
    public static final String STAND_IN_USER_NAME = "localtwitteruser";
    public static final String STAND_IN_EMAIL = "localtwitteruser@accounts.example";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final TwitterSession session = new TwitterSession(
                new TwitterAuthToken("stand-in-token-" + STAND_IN_USER_ID, "stand-in-secret-" + System.currentTimeMillis()),
                STAND_IN_USER_ID, STAND_IN_USER_NAME);
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.success(new Result<>(session));
            }
        });
    }

    public void requestEmail(final TwitterSession session, final Callback<String> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (session == null) {
                    callback.failure(new TwitterException("No session"));
                } else {
                    callback.success(new Result<>(STAND_IN_EMAIL));
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
