/*
 * Drives the settings tab of a MainActivity started by AppHost by tapping its rows and checking
 * what each tap does: the activity it starts, the alert it shows, or what it leaves in the MyInfo
 * preferences. Each test gets a fresh AppHost in setUp and stops it in tearDown. openSettings must
 * run before a row is tapped, since it selects the settings tab and waits until the Reset Password
 * row is on screen. The last test also checks that a delivered push notification reaches
 * AppEventsLogger and that picking a filter category sets OneSignal tags.
 */
package com.nortalio.player;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private AppHost host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        main = host.startMain();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The preferences file that holds the app's sign-in state; tests write it to set up a case and
     * read it to check the outcome.
     */
    private SharedPreferences myInfo() {
        return host.app.getSharedPreferences("MyInfo", 0);
    }

    private void openSettings() throws Exception {
        main.mBottomNavigationView.setSelectedItemId(R.id.navigation_settings);
        AppHost.waitFor(main, "Reset Password");
    }

    /**
     * Reads the message text of the alert AppHost reports as shown and leaves that alert open,
     * which the Account Type test relies on to press its button afterwards.
     */
    private static String alertMessage() throws Exception {
        return ((TextView) AppHost.shownAlert().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Asserts that a next started intent exists and targets the given class, then returns it so
     * the caller can launch that activity with it.
     */
    private Intent started(Class<?> type) throws Exception {
        Intent next = host.nextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void settingsListTheRowsOfAnAccountAndOfTheDemo() throws Exception {
        openSettings();
        AppHost.waitFor(main, "Privacy Policy");
        AppHost.waitFor(main, "Terms and Conditions");
        AppHost.waitFor(main, "Version");
        AppHost.waitFor(main, "1.0");
        AppHost.waitFor(main, "Account Type");
        AppHost.waitFor(main, "Active");
        AppHost.waitFor(main, "Sign Out");

        // A used_life of 1 marks the demo state; switching to home and back to settings rebuilds
        // the rows so they read the new value.
        myInfo().edit().putInt("used_life", 1).apply();
        main.mBottomNavigationView.setSelectedItemId(R.id.navigation_home);
        openSettings();
        AppHost.waitFor(main, "Inactive(Demo)");
        AppHost.waitFor(main, "Sign In/Sign Up");
    }

    @Test
    public void resetPasswordOpensTheResetScreenOrTellsSocialSignIns() throws Exception {
        openSettings();
        AppHost.tap(main, "Reset Password");
        // Without a site sign-in there is no password to reset.
        assertNull(host.nextStartedActivity());

        // A username with an empty password, which is what a site sign-in stores, is what lets the
        // reset screen open.
        myInfo().edit().putString("username", "lee@example.org").putString("password", "").apply();
        AppHost.tap(main, "Reset Password");
        started(ForgotPasswordActivity.class);

        // A token still valid for another minute counts as a Facebook sign-in and wins over the
        // stored username, so an alert is shown instead of the reset screen.
        AccessToken.setCurrentAccessToken(new AccessToken("t", "1", System.currentTimeMillis() + 60000));
        AppHost.tap(main, "Reset Password");
        assertEquals("Cannot update password, you logged in with Facebook", alertMessage());
    }

    @Test
    public void privacyAndTermsOpenThePageUnderTheirTitle() throws Exception {
        openSettings();
        AppHost.tap(main, "Privacy Policy");
        // Robolectric records a started activity without running it, so the screen is launched by
        // hand from the intent and then checked for its title and the asset URL its WebView
        // loaded.
        TextViewActivity privacy = AppHost.launch(TextViewActivity.class, started(TextViewActivity.class));
        AppHost.waitFor(privacy, "Privacy Policy");
        WebView page = privacy.findViewById(R.id.webView);
        assertEquals("file:///android_asset/terms.html", shadowOf(page).getLastLoadedUrl());

        AppHost.tap(main, "Terms and Conditions");
        TextViewActivity terms = AppHost.launch(TextViewActivity.class, started(TextViewActivity.class));
        AppHost.waitFor(terms, "Terms and Conditions");
    }

    @Test
    public void accountTypeOpensThePremiumScreenWithTheBackendsMessage() throws Exception {
        openSettings();
        AppHost.tap(main, "Account Type");
        PremiumActivity premium = AppHost.launch(PremiumActivity.class, started(PremiumActivity.class));

        assertTrue(alertMessage().startsWith("Nortalio Premium"));
        // Pressing the alert's positive button is expected to finish the premium screen; idleUntil
        // runs pending work until isFinishing turns true.
        AppHost.shownAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.idleUntil(premium::isFinishing));
    }

    @Test
    public void signOutStopsPlayClearsTheAccountAndTheNextStartAsksToSignIn() throws Exception {
        // A signed-in site account with a song playing gives sign-out both playback to stop and
        // account keys to clear.
        myInfo().edit().putString("username", "lee@example.org").putString("password", "secret").putBoolean("customSiteLogin", true).apply();
        AppHost.tap(main, "Paper Hearts");
        assertTrue(main.currentSongOnExPlayer.isPlaying());

        openSettings();
        AppHost.tap(main, "Sign Out");
        started(LoginActivity.class);
        assertFalse(main.currentSongOnExPlayer.isPlaying());
        assertNull(myInfo().getString("apiKey", null));
        assertNull(myInfo().getString("username", null));
        assertFalse(myInfo().contains("used_life"));
        assertFalse(myInfo().getBoolean("customSiteLogin", false));
        assertTrue(main.isFinishing());

        // After sign-out, a fresh start goes from WelcomeActivity to LoginActivity. The never-true
        // condition lets pending work run out, and no further activity may start, so the cleared
        // credentials are not used to sign in again and the login screen stays open.
        AppHost.launch(WelcomeActivity.class, null);
        LoginActivity login = AppHost.launch(LoginActivity.class, started(LoginActivity.class));
        AppHost.idleUntil(() -> false);
        assertNull(shadowOf(host.app).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void pushNotificationsAreLoggedAndCategoriesTagTheDevice() throws Exception {
        OneSignal.deliver(new OSNotification("New music", "Fresh songs for you"));
        List<String> events = AppEventsLogger.getLoggedEvents();
        assertTrue(events.get(events.size() - 1).startsWith("notificationRecieved"));

        AppHost.tap(main, "Filter");
        AppHost.tap(main, "Jazz");
        // Jazz is expected to carry category id 3, and both tags are read back from OneSignal's
        // tag map.
        assertEquals("Jazz", OneSignal.getTags().get("current_category"));
        assertEquals("3", OneSignal.getTags().get("current_category_id"));
    }
}
