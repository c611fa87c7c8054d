/*
 * Drives the home screen in Robolectric through AppHost, checking what appears after start-up and
 * what each home control opens. Each test gets a fresh AppHost in setUp, which is stopped in
 * tearDown, so no screen or backend state carries from one test to the next. Most tests start
 * MainActivity through host.startMain and read the fragment that currently fills
 * R.id.frame_layout. The offline test instead clears the active network before launching, so the
 * activity opens without a connection from its first frame.
 */
package com.nortalio.player;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Gives every lifecycle callback an empty body, so an anonymous subclass only has to override
     * onActivityCreated.
     */
    private abstract static class EmptyActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }

    private static Fragment shown(MainActivity main) {
        // Only the fragment in R.id.frame_layout counts as the shown screen; fragments placed in
        // other containers, such as R.id.container, are not seen here.
        return main.getFragmentManager().findFragmentById(R.id.frame_layout);
    }

    @Test
    public void homeShowsTheFourRowsOfTheCategoryWithTheBanner() throws Exception {
        MainActivity main = host.startMain();

        assertTrue(shown(main) instanceof HomeFragment);
        // The home screen is expected to show the category name, a play count, a playlist, a song
        // and the banner text, which together cover the four rows and the ad.
        AppHost.waitFor(main, "Essentials");
        AppHost.waitFor(main, "47 PLAYS");
        AppHost.waitFor(main, "Weekend Pop");
        AppHost.waitFor(main, "Sugar Coast");
        AppHost.waitFor(main, "Ad");
    }

    @Test
    public void loadingScreenShowsWhileHomeLoads() throws Exception {
        final List<String> screens = new ArrayList<>();
        host.app.registerActivityLifecycleCallbacks(new EmptyActivityCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The listener is added while each activity is being created, so it is in place
                // before the first fragment view exists. The final true also reports fragments
                // nested inside other fragments.
                activity.getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                        screens.add(f.getClass().getSimpleName());
                    }
                }, true);
            }
        });
        host.startMain();

        // The list must be exactly these two names in this order, so any extra fragment view made
        // during start-up fails the test.
        assertEquals(Arrays.asList("LoadingFragmentFragment", "HomeFragment"), screens);
    }

    @Test
    public void categoryFilterReloadsHome() throws Exception {
        MainActivity main = host.startMain();

        // Choosing Rock in the filter must reload home with that category's rows. Summer Lights
        // must drop out, and the stored current category becomes "2".
        AppHost.tap(main, "Filter");
        assertTrue(shown(main) instanceof FilterFragment);
        AppHost.tap(main, "Rock");

        AppHost.waitFor(main, "Broken Amps");
        AppHost.waitFor(main, "Garage Nights");
        assertNull(AppHost.findText(main.getWindow().getDecorView(), "Summer Lights"));
        assertEquals("2", ConfigSingleton.getInstance().getCurrent_category());
    }

    @Test
    public void seeAllOpensTheWholeListsAndFeaturedOpensAPlaylist() throws Exception {
        MainActivity main = host.startMain();

        // Each "see all" button opens its own full list. Back is tapped before the next button, so
        // each click starts again from home.
        main.findViewById(R.id.home_see_all_two).performClick();
        AppHost.waitFor(main, "The newest releases");
        assertTrue(shown(main) instanceof NewOrHotFragmentFragment);
        AppHost.waitFor(main, "Sugar Coast");
        AppHost.tap(main, "Back");

        main.findViewById(R.id.home_see_all_three).performClick();
        AppHost.waitFor(main, "The most played songs right now");
        AppHost.waitFor(main, "Call Me Back");
        AppHost.tap(main, "Back");

        featuredOpensFreshFinds(main);
    }

    /**
     * Shared by two tests, so the same path is checked under the starting plan and under plan 2.
     */
    private static void featuredOpensFreshFinds(MainActivity main) throws Exception {
        main.findViewById(R.id.home_see_all_one).performClick();
        AppHost.waitFor(main, "Playlists picked by our editors");
        AppHost.tap(main, "Fresh Finds");
        // The opened playlist goes into R.id.container, not into R.id.frame_layout, which is why
        // shown is not used here.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof PlaylistFragment);
        AppHost.waitFor(main, "Golden Hour");
    }

    @Test
    public void featuredOpensTheTappedPlaylistWhateverThePlan() throws Exception {
        MainActivity main = host.startMain();
        host.changePlanId(main, 2);
        featuredOpensFreshFinds(main);
    }

    @Test
    public void withoutNetworkTheOfflineScreenOpensDownloads() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is cleared before the activity is launched, so the app sees no
        // connection from its first check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = AppHost.launch(MainActivity.class, null);
        AppHost.idleUntil(() -> true);

        assertTrue(shown(main) instanceof OfflineFragment);
        AppHost.waitFor(main, main.getString(R.string.offline_1));
        main.findViewById(R.id.downloads_button).performClick();
        // The downloads screen may appear after a few looper turns, so the test waits for it
        // before asserting.
        AppHost.idleUntil(() -> shown(main) instanceof LibraryDownloadsFragment);
        assertNotNull(shown(main));
        assertTrue(shown(main) instanceof LibraryDownloadsFragment);
    }
}
