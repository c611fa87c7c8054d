/*
 * Runs the sign-in screen, offering three routes: the Facebook SDK, the Twitter SDK, or an email
 * and password typed by the user. Each route ends in a form POST to the same "/Users/signIn"
 * endpoint under the configured base URL, sent through OkHttp with a "method" field that tells the
 * server which route is used. A successful reply stores an API key and a per-route boolean flag in
 * the "MyInfo" preferences, then opens MainActivity. On the next launch, onCreate checks those
 * flags together with SDK session state and skips straight to MainActivity. Network callbacks run
 * off the UI thread, so every dialog change is posted back with runOnUiThread.
 */
package com.nortalio.player;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.nortalio.player.helper.PreferenceStore;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    /**
     * Tag for the Log calls in this class, taken from the class name.
     */
    private final String LOG_TAG = LoginActivity.class.getSimpleName();
    /**
     * Facebook SDK dispatcher; onActivityResult forwards to it every result that is not for the
     * Twitter request code.
     */
    private CallbackManager callbackManager;
    TwitterAuthClient mTwitterAuthClient;
    /**
     * Read by loginOnSiteTwitter for the token, secret and user name, so it must be non-null by
     * the time that method runs; it is set in onCreate and set again after a successful authorize.
     */
    TwitterSession mTwitterSession;
    OkHttpClient client;
    /**
     * Shared with isLoggedInOnSite, which overwrites both fields from preferences, and with
     * loginOnSite, which sends them as the email and password form fields.
     */
    String mEmail;
    String mPassword;
    /**
     * Loaded from the base_url string resource in onCreate; each sign-in request appends
     * "/Users/signIn" to it.
     */
    private String baseURL;
    private String mAndroidId;
    /**
     * Held so that dismissAllDialog can close whichever of these two alerts is showing when the
     * activity is destroyed.
     */
    private AlertDialog wrongAlert;
    private AlertDialog errorAlert;
    private Button mFacebookButton;
    private TextInputEditText mEditTextEmail;
    private TextInputEditText mEditTextPassword;
    private Button mLogin;
    private TextView mForgotPassword;
    private TextView mSignup;
    /**
     * One progress dialog created in onCreate and reused by every request: it is shown before
     * enqueue and hidden in every outcome branch.
     */
    private ProgressDialog mDialog;
    private Button mTwitterButton;
    /**
     * Keys for the boolean flags in "MyInfo" that record whether the last server sign-in through
     * each route succeeded; the is-logged-in checks read them at startup.
     */
    private final String SOCIAL_ACCESS_SITE = "customSiteLogin";
    private final String SOCIAL_ACCESS_FACE = "socialFace";
    private final String SOCIAL_ACCESS_TWITTER = "socialTwitter";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Twitter.initialize(this);
        setContentView(R.layout.activity_login);
        // Called before any view lookups, so it runs on every creation of this screen, even when a
        // stored session later sends the user straight on.
        new PreferenceStore().saveFIRST_CALL(this, false);
        mDialog = new ProgressDialog(this);
        // Email address
        mEditTextEmail = findViewById(R.id.premium_edit_email);
        // Password
        mEditTextPassword = findViewById(R.id.premium_edit_password);
        // SRC_ATOP keeps the background drawable's shape and paints its visible pixels white,
        // which recolours the underline of each input field.
        mEditTextEmail.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mEditTextPassword.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        // Hides the soft keyboard once focus leaves a field, so tapping another control does not
        // leave the keyboard covering the buttons.
        mEditTextEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        mEditTextPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });

        //Facebook:
        mFacebookButton = findViewById(R.id.login_button_facebook);
        // Has to exist before registerCallback below, because the login result only reaches the
        // FacebookCallback through this manager.
        callbackManager = CallbackManager.Factory.create();

        mFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the email read permission only; the result comes back through
                // onActivityResult, then callbackManager, then the callback registered next.
                LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("email"));
            }
        });
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // After login, a Graph "me" request fetches the user's name and id; the sign-in
                // POST is sent only from inside its completion callback.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            if (response != null) {
                                Log.v(LOG_TAG, response.toString());
                                // getString throws JSONException when a key is missing, and a null
                                // object throws NullPointerException; the catch below turns both
                                // into the generic error alert.
                                String name = object.getString("name");
                                String id = object.getString("id");
                                if (name != null && !name.isEmpty() && id != null && !id.isEmpty()) {
                                    // Splits on single spaces and keeps the first and last pieces.
                                    // For example, "Ana Maria Silva" gives firstname "Ana" and
                                    // lastname "Silva", while a one-word name such as "Ana" gives
                                    // "Ana" for both.
                                    String[] split = name.split(" ");
                                    String firstname = split[0];
                                    String lastname = split[split.length - 1];
                                    loginOnSiteFacebook(id, name, firstname, lastname);
                                } else {
                                    showErrorAlert("MINO could not authenticate your Facebook account, please try again.");
                                }
                            } else {
                                showErrorAlert("");
                            }
                        } catch (Exception e) {
                            showErrorAlert("");
                            e.printStackTrace();
                        }
                    }
                });
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // If the user cancels the Facebook dialog, the whole login screen closes rather
                // than staying open.
                finish();
            }

            @Override
            public void onError(FacebookException e) {
                showErrorAlert("");
            }
        });

        // Twitter:
        mTwitterAuthClient = new TwitterAuthClient();
        // Picks up a session left from an earlier run; the is-logged-in check at the end of
        // onCreate reads the session manager again on its own.
        mTwitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
        mTwitterButton = findViewById(R.id.login_button_twitter);
        mTwitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTwitterAuthClient.authorize(LoginActivity.this, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> twitterSessionResult) {
                        System.out.println(" on twitter login");
                        // The session is read again from the session manager after authorize
                        // succeeds, so loginOnSiteTwitter uses the account that was just
                        // authorised.
                        mTwitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
                        // The email is fetched in a second step; only a non-null email leads to
                        // the server sign-in, and a null one shows the Twitter-specific error.
                        mTwitterAuthClient.requestEmail(mTwitterSession, new com.twitter.sdk.android.core.Callback<String>() {
                            @Override
                            public void success(Result<String> result) {
                                try {
                                    if (result.data != null) {
                                        String stEmail = result.data;
                                        loginOnSiteTwitter(stEmail);
                                    } else {
                                        showErrorAlert("MINO could not authenticate your Twitter account, please try again.");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void failure(TwitterException exception) {
                            }
                        });
                    }

                    @Override
                    public void failure(TwitterException e) {
                        // Hides the progress dialog if one is showing; there is no alert on this
                        // path, so a failed authorize only returns the user to the form.
                        hideProgressIndicator();
                        e.printStackTrace();
                    }
                });
            }
        });
        // START ON SITE------
        mLogin = findViewById(R.id.premium_button);
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the on-site button sets this flag; neither social route touches it.
                LoginSingleton.getInstance().setOnSiteLogin(true);
                // The field values are captured at click time into mEmail and mPassword, which
                // loginOnSite then sends; empty fields are still sent and left for the server to
                // reject.
                mEmail = mEditTextEmail.getText().toString();
                mPassword = mEditTextPassword.getText().toString();
                loginOnSite();
            }
        });
        mForgotPassword = findViewById(R.id.textView9);
        mForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openForgotPasswordActivity();
            }
        });
        mSignup = findViewById(R.id.signup);
        mSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSignupActivity();
            }
        });
        // The client, base URL and device id are all set before the auto-login checks, although
        // the checks themselves only read preferences and SDK state.
        client = new OkHttpClient();
        baseURL = getString(R.string.base_url);
        // ANDROID_ID is sent as the device_id form field in all three sign-in requests.
        mAndroidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Skip the login screen when a stored session is still valid
        if (isLoggedInFacebook()) {
            openMainActivity();
        } else if (isLoggedInTwitter()) {
            openMainActivity();
        } else if (isLoggedInOnSite()) {
            openMainActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starts the same email-permission Facebook login as the button listener, but only when handed
     * that button's view.
     */
    public void onClick(View v) {
        if (v == mFacebookButton) {
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 140 is the Twitter login request code
        if (requestCode == 140) {
            // Twitter results go to the auth client so that its authorize callback fires; every
            // other request code is handed to the Facebook manager.
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns true only when the SDK holds a current, unexpired access token and a server sign-in
     * through Facebook was stored as successful; either condition alone is not enough.
     */
    public boolean isLoggedInFacebook() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.isExpired() || !getStoredAccess(SOCIAL_ACCESS_FACE)) {
            return false;
        }
        return true;
    }

    /**
     * Needs an active SDK session and the stored Twitter flag; no expiry is checked for the
     * session.
     */
    public boolean isLoggedInTwitter() {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session == null || !getStoredAccess(SOCIAL_ACCESS_TWITTER)) {
            return false;
        }
        return true;
    }

    /**
     * As a side effect, this check overwrites mEmail and mPassword with the stored values, which
     * may be null. A stored empty password counts as present, because only null fails the check.
     */
    public boolean isLoggedInOnSite() {
        SharedPreferences settings = getSharedPreferences("MyInfo", MODE_PRIVATE);
        mEmail = settings.getString("username", null);
        mPassword = settings.getString("password", null);
        if (mEmail == null || mPassword == null || !getStoredAccess(SOCIAL_ACCESS_SITE)) {
            return false;
        }
        return true;
    }

    /**
     * Returns false for any key that has never been written, so a fresh install passes none of the
     * three checks.
     */
    private boolean getStoredAccess(String strParam) {
        SharedPreferences sp = getSharedPreferences("MyInfo", MODE_PRIVATE);
        return sp.getBoolean(strParam, false);
    }

    /*
        FACEBOOK FUNCTION
     */
    public void loginOnSiteFacebook(String id, String name, String firstname, String lastname) {
        String method = "facebook";
        String device_id = mAndroidId;
        String slug = "/Users/signIn";
        // baseURL already ends where the slug begins, so the slug's leading slash supplies the
        // path separator.
        String url = baseURL + slug;
        // The Facebook route sends the Graph user id and the name parts but no token; the server
        // gets only what the Graph response returned.
        RequestBody requestBody = new FormBody.Builder().add("method", method).add("device_id", device_id).add("id", id)
                .add("username", name).add("firstname", firstname).add("lastname", lastname).build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        //show loading:
        showProgressIndicator();
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, so all UI work
        // below is wrapped in runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("1111", e.toString());
                // Any transport failure clears the Facebook flag, so the next launch will not skip
                // the login screen on this route.
                saveLoginAccess(SOCIAL_ACCESS_FACE, false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressIndicator();
                        showErrorAlert("");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read into a string before the status is checked, because it can
                    // be read only once and the JSON parse below needs it.
                    String res = response.body().string();
                    int statusCode = response.code();
                    // HTTP 403 is treated as bad credentials and shows the wrong-info alert rather
                    // than the generic connection error.
                    if (statusCode == 403) {
                        saveLoginAccess(SOCIAL_ACCESS_FACE, false);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressIndicator();
                                showWrongInfoAlert();
                            }
                        });
                    } else {
                        System.out.print("begin_here");
                        if (!response.isSuccessful()) {
                            // Any other non-2xx code is thrown here on purpose, so that it falls
                            // into the IOException catch below and shows the generic error.
                            throw new IOException("Unexpected code " + response);
                        }
                        JSONObject jsonResult = new JSONObject(res);
                        String status = jsonResult.getString("status");
                        // A 2xx reply can still reject the sign-in through its "status" field; a
                        // missing "status" throws JSONException and leads to the generic error
                        // instead.
                        if (status.equals("auth-error")) {
                            saveLoginAccess(SOCIAL_ACCESS_FACE, false);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressIndicator();
                                    showWrongInfoAlert();
                                }
                            });
                        } else {
                            // Any status other than "auth-error" counts as success; if "apiKey" is
                            // absent, getString throws and the catch clears the flag.
                            String apiKey = jsonResult.getString("apiKey");
                            saveApiKey(apiKey);
                            // Stored only after the API key, so the flag that the startup check
                            // reads is never true for this attempt without a key having been
                            // written first.
                            saveLoginAccess(SOCIAL_ACCESS_FACE, true);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressIndicator();
                                    // The Facebook route finishes through the on-site helper,
                                    // which saves whatever the email field holds as the username.
                                    successfulLoginOnSite();
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    saveLoginAccess(SOCIAL_ACCESS_FACE, false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressIndicator();
                            showErrorAlert("");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    saveLoginAccess(SOCIAL_ACCESS_FACE, false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressIndicator();
                            showErrorAlert("");
                        }
                    });
                }
            }
        });
    }
    /*
        TWITTER FUNCTION
     */

    public void loginOnSiteTwitter(final String email) {
        String method = "twitter";
        String device_id = mAndroidId;
        // Reads the session field directly, so this method must be called only after the session
        // has been set; the authorize success callback does that before requestEmail.
        TwitterAuthToken authToken = mTwitterSession.getAuthToken();
        String token = authToken.token;
        String key = authToken.secret;
        String username = mTwitterSession.getUserName();
        System.out.println(username);
        System.out.println(email);
        String slug = "/Users/signIn";
        String url = baseURL + slug;
        // The Twitter route sends the OAuth token and secret as "token" and "key", with the email
        // from requestEmail and the session's user name.
        RequestBody requestBody = new FormBody.Builder().add("method", method).add("device_id", device_id).add("token", token)
                .add("key", key).add("email", email).add("username", username).build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        //show loading:
        showProgressIndicator();
        // Same result handling as the Facebook request: transport failure, 403, a non-2xx code, a
        // status of "auth-error" or a JSON error all clear the Twitter flag, and only a 2xx reply
        // with an API key sets it.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("1111", e.toString());
                saveLoginAccess(SOCIAL_ACCESS_TWITTER, false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressIndicator();
                        showErrorAlert("");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String res = response.body().string();
                    int statusCode = response.code();
                    if (statusCode == 403) {
                        saveLoginAccess(SOCIAL_ACCESS_TWITTER, false);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressIndicator();
                                showWrongInfoAlert();
                            }
                        });
                    } else {
                        if (!response.isSuccessful()) {
                            throw new IOException("Unexpected code " + response);
                        }
                        JSONObject jsonResult = new JSONObject(res);
                        String status = jsonResult.getString("status");
                        if (status.equals("auth-error")) {
                            saveLoginAccess(SOCIAL_ACCESS_TWITTER, false);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressIndicator();
                                    showWrongInfoAlert();
                                }
                            });
                        } else {
                            String apiKey = jsonResult.getString("apiKey");
                            saveApiKey(apiKey);
                            saveLoginAccess(SOCIAL_ACCESS_TWITTER, true);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressIndicator();
                                    // The email and OAuth token are captured from the enclosing
                                    // method; the token goes in as the helper's second argument,
                                    // which the helper does not store.
                                    successfulLoginFacebookTwitter(email, token);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    saveLoginAccess(SOCIAL_ACCESS_TWITTER, false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressIndicator();
                            showErrorAlert("");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    saveLoginAccess(SOCIAL_ACCESS_TWITTER, false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressIndicator();
                            showErrorAlert("");
                        }
                    });
                }
            }
        });
    }

    /*
    LOGIN ONSITE
 */
    public void loginOnSite() {
        String method = "onSite";
        String device_id = mAndroidId;
        String slug = "/Users/signIn";
        String url = baseURL + slug;
        // The password is sent as a form field in the POST body; the log lines below print the
        // method, email and device id but never the password.
        RequestBody requestBody = new FormBody.Builder().add("method", method).add("email", mEmail).add("password", mPassword)
                .add("device_id", device_id).build();
        Log.i("1111", "method   " + method);
        Log.i("1111", "email    " + mEmail);
        Log.i("1111", "device_id " + device_id);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        //show loading:
        showProgressIndicator();
        // Mirrors the social requests, but clears or sets the on-site flag and adds log lines on
        // each failure path.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("1111", e.toString());
                saveLoginAccess(SOCIAL_ACCESS_SITE, false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(LOG_TAG, "Json exception on failed");
                        hideProgressIndicator();
                        showErrorAlert("");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String res = response.body().string();
                    int statusCode = response.code();
                    if (statusCode == 403) {
                        saveLoginAccess(SOCIAL_ACCESS_SITE, false);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(LOG_TAG, "Json exception on 403");
                                hideProgressIndicator();
                                showWrongInfoAlert();
                            }
                        });
                    } else {
                        if (!response.isSuccessful()) {
                            throw new IOException("Unexpected code " + response);
                        }
                        JSONObject jsonResult = new JSONObject(res);
                        String status = jsonResult.getString("status");
                        if (status.equals("auth-error")) {
                            saveLoginAccess(SOCIAL_ACCESS_SITE, false);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i(LOG_TAG, "Json exception on auth");
                                    hideProgressIndicator();
                                    showWrongInfoAlert();
                                }
                            });
                        } else {
                            String apiKey = jsonResult.getString("apiKey");
                            // This inner try catches any exception from storing the key or posting
                            // to the UI thread, clears the on-site flag and shows the generic
                            // error, so the flag set on the line before cannot stay true after
                            // such a failure.
                            try {
                                saveApiKey(apiKey);
                                saveLoginAccess(SOCIAL_ACCESS_SITE, true);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressIndicator();
                                        successfulLoginOnSite();
                                    }
                                });
                            } catch (Exception e) {
                                saveLoginAccess(SOCIAL_ACCESS_SITE, false);
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressIndicator();
                                        showErrorAlert("");
                                    }
                                });
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    saveLoginAccess(SOCIAL_ACCESS_SITE, false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressIndicator();
                            showErrorAlert("");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    saveLoginAccess(SOCIAL_ACCESS_SITE, false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressIndicator();
                            showErrorAlert("");
                        }
                    });
                }
            }
        });
    }

    /**
     * Saves the email as "username", together with an empty "password" that isLoggedInOnSite
     * treats as present, then moves on to MainActivity.
     */
    private void successfulLoginFacebookTwitter(String stEmail, String stPassword) {
        SharedPreferences sp = getSharedPreferences("MyInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("username", stEmail);
        // Only whether a sign-in is stored is read back, so the token itself is not kept.
        editor.putString("password", "");
        editor.apply();
        openMainActivity();
    }

    private void successfulLoginOnSite() {
        Log.i(LOG_TAG, "save login site");
        SharedPreferences sp = getSharedPreferences("MyInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The username comes from the email field's text at the moment of success, not from
        // mEmail; on the Facebook route this is whatever the field holds at that point.
        String stEmail = mEditTextEmail.getText().toString();
        editor.putString("username", stEmail);
        // Only whether a sign-in is stored is read back, so the password itself is not kept.
        editor.putString("password", "");
        // apply writes asynchronously, and openMainActivity runs straight after it without waiting
        // for the write to finish.
        editor.apply();
        openMainActivity();
    }

    private void saveApiKey(String apiKey) {
        // Writes are skipped once the activity is finishing, so a reply that arrives after the
        // user has left this screen stores neither the key nor, in saveLoginAccess, the flag.
        if (!LoginActivity.this.isFinishing()) {
            SharedPreferences sharedPref = getSharedPreferences("MyInfo", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("apiKey", apiKey);
            editor.apply();
        }
    }

    /**
     * Writes only the given route's flag; the flags of the other two routes are left as they were,
     * so more than one can be true at once.
     */
    private void saveLoginAccess(String strParam, boolean access) {
        if (!LoginActivity.this.isFinishing()) {
            SharedPreferences sp = getSharedPreferences("MyInfo", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(strParam, access);
            // The extra "used_life" value of 2 is written only on success and is never reset here
            // on failure.
            if (access) {
                editor.putInt("used_life", 2);
            }
            editor.apply();
        }
    }

    private void showWrongInfoAlert() {
        try {
            // Skipped while finishing, because showing a dialog attached to a closing activity's
            // window can throw; the catch guards that case too.
            if (!LoginActivity.this.isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setTitle("Error");
                builder.setMessage("Incorrect email address or password. Please try again!");
                builder.setCancelable(true);
                builder.setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                wrongAlert = builder.create();
                wrongAlert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty string selects the default connection message. For example, showErrorAlert("")
     * shows the default text, while the Twitter route passes its own sentence to replace it.
     */
    private void showErrorAlert(String strError) {
        String message = "Something went wrong, please check your internet connection and retry.";
        try {
            if (!LoginActivity.this.isFinishing()) {
                // A null argument would throw here, but the catch below only logs it, so no dialog
                // would appear.
                if (!strError.isEmpty()) {
                    message = strError;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setTitle("ERROR");
                builder.setMessage(message);
                builder.setCancelable(true);
                builder.setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                errorAlert = builder.create();
                errorAlert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideKeyboard(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // getSystemService can return null, so the guard keeps the focus listeners from crashing.
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // The transition is set after startActivity, and finish removes this screen so that Back
        // from MainActivity does not return to the login form.
        overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
        finish();
    }

    public void openForgotPasswordActivity() {
        // This activity finishes first, and the transition is set before startActivity is called.
        finish();
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
        startActivity(intent);
    }

    public void openSignupActivity() {
        finish();
        Intent intent = new Intent(this, SignupActivity.class);
        overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
        startActivity(intent);
    }

    /**
     * The dialog cannot be cancelled, so it stays on screen until one of the request callbacks
     * calls hideProgressIndicator.
     */
    public void showProgressIndicator() {
        try {
            if (!LoginActivity.this.isFinishing()) {
                String loadMessage = "Please wait...";
                mDialog.setMessage(loadMessage);
                mDialog.setCancelable(false);
                mDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgressIndicator() {
        try {
            if (!LoginActivity.this.isFinishing()) {
                // Dismisses only when the dialog is showing, so repeated hides from several
                // outcome paths do nothing after the first.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes whichever alerts are still showing; each field holds only the most recently created
     * alert of its kind.
     */
    private void dismissAllDialog() {
        if (wrongAlert != null) {
            if (wrongAlert.isShowing()) {
                wrongAlert.dismiss();
            }
        }
        if (errorAlert != null) {
            if (errorAlert.isShowing()) {
                errorAlert.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissal runs before super.onDestroy so that the alert windows are closed while the
        // activity still owns them.
        dismissAllDialog();
        super.onDestroy();
    }
}
