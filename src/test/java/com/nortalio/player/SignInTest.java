/*
 * Runs the sign-in, sign-up and forgot-password screens against the BackendServer that AppHost
 * starts, which setUp seeds with one site account. Helpers fill the EditText fields by id and
 * press the screen's button. The outcome is checked through the next started activity, the alert
 * text and the MyInfo preferences. Stopping the host partway through a test makes the backend
 * unreachable, which several tests use to check the error alerts. Facebook and Twitter sign-ins
 * complete through the SDK classes on the classpath, and the assertions look up their fixed
 * account name and email in the backend.
 */
package com.nortalio.player;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.nortalio.stubserver.BackendServer;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // The seeded account is bound to no device (null last argument), so in the Facebook test
        // accountByDevice can only return the account that sign-in creates.
        host.backend.signUp("ana@example.org", "secret", "Ana", "Lee", null);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private SharedPreferences myInfo() {
        return host.app.getSharedPreferences("MyInfo", 0);
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Dismisses the alert after reading its text, so it doesn't stay over the screen when the test
     * fills fields and presses the button again.
     */
    private static String alertMessage() throws Exception {
        AlertDialog alert = AppHost.shownAlert();
        String message = ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
        alert.dismiss();
        return message;
    }

    private void assertOpens(Class<?> type) throws Exception {
        Intent next = host.nextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
    }

    /**
     * Launches a fresh LoginActivity on each call, fills both fields and presses sign-in; the
     * result is read afterwards from the started intent, an alert or the preferences.
     */
    private LoginActivity signIn(String email, String password) {
        LoginActivity login = AppHost.launch(LoginActivity.class, null);
        type(login, R.id.premium_edit_email, email);
        type(login, R.id.premium_edit_password, password);
        login.findViewById(R.id.premium_button).performClick();
        return login;
    }

    @Test
    public void signInWithEmailStoresKeyAndOpensMain() throws Exception {
        signIn("ana@example.org", "secret");

        assertOpens(MainActivity.class);
        assertEquals(host.backend.accountByEmail("ana@example.org").apiKey, myInfo().getString("apiKey", null));
        assertTrue(myInfo().getBoolean("customSiteLogin", false));
        // A site sign-in leaves used_life at 2 and stores the username with an empty password, so
        // the typed password is not kept on the device.
        assertEquals(2, myInfo().getInt("used_life", 0));
        assertEquals("ana@example.org", myInfo().getString("username", null));
        assertEquals("", myInfo().getString("password", null));
    }

    @Test
    public void wrongPasswordAndUnreachableBackendAreAnswered() throws Exception {
        signIn("ana@example.org", "wrong");
        assertEquals("Incorrect email address or password. Please try again!", alertMessage());
        assertTrue(!myInfo().getBoolean("customSiteLogin", false));

        // Stopping the host shuts the backend, so the second attempt, with the right password,
        // fails on the connection rather than on the credentials.
        host.stop();
        signIn("ana@example.org", "secret");
        assertEquals("Something went wrong, please check your internet connection and retry.", alertMessage());
    }

    @Test
    public void storedCredentialsSignInByThemselves() throws Exception {
        // Stored credentials together with customSiteLogin make LoginActivity sign in as soon as
        // it launches, with no tap.
        myInfo().edit().putString("username", "ana@example.org").putString("password", "secret")
                .putBoolean("customSiteLogin", true).apply();
        AppHost.launch(LoginActivity.class, null);
        assertOpens(MainActivity.class);

        // Clearing first removes the site credentials, so only the socialFace flag and a current,
        // unexpired Facebook token are left to trigger the automatic sign-in.
        myInfo().edit().clear().putBoolean("socialFace", true).apply();
        com.facebook.AccessToken.setCurrentAccessToken(new com.facebook.AccessToken("t", "1", System.currentTimeMillis() + 60000));
        AppHost.launch(LoginActivity.class, null);
        assertOpens(MainActivity.class);
    }

    @Test
    public void signUpChecksPasswordsAndExistingEmail() throws Exception {
        SignupActivity signup = AppHost.launch(SignupActivity.class, null);
        type(signup, R.id.signup_edit_first_name, "Bo");
        type(signup, R.id.signup_edit_last_name, "Ng");
        type(signup, R.id.signup_edit_email, "ana@example.org");
        type(signup, R.id.signup_edit_password, "pw1");
        type(signup, R.id.signup_edit_confirm_password, "pw2");
        signup.findViewById(R.id.premium_button).performClick();
        // Mismatched passwords are rejected before the email is checked; once they match, an email
        // already in the backend is refused.
        assertEquals("The password and confirm password must match!", alertMessage());

        type(signup, R.id.signup_edit_confirm_password, "pw1");
        signup.findViewById(R.id.premium_button).performClick();
        assertEquals("The user already exists!", alertMessage());

        type(signup, R.id.signup_edit_email, "bo@example.org");
        signup.findViewById(R.id.premium_button).performClick();
        assertOpens(MainActivity.class);
        // The backend keeps the typed password for the new account, while the device keeps only
        // the account's key and an empty password.
        BackendServer.Account account = host.backend.accountByEmail("bo@example.org");
        assertEquals("pw1", account.password);
        assertEquals(account.apiKey, myInfo().getString("apiKey", null));
        assertEquals("", myInfo().getString("password", null));

        // The signup back button leads to LoginActivity.
        signup.findViewById(R.id.signup_backbutton).performClick();
        assertOpens(LoginActivity.class);
    }

    @Test
    public void forgotPasswordFromLoginScreen() throws Exception {
        LoginActivity login = AppHost.launch(LoginActivity.class, null);
        // textView9 on the login screen opens ForgotPasswordActivity, which is then launched from
        // the started intent.
        login.findViewById(R.id.textView9).performClick();
        ForgotPasswordActivity forgot = AppHost.launch(ForgotPasswordActivity.class, host.nextStartedActivity());

        type(forgot, R.id.forgot_password_edit_email, "ana@example.org");
        forgot.findViewById(R.id.forgot_password_button).performClick();
        assertEquals("An email to reset your password has been sent to ana@example.org", alertMessage());

        type(forgot, R.id.forgot_password_edit_email, "nobody@example.org");
        forgot.findViewById(R.id.forgot_password_button).performClick();
        // An email with no account gets an error alert that begins with this text.
        assertTrue(alertMessage().startsWith("MINO encountered a problem when trying to send password reset link to nobody@example.org"));

        // The user goes back before the backend answers: no alert comes.
        ActivityController<ForgotPasswordActivity> gone = Robolectric.buildActivity(ForgotPasswordActivity.class).setup();
        // This screen is built directly so it can be backed out and destroyed before the request
        // answers. Once the looper has drained, the latest dialog must not be an alert that is
        // showing.
        type(gone.get(), R.id.forgot_password_edit_email, "ana@example.org");
        gone.get().findViewById(R.id.forgot_password_button).performClick();
        gone.get().onBackPressed();
        gone.pause().stop().destroy();
        AppHost.idleUntil(() -> false);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void facebookSignInFromLoginAndTwitterFromSignup() throws Exception {
        LoginActivity login = AppHost.launch(LoginActivity.class, null);
        login.findViewById(R.id.login_button_facebook).performClick();
        assertOpens(MainActivity.class);
        assertTrue(myInfo().getBoolean("socialFace", false));
        // The Facebook sign-in registers an account under the device id, whose first name is the
        // first word of LoginManager.STAND_IN_NAME, and the device stores that account's key.
        assertEquals(host.backend.accountByDevice(AppHost.DEVICE_ID).apiKey, myInfo().getString("apiKey", null));
        assertEquals(LoginManager.STAND_IN_NAME.split(" ")[0], host.backend.accountByDevice(AppHost.DEVICE_ID).firstname);

        SignupActivity signup = AppHost.launch(SignupActivity.class, null);
        // Twitter sign-in from the signup screen sets socialTwitter and stores the key of the
        // account found under TwitterAuthClient.STAND_IN_EMAIL, again with an empty password.
        signup.findViewById(R.id.login_button_twitter).performClick();
        assertOpens(MainActivity.class);
        assertTrue(myInfo().getBoolean("socialTwitter", false));
        BackendServer.Account twitter = host.backend.accountByEmail(TwitterAuthClient.STAND_IN_EMAIL);
        assertEquals(twitter.apiKey, myInfo().getString("apiKey", null));
        assertEquals("", myInfo().getString("password", null));
    }

    @Test
    public void facebookSignUpWithoutTheBackendIsAnswered() throws Exception {
        SignupActivity signup = AppHost.launch(SignupActivity.class, null);
        // The backend is stopped before the Facebook tap, so the failure alert must appear and no
        // progress dialog shown along the way may still be open.
        host.stop();
        signup.findViewById(R.id.login_button_facebook).performClick();
        assertEquals("Something went wrong", alertMessage());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void logEventReachesAppEvents() {
        // EventHandler.SEARCHED is expected to log as an event named search whose parameters
        // include term=blue; the message argument prints the logged line when the check fails.
        EventHandler.logEvent(EventHandler.SEARCHED, Collections.singletonMap("term", "blue"), host.app);
        String last = AppEventsLogger.getLoggedEvents().get(AppEventsLogger.getLoggedEvents().size() - 1);
        assertTrue(last, last.startsWith("search ") && last.contains("term=blue"));
    }
}
