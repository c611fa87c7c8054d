/*
 * Stand-in for the Facebook SDK's callback manager (stubs/, see README): remembers the sign-in
 * callback registered with it; the stand-in sign-in completes without an activity result.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginResult;

public final class CallbackManagerImpl implements CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public FacebookCallback<LoginResult> getLoginCallback() {
        return loginCallback;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
