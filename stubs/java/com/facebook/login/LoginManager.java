/*
 * Stand-in for the Facebook SDK's LoginManager (stubs/, see README): Facebook's sign-in can't be
 * had here, so a sign-in completes at once for one local stand-in account and hands its token to
 * the callback registered last, on the main thread.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    public static final String STAND_IN_USER_ID = "100000000000001";
    public static final String STAND_IN_NAME = "Local Facebook User";
    private static final long VALIDITY_MS = 60L * 24 * 60 * 60 * 1000;
    private static LoginManager instance;

    private CallbackManagerImpl callbackManager;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = (CallbackManagerImpl) callbackManager;
        this.callbackManager.setLoginCallback(callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final AccessToken token = new AccessToken("stand-in-token-" + System.currentTimeMillis(),
                STAND_IN_USER_ID, System.currentTimeMillis() + VALIDITY_MS);
        AccessToken.setCurrentAccessToken(token);
        final FacebookCallback<LoginResult> callback = callbackManager == null ? null : callbackManager.getLoginCallback();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(new LoginResult(token));
                }
            });
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
