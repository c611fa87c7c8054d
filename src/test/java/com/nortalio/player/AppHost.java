package com.nortalio.player;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.nortalio.stubserver.BackendServer;
import com.squareup.picasso.PicassoProvider;
import com.twitter.sdk.android.core.TwitterCore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host side of the app under Robolectric, for the tests and the start: the backend on the port
 * of R.string.base_url, the device's id, and the system's part of starting activities.
 */
class AppHost {
    static final String DEVICE_ID = "9774d56d682e549c";
    /** How long each track plays, as the device's media player reports it. */
    static final int TRACK_MS = 4000;

    final Application app = RuntimeEnvironment.getApplication();
    final BackendServer backend;
    /** What the device's media player was last given to play. */
    volatile DataSource lastPlayed;

    AppHost() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        AccessToken.setCurrentAccessToken(null);
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        // The app's singletons live as long as its process: a new test is a new process.
        ItemCreator.setDefaultInstance();
        ConfigSingleton.setDefaultInstance();
        SubscriptionInfo.setDefaultInstance();
        clearStatic(ExoPlayerWrapper.class, "instance");
        clearStatic(SongDatabase.class, "instance");
        clearStatic(PlaylistDatabase.class, "instance");
        // The system starts the content providers of the manifest with the application.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.nortalio.player.com.squareup.picasso");
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                lastPlayed = dataSource;
                return new ShadowMediaPlayer.MediaInfo(TRACK_MS, 10);
            }
        });
        // The device has been up for a while, as the app's one-second tap guards expect.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        backend = new BackendServer(URI.create(app.getString(R.string.base_url)).getPort());
        backend.start();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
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

    /** Signs up an account for this device, as the start does, and opens the main screen with its home. */
    MainActivity startMain() throws Exception {
        BackendServer.Account account = backend.signUp("lee@example.org", "secret", "Lee", "Ray", DEVICE_ID);
        app.getSharedPreferences("MyInfo", 0).edit().putString("apiKey", account.apiKey).putInt("used_life", 2).apply();
        MainActivity main = launch(MainActivity.class, null);
        waitFor(main, "Summer Lights");
        return main;
    }

    /** Moves the account to the plan of the given id on the backend, and waits for the app to read it. */
    void changePlanId(MainActivity main, int id) throws Exception {
        backend.setPlanValue("id", String.valueOf(id));
        main.getHomeScreenInfo();
        idleUntil(() -> SubscriptionInfo.getInstance().getIntId() == id);
    }

    /** Runs the app until the screen shows the text; fails if it does not come. */
    static View waitFor(final Activity activity, final String text) throws Exception {
        final View[] found = new View[1];
        if (!idleUntil(() -> (found[0] = findText(activity.getWindow().getDecorView(), text)) != null)) {
            throw new AssertionError("the screen does not show \"" + text + "\"");
        }
        return found[0];
    }

    /** The shown view whose text is the given one, or null. */
    static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of a list that shows the text, or the view itself outside a list. */
    static void tap(Activity activity, String text) throws Exception {
        View view = waitFor(activity, text);
        while (!(view.getParent() instanceof RecyclerView) && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of a list that shows the text. */
    static View row(Activity activity, String text) throws Exception {
        View view = waitFor(activity, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The text of the row at the position of the shown list (search_recycler_view). */
    static String rowText(Activity activity, int position) throws Exception {
        idleUntil(() -> true);
        RecyclerView list = activity.findViewById(R.id.search_recycler_view);
        return ((TextView) list.getChildAt(position).findViewById(R.id.list_item_download_all_title)).getText().toString();
    }

    /** Taps the view with the id inside the row of a list that shows the text. */
    static void tapInRow(final Activity activity, final String text, final int id) throws Exception {
        final View[] found = new View[1];
        if (!idleUntil(() -> (found[0] = viewInRow(activity.getWindow().getDecorView(), text, id)) != null)) {
            throw new AssertionError("no row shows \"" + text + "\" with " + activity.getResources().getResourceEntryName(id));
        }
        found[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View viewInRow(View view, String text, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getParent() instanceof RecyclerView && findText(view, text) != null) {
            return view.findViewById(id);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewInRow(((ViewGroup) view).getChildAt(i), text, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Chooses an entry of the main screen's more menu. */
    static void chooseInMoreMenu(MainActivity main, int id) {
        main.mMoreMenuWindow.getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app to show an alert, and returns it. */
    static AlertDialog shownAlert() throws Exception {
        if (!idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing())) {
            throw new AssertionError("no alert shows");
        }
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Starts the activity of the intent as the system would. */
    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
