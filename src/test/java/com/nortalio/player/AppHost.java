package com.nortalio.player;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.AccessToken;
import com.nortalio.stubserver.BackendServer;
import com.twitter.sdk.android.core.TwitterCore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host side of the app under Robolectric, for the tests and the start: the backend on the port
 * of R.string.base_url, the device's id, and the system's part of starting activities.
 */
class AppHost {
    static final String DEVICE_ID = "9774d56d682e549c";

    final Application app = RuntimeEnvironment.getApplication();
    final BackendServer backend;

    AppHost() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        AccessToken.setCurrentAccessToken(null);
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        backend = new BackendServer(URI.create(app.getString(R.string.base_url)).getPort());
        backend.start();
    }

    void stop() {
        backend.stop();
    }

    /** Runs the main looper, in steps of the given length, until the condition holds (10 s at most). */
    static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.call()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return condition.call();
    }

    /** Waits for the next activity the app starts, and returns its intent (null if none comes). */
    Intent nextStartedActivity() throws Exception {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity of the intent as the system would. */
    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
