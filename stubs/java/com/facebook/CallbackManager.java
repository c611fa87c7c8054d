/*
 * Stand-in for the Facebook SDK's CallbackManager (stubs/, see README): holds the callback that a
 * sign-in of the stand-in LoginManager completes.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
