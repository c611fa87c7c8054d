/*
 * Shows an animated splash screen, then after 2250 ms sends the user to the login or main screen
 * based on values in the "MyInfo" shared preferences. If nothing is stored, it asks the server
 * whether this device's ANDROID_ID already has an account. Depending on the reply, it opens login,
 * reuses a stored demo API key, or signs up a new demo account through demoLogin, and reports each
 * step to Firebase Realtime Database nodes. The "used_life" integer is the state that links
 * launches: 0 means unknown, 1 means a demo key is stored and the main screen opens, and 2 means
 * login opens.
 */
package com.nortalio.player;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.nortalio.player.helper.io.CustomDate;
import com.nortalio.player.helper.io.ServerResult;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every route, whether from the delayed check or from a network callback, ends in
 * startNextActivity, which starts the next screen and finishes this one.
 */
public class WelcomeActivity extends AppCompatActivity {
    private final String LOG_TAG = WelcomeActivity.class.getSimpleName();

    /**
     *  Preference keys of the stored sign in methods
     */
    private final String SOCIAL_ACCESS_SITE = "customSiteLogin";
    /**
     * getStoredAccess reads these keys as booleans; this class never writes them.
     */
    private final String SOCIAL_ACCESS_PHONE = "socialPhone";
    private final String SOCIAL_ACCESS_FACE = "socialFace";
    private final String SOCIAL_ACCESS_TWITTER = "socialTwitter";

    /**
     * The same field is reassigned for each animation; a started animation keeps running on its
     * view after the field points elsewhere.
     */
    private Animation animate;

    /**
     * Null until ButterKnife.bind in onCreate runs WelcomeActivity_ViewBinding, so setContentView
     * must come before the bind call.
     */
    @BindView(R.id.welcome_logo) ImageView welcomeLogo;
    @BindView(R.id.welcome_text) TextView welcomeText;

    // Firebase references used to report the device check results
    FirebaseDatabase firebaseDatabase = null;
    /**
     * These are assigned only together with firebaseDatabase, which is why the callbacks test
     * firebaseDatabase before most writes through them.
     */
    DatabaseReference messageReference;
    DatabaseReference timeReference;
    DatabaseReference errorResponse;
    DatabaseReference jsonReference;

    /**
     * Holds the push key of the current check's record under jsonReference, so later writes in the
     * same check replace that one child instead of adding new ones.
     */
    String keyValue = "";
    /**
     * Created along with the activity, so the posted routing runs on the main thread. onDestroy
     * clears it.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);

        // If any setup step throws, the exception is printed and no routing is scheduled.
        try {
            if (firebaseDatabase == null) {
                firebaseDatabase = FirebaseDatabase.getInstance();
                messageReference = firebaseDatabase.getReference("message");
                timeReference = firebaseDatabase.getReference("Time");
                errorResponse = firebaseDatabase.getReference("Error");
                // The node name ends with the device manufacturer, so replies from each
                // manufacturer's devices collect under their own node.
                jsonReference = firebaseDatabase.getReference("Response " + Build.MANUFACTURER);
            }

            // Welcome animation
            animate = AnimationUtils.loadAnimation(this, R.anim.bounce);
            welcomeLogo.startAnimation(animate);
            animate = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            // Html.fromHtml(String) is deprecated from API 24, so only API 23 and below use it,
            // and newer systems pass the legacy flag for the same result.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                welcomeText.setText(Html.fromHtml(getString(R.string.welcome)));
            } else {
                welcomeText.setText(Html.fromHtml(getString(R.string.welcome), Html.FROM_HTML_MODE_LEGACY));
            }
            welcomeText.startAnimation(animate);

            // After the welcome animation, decide which activity comes next
            handler.postDelayed(new Runnable() {
                // The routing checks run after the 2250 ms delay. They read the four sign-in flags
                // first, then "used_life" up to twice.
                @Override
                public void run() {
                    // If any sign in method is stored or the demo was used, go to login
                    if (getStoredAccess(SOCIAL_ACCESS_SITE) || getStoredAccess(SOCIAL_ACCESS_PHONE) || getStoredAccess(SOCIAL_ACCESS_FACE) || getStoredAccess(SOCIAL_ACCESS_TWITTER) || getDemo() == 2) {
                        // Finish the activity and start login activity
                        Log.i(LOG_TAG, "Start Activity Login");
                        // Writing used_life 2 keeps later launches on the login route even if the
                        // sign-in flags are cleared.
                        saveDemo();
                        startNextActivity(true);
                    } else if (getDemo() == 1) {
                        // Start the activity
                        Log.i(LOG_TAG, "Start Activity Main");
                        // used_life 1 is written only by saveLoginAccess(true), after a demo API
                        // key was stored.
                        startNextActivity(false);
                    } else {
                        Log.i(LOG_TAG, "Process demo login");
                        // This is the only launch path that reaches the network, and only when
                        // used_life is still its default 0.
                        checkUserExist();
                    }
                }
            }, 2250);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // A start still waiting for the animation goes with the screen.
        handler.removeCallbacksAndMessages(null);
        // Passing a null token removes every pending callback and message on this handler.
        super.onDestroy();
    }

    /**
     * Each tap restarts a faster bounce on the logo. The binding's debouncing listener is what
     * calls this method.
     */
    @OnClick(R.id.welcome_logo)
    public void onLogoClicked(){
        animate = AnimationUtils.loadAnimation(this, R.anim.bounce_fast);
        welcomeLogo.startAnimation(animate);
    }

    /**
     * GETs base_url/Users/device/<ANDROID_ID>. OkHttp runs these callbacks on its own worker
     * thread, so the preference writes and startNextActivity happen there, off the main thread.
     */
    public void checkUserExist() {
        /*
         * Check if account exist, if not, then sign up demo account
         */
        String url;

        url = getString(R.string.base_url) + "/Users/device/" + Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        CustomDate customDate = new CustomDate();
        // The timestamp is taken once before the request, so every report from this check carries
        // the same time.
        final String time = customDate.getPostTime(new Date());

        Request request = new Request.Builder().url(url).build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (firebaseDatabase!=null) {
                    messageReference.setValue(Build.MANUFACTURER + " CheckUserExist Failed");
                    timeReference.setValue(time);
                    // The failure message is written only when an exception object is present.
                    if (e!=null){
                        errorResponse.setValue(e.getMessage());
                    }
                }
                // Without the check the login screen comes next; the next start checks again.
                startNextActivity(true);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    int responseCode = response.code();
                    Log.i(LOG_TAG, "Code: " + responseCode);

                    // Only a 200 with a body is parsed. Any other code, including other 2xx codes,
                    // takes the server-error branch below.
                    if (responseCode == 200 && response.body() != null) {
                        // string() reads the whole body and closes it, so the text is kept in
                        // responseString for both the checks and the reports.
                        String responseString = response.body().string();
                        Log.i(LOG_TAG, "Response now: " + responseString);
                        // What is reported to the shared database leaves out the account's API key.
                        String reportedString = responseString.replaceAll("\"apiKey\"\\s*:\\s*\"[^\"]*\"", "\"apiKey\":\"\"");

                        if (firebaseDatabase!=null){
                            messageReference.setValue(Build.MANUFACTURER + " CheckUserExist Success");
                            timeReference.setValue(time);
                            // push() makes a new unique child key. The decision branches below
                            // overwrite this "before verified" record with their verdict.
                            keyValue = jsonReference.push().getKey();
                            ServerResult serverResult = new ServerResult(time + " " + reportedString, "Response before account type is verified");
                            jsonReference.child(keyValue).setValue(serverResult);
                        }

                        // A bare body of false or null, in any letter case, means the device has
                        // no account.
                        if (responseString.equalsIgnoreCase("false") || responseString.equalsIgnoreCase("null")) {
                            // Create a demo account for the user
                            Log.i(LOG_TAG, "Response not valid, start demo login");

                            ServerResult serverResult = new ServerResult(time + " " + reportedString, "false, user has no account, create demo");
                            if (firebaseDatabase!=null){
                                jsonReference.child(keyValue).setValue(serverResult);
                            }
                            demoLogin();
                        } else {
                            /*
                             * Verify if the user account is a social or demo account
                             * - check if user_email contains words below
                             * - start with demo
                             * - end with accounts.example
                             */
                            JSONObject jsonResponse = new JSONObject(responseString);

                            // A body that is not a JSON object has already thrown in the
                            // constructor and goes to the outer JSONException handler. This inner
                            // catch sends any field-access error, such as a missing key or wrong
                            // type, to demoLogin.
                            try {
                                if (jsonResponse.has("user_email")) {
                                    Log.i(LOG_TAG, "user_email is present and api is a json object");

                                    // has() already returned true, so isNull here means the key
                                    // holds an explicit JSON null.
                                    if (jsonResponse.isNull("user_email")) {
                                        /**
                                         * Account has no user_email but contains an api value
                                         */
                                        if (jsonResponse.has("api") && !jsonResponse.isNull("api")) {
                                            Log.i(LOG_TAG, "active user, login");
                                            ServerResult serverResult = new ServerResult(time + " " + reportedString, "Social user has an account, login.");
                                            if (firebaseDatabase != null) {
                                                jsonReference.child(keyValue).setValue(serverResult);
                                            }
                                            activeUser();
                                        } else {
                                            /**
                                             * This account has neither a valid email nor an api key
                                             * For this cases, create a demo account for this user
                                             */
                                            ServerResult serverResult = new ServerResult(time + " " + reportedString, "User has an active social account but api key is null, create demo");
                                            if (firebaseDatabase != null) {
                                                jsonReference.child(keyValue).setValue(serverResult);
                                            }
                                            demoLogin();
                                        }
                                    } else {
                                        /**
                                         * User email was found check for the account type
                                         */
                                        String emailStr = jsonResponse.getString("user_email");
                                        // This matches the pattern demoLogin builds,
                                        // demo_<maker>_<id>@accounts.example, so a device that
                                        // signed up as demo before gets its old key back instead
                                        // of a new sign-up.
                                        if (emailStr.startsWith("demo") && emailStr.endsWith("accounts.example")) {

                                            // getJSONObject throws if "api" is missing or not an
                                            // object. getString throws if "apiKey" is missing.
                                            // Both cases fall to the inner catch and demoLogin.
                                            JSONObject apiObject = jsonResponse.getJSONObject("api");
                                            String apiKeyVal = apiObject.getString("apiKey");

                                            Log.i(LOG_TAG, "inactive user, sign demo");
                                            ServerResult serverResult = new ServerResult(time + " " + reportedString, emailStr + ", user was demo user before installing new apk");
                                            if (firebaseDatabase != null) {
                                                jsonReference.child(keyValue).setValue(serverResult);
                                            }
                                            inActiveUser(apiKeyVal);
                                        } else {
                                            Log.i(LOG_TAG, "active user, login");
                                            ServerResult serverResult = new ServerResult(time + " " + reportedString, emailStr + ", user has an account to login.");
                                            if (firebaseDatabase != null) {
                                                jsonReference.child(keyValue).setValue(serverResult);
                                            }
                                            activeUser();
                                        }
                                    }
                                } else {
                                    Log.i(LOG_TAG, "user_email not found check api value");
                                    /**
                                     * If the user email is not present, check the api field
                                     */
                                    if (jsonResponse.has("api") && !jsonResponse.isNull("api")) {
                                        // org.json's getBoolean accepts a boolean or the strings
                                        // "true"/"false" in any case, and throws otherwise. For
                                        // example, {"api":false} goes to demoLogin, {"api":true}
                                        // to activeUser, {"api":"x"} throws into demoLogin, and {}
                                        // reaches activeUser below.
                                        if (!jsonResponse.getBoolean("api")) {
                                            /**
                                             * Start demo sign up only at this point after all validations
                                             */
                                            Log.i(LOG_TAG, "api is false");
                                            ServerResult serverResult = new ServerResult(time + " " + reportedString, "false, user has no account, create demo");
                                            if (firebaseDatabase != null) {
                                                jsonReference.child(keyValue).setValue(serverResult);
                                            }
                                            demoLogin();
                                        } else {
                                            Log.i(LOG_TAG, "api is true");
                                            ServerResult serverResult = new ServerResult(time + " " + reportedString, "user has an account to login but not email.");
                                            if (firebaseDatabase != null) {
                                                jsonReference.child(keyValue).setValue(serverResult);
                                            }
                                            activeUser();
                                        }
                                    } else {
                                        /**
                                         * Assume user has an account and login
                                         */
                                        Log.i(LOG_TAG, "api has value other than true or false");
                                        ServerResult serverResult = new ServerResult(time + " " + reportedString, "user has an account to login but not email.");
                                        if (firebaseDatabase != null) {
                                            jsonReference.child(keyValue).setValue(serverResult);
                                        }
                                        activeUser();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                demoLogin();
                            }
                        }
                    } else {
                        // The response is closed to release its connection because its body is
                        // never read on this branch.
                        Log.i(LOG_TAG, "Response not 200 or response is null");
                        Log.i(LOG_TAG, "api has value other than true or false");
                        response.close();
                        ServerResult serverResult = new ServerResult(time + " " + "Code is not 200 or response is null", "Server error");
                        jsonReference.child(keyValue).setValue(serverResult);
                        demoLogin();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.i(LOG_TAG, "Response not 200 or response is null");
                    Log.i(LOG_TAG, "api has value other than true or false");

                    ServerResult serverResult = new ServerResult(time + " " + e.getMessage(), "Server error or code error");
                    jsonReference.child(keyValue).setValue(serverResult);
                    demoLogin();
                } catch (JSONException e) {
                    e.printStackTrace();

                    ServerResult serverResult = new ServerResult(time + " " + e.getMessage(), "Server error or code error");
                    jsonReference.child(keyValue).setValue(serverResult);
                    demoLogin();
                }
            }
        });
    }

    /**
     * used_life 2 makes later launches skip the server check and open login directly.
     */
    private void activeUser() {
        saveDemo();
        startNextActivity(true);
    }

    /**
     * The key and used_life 1 are stored before the main screen opens, so later launches go
     * straight to main. successfulLoginOnSite stores empty username and password values.
     */
    private void inActiveUser(String apiKeyVal) {
        saveApiKey(apiKeyVal);
        saveLoginAccess(true);
        successfulLoginOnSite("", "");
    }

    /**
     * The credentials come only from the manufacturer and ANDROID_ID, so the same device always
     * signs up with the same email. Spaces are removed after joining. For example, manufacturer
     * "Some Maker" and id "abc123" give the local part "demo_somemaker_abc123" and the password
     * "demo_SomeMakerabc123", which keeps its case.
     */
    public void demoLogin() {
        // Get base url
        String baseUrl = getString(R.string.base_url);
        String deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // Process all data
        String email = ("demo_" + Build.MANUFACTURER.toLowerCase() + "_" + deviceId + "@accounts.example").replace(" ", "");
        String password = ("demo_" + Build.MANUFACTURER + deviceId).replace(" ", "");
        String firstName = Build.MANUFACTURER, lastName = Build.MODEL;
        // An empty manufacturer or model is replaced by "demo_account" for the name fields. The
        // email and password still use the raw manufacturer.
        if (firstName.isEmpty()) firstName = "demo_account";
        if (lastName.isEmpty()) lastName = "demo_account";

        String urlString = baseUrl + "/Users/signUp";
        FormBody formBody = new FormBody.Builder()
                .add("method", "onSite")
                .add("email", email)
                .add("password", password)
                .add("device_id", deviceId)
                .add("firstname", firstName)
                .add("lastname", lastName)
                .build();

        Log.i(LOG_TAG, "Url: " + urlString + " email: " + email + " name: " + firstName + " last: " + lastName);

        Request request = new Request.Builder()
                .url(urlString)
                .post(formBody)
                .build();

        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        // Every failure path in these callbacks writes used_life 0 and opens login, so the next
        // launch runs the server check again.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                saveLoginAccess(false);
                startNextActivity(true);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    int responseCode = response.code();
                    Log.i(LOG_TAG, "code: " + responseCode);

                    // isSuccessful covers every 2xx code, unlike the exact 200 check in
                    // checkUserExist.
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            String responseBody = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseBody);
                            Log.i(LOG_TAG, "Demo Response: " + jsonObject);
                            try {
                                // getString throws when the reply has no "apiKey". That lands in
                                // the catch below, which opens login instead of main.
                                String apiVal = jsonObject.getString("apiKey");
                                inActiveUser(apiVal);
                            } catch (Exception e) {
                                saveLoginAccess(false);
                                e.printStackTrace();
                                startNextActivity(true);
                            }
                        }
                    } else {
                        Log.i(LOG_TAG, "Not successful");
                        // A 403 is only logged; after that it is handled like any other
                        // unsuccessful code.
                        if (response.code() == 403) {
                            Log.i(LOG_TAG, "User already exist");
                        }
                        response.close();
                        saveLoginAccess(false);
                        startNextActivity(true);
                    }
                } catch (IOException ee) {
                    ee.printStackTrace();
                    saveLoginAccess(false);
                    startNextActivity(true);
                } catch (JSONException e) {
                    saveLoginAccess(false);
                    e.printStackTrace();
                    startNextActivity(true);
                }
            }
        });
    }

    /**
     * Maps true to used_life 1 and false to 0. Nothing is written once the activity is finishing,
     * so callbacks arriving after finish() leave the preferences alone.
     */
    private void saveLoginAccess(boolean loggedIn) {
        if (!isFinishing()) {
            SharedPreferences preferences = getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            if (!loggedIn) {
                editor.putInt("used_life", 0);
            } else {
                editor.putInt("used_life", 1);
            }

            editor.apply();
        }
    }

    /**
     * Uses the same finishing guard as saveLoginAccess. inActiveUser calls it before the main
     * screen is opened.
     */
    private void saveApiKey(String value) {
        if (!isFinishing()) {
            Log.i(LOG_TAG, "apiKey saved");
            SharedPreferences preferences = getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            editor.putString("apiKey", value);
            editor.apply();
        }
    }

    /**
     * Unlike the other writers, this has no finishing guard. It saves the given pair and then
     * opens the main screen.
     */
    private void successfulLoginOnSite(String key, String secret) {
        Log.i(LOG_TAG, "save login site");

        SharedPreferences preferences = getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("username", key);
        editor.putString("password", secret);

        editor.apply();

        startNextActivity(false);
    }

    /**
     * true opens LoginActivity and false opens MainActivity. finish() removes the splash so Back
     * does not return to it.
     */
    private void startNextActivity(boolean verification) {
        Intent intent;
        if (verification) {
            intent = new Intent(this, LoginActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }

        overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
        startActivity(intent);
        finish();
    }

    private boolean getStoredAccess(String method) {
        // Whether the given sign in method is stored
        SharedPreferences preferences = getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
        // Returns false for a method that was never stored.
        return preferences.getBoolean(method, false);
    }

    private void saveDemo() {
        if (!isFinishing()) {
            SharedPreferences preferences = getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // 2 is the value that the delayed check and activeUser treat as "go to login".
            editor.putInt("used_life", 2);

            editor.apply();
        }
    }

    private int getDemo() {
        // Retrieve the stored demo state
        SharedPreferences preferences = getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
        // Defaults to 0 when nothing was saved, which is what sends a first launch to
        // checkUserExist.
        return preferences.getInt("used_life", 0);
    }
}
