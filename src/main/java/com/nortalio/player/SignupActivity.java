/*
 * Runs the sign-up screen. The email form posts to the server's sign-up endpoint. The Facebook and
 * Twitter buttons first get an identity from those SDKs and then post it to the sign-in endpoint.
 * All requests share one OkHttpClient, baseURL and ANDROID_ID, which onCreate prepares. OkHttp
 * answers on worker threads, so each outcome stores a per-method boolean flag (and on success the
 * returned apiKey) in the private "MyInfo" preferences, then switches to the UI thread with
 * runOnUiThread to show an alert or open MainActivity. Most dialog and preference helpers do
 * nothing once isFinishing is true, so callbacks that arrive after the screen closes are ignored.
 */
package com.nortalio.player;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.twitter.sdk.android.core.Callback;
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
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity{
    //we set our log tag here
    private final String LOG_TAG = SignupActivity.class.getSimpleName();
    /**
     * Shared by all three request methods. It is assigned near the end of onCreate, after the
     * click listeners are installed. That order is fine because clicks are only delivered after
     * onCreate returns.
     */
    OkHttpClient client;
    /**
     * One progress dialog, reused by showProgressIndicator and hideProgressIndicator.
     * dismissAllDialog closes it in onDestroy so it does not outlive the window.
     */
    private ProgressDialog mDialog;
    /**
     * The Settings.Secure.ANDROID_ID value read in onCreate. Every request sends it as the
     * device_id form field.
     */
    private String mAndroidId;
    /**
     * Server root, taken from the base_url string resource. Each request appends its endpoint
     * path, e.g. baseURL + "/Users/signIn".
     */
    private String baseURL;
    /**
     * These four strings are boolean keys in "MyInfo". saveLoginAccess writes true or false under
     * the key of the method just tried, so each method keeps its own last result.
     */
    private final String SOCIAL_ACCESS_SITE = "customSiteLogin";
    private final String SOCIAL_ACCESS_PHONE = "socialPhone";
    private final String SOCIAL_ACCESS_FACE = "socialFace";
    private final String SOCIAL_ACCESS_TWITTER = "socialTwitter";

    //JSON media type
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    public static int APP_REQUEST_CODE = 99;
    //our button for phone sign in
    private Button mPhoneButton;

    private Button mFacebookButton;
    /**
     * Receives the results that onActivityResult forwards and hands them to the LoginManager
     * callback registered in onCreate. Without that forwarding the Facebook callback never runs.
     */
    private CallbackManager callbackManager;

    private Button mTwitterButton;
    /**
     * Drives the Twitter authorize and email requests. It too depends on onActivityResult passing
     * results to it.
     */
    TwitterAuthClient mTwitterAuthClient;
    /**
     * Read from the session manager at startup and again after authorize succeeds.
     * loginOnSiteTwitter takes the token, secret and user name from it, so it must be non-null
     * before that call.
     */
    TwitterSession mTwitterSession;

    private EditText mEditTextFirstname;
    private EditText mEditTextLastname;
    private EditText mEditTextEmail;
    private EditText mEditTextPassword;
    private EditText mEditTextConfirmPassword;

    String mEmail;
    String mPassword;


    /**
     * sets up the sign-up screen, its fields and the social login buttons
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialises the Twitter SDK before TwitterAuthClient is created and TwitterCore is
        // queried further down in this method.
        Twitter.initialize(this);
        //then use the screen layout for this activity
        setContentView(R.layout.activity_signup);

        // Created once here; every show and hide of the progress indicator works on this same
        // instance.
        mDialog = new ProgressDialog(this);

        // Back button will be clicked on to go back to LoginActivity
        Button backButton = findViewById(R.id.signup_backbutton);

        // Delegates to onBackPressed, so the on-screen back button and the system back key both
        // return to LoginActivity with the fade transition.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Sign up with email
        Button signupButton = findViewById(R.id.premium_button);
        // signupOnSite only checks that the two password fields match before posting.
        signupButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                signupOnSite();
            }
        });
        // These five fields are read again at send time. The email field is also read after a
        // successful sign-in.
        mEditTextFirstname = findViewById(R.id.signup_edit_first_name);
        mEditTextLastname = findViewById(R.id.signup_edit_last_name);
        mEditTextEmail = findViewById(R.id.signup_edit_email);
        mEditTextPassword = findViewById(R.id.signup_edit_password);
        mEditTextConfirmPassword = findViewById(R.id.signup_edit_confirm_password);

        // Each of the five fields hides the soft keyboard when it loses focus. The five listeners
        // are identical.
        mEditTextFirstname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    hideKeyboard(v);
                }
            }
        });

        mEditTextLastname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    hideKeyboard(v);
                }
            }
        });

        mEditTextEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    hideKeyboard(v);
                }
            }
        });

        mEditTextPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    hideKeyboard(v);
                }
            }
        });

        mEditTextConfirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    hideKeyboard(v);
                }
            }
        });


        // SRC_ATOP tints each field's background drawable white while keeping its shape, so the
        // underline shows on the screen's background.
        mEditTextFirstname.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mEditTextLastname.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mEditTextEmail.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mEditTextPassword.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mEditTextConfirmPassword.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        // Masks both password fields. The password variation is combined with TYPE_CLASS_TEXT
        // because a variation applies within an input class.
        mEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEditTextConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // We get the facebook button here, and we also provide callbacks to execute
        mFacebookButton = findViewById(R.id.login_button_facebook);

        // Must exist before registerCallback below and before any Facebook result reaches
        // onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        mFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("yolo swag");
                System.out.println(v);
                // Asks only for the email read permission. The result comes back through
                // onActivityResult and callbackManager to the callback registered below.
                LoginManager.getInstance().logInWithReadPermissions(SignupActivity.this, Arrays.asList("email"));
            }
        });
        // Registered once on the LoginManager singleton. On success it asks the Graph API for the
        // user's own profile before contacting the server.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override public void onSuccess(LoginResult loginResult) {
                        System.out.println(" on facebook login");
                        // The me request runs asynchronously with the token from the login result.
                        // Its callback reads the name and id fields.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {
                                        // Application code
                                        try {
                                            Log.i(LOG_TAG, response.toString());

                                            String facebookName = object.getString("name");
                                            String facebookID = object.getString("id");
                                            // Splits the full name on single spaces. For example,
                                            // "John Paul Doe" gives firstname "John" and lastname
                                            // "Doe", dropping the middle part. A one-word name
                                            // such as "John" gives "John" for both, because
                                            // temp.length-1 is 0.
                                            String[] temp = facebookName.split(" ");
                                            String firstname = temp[0];
                                            String lastname = temp[temp.length-1];
                                            loginOnSiteFacebook(facebookID, facebookName, firstname, lastname);
                                        }
                                        catch(Exception ex){
                                            showErrorAlert("");
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                        // executeAsync returns at once. The server call only starts inside the
                        // Graph callback above.
                        request.executeAsync();
                    }
                    @Override
                    public void onCancel() {
                        // Cancelling the Facebook dialog closes this screen without starting
                        // LoginActivity, unlike onBackPressed.
                        SignupActivity.this.finish();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // Facebook login errors show the generic "Something went wrong" message.
                        showErrorAlert("");
                    }
                });


        mTwitterAuthClient = new TwitterAuthClient();

        // Picks up any session the SDK already stores. The authorize success handler refreshes it.
        mTwitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();

        mTwitterButton = findViewById(R.id.login_button_twitter);
        mTwitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two steps: authorize obtains a session, then requestEmail asks for the account
                // email. Only a non-null email goes on to loginOnSiteTwitter.
                mTwitterAuthClient.authorize(SignupActivity.this, new Callback<TwitterSession>() {

                    @Override
                    public void success(Result<TwitterSession> result) {

                        // Re-reads the session from the manager rather than using result.data.
                        // loginOnSiteTwitter reads this field.
                        mTwitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();

                        mTwitterAuthClient.requestEmail(mTwitterSession, new Callback<String>() {
                            @Override
                            public void success(Result<String> result) {
                                try {
                                    if (result.data != null) {
                                        String userEmail = result.data;
                                        loginOnSiteTwitter(userEmail);

                                    } else {
                                        // if coming here, email was not able to be retrieved
                                        showErrorAlert("MINO could not authenticate your Twitter account, please try again.");
                                    }
                                }
                                catch(Exception ex){
                                    // Exceptions thrown while building or sending the request are
                                    // only printed; no alert is shown on this path.
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void failure(TwitterException exception) {
                                // if coming here, email was not able to be retrieved
                                showErrorAlert("MINO could not authenticate your Twitter account, please try again.");
                            }
                        });

                    }

                    @Override
                    public void failure(TwitterException exception) {
                        System.out.println(" on twitter login faliure");
                        // On authorize failure the progress dialog is hidden and the trace
                        // printed, with no alert.
                        hideProgressIndicator();
                        exception.printStackTrace();
                    }
                });

            }

        });

        client = new OkHttpClient();

        // Read here so that every request URL can be built as baseURL plus an endpoint path.
        baseURL = getString(R.string.base_url);

        mAndroidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public void onBackPressed(){
        // Starts LoginActivity explicitly, then finishes, rather than just popping this activity.
        // overridePendingTransition right after startActivity applies the fade to that switch.
        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
        finish();
    }

    /**
     * Dismisses only when the dialog exists and is showing, so it is safe to call when the dialog
     * was never opened.
     */
    private void dismissAllDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before super.onDestroy so its window is closed while the activity
        // still owns it.
        dismissAllDialog();
        super.onDestroy();
    }

    // premium signup
    public void signupOnSite() {
        //we get the email and password inputted
        String email = mEditTextEmail.getText().toString();
        String password = mEditTextPassword.getText().toString();
        String confirmPassword = mEditTextConfirmPassword.getText().toString();
        String firstname = mEditTextFirstname.getText().toString();
        String lastname = mEditTextLastname.getText().toString();

        //we get the device id
        String deviceId = mAndroidId;

        // The only check before sending. The other fields are not validated, so empty inputs are
        // posted as empty strings. A mismatch shows an alert and sends nothing.
        if(!password.equals(confirmPassword)){
            showPasswordErrorAlert();
            return;
        }

        // Posts a form-encoded body, not JSON, with method "onSite" to /Users/signUp.
        String url = baseURL + "/Users/signUp";
        RequestBody body = new FormBody.Builder()
                .add("method", "onSite")
                .add("email", email)
                .add("password", password)
                .add("device_id", deviceId)
                .add("firstname", firstname)
                .add("lastname", lastname)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // enqueue runs the call on an OkHttp background thread. Both callbacks therefore use
        // runOnUiThread for any dialog or navigation.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(LOG_TAG, "1111" + e.toString());
                // Records the failed attempt before posting the alert. Writing preferences is
                // allowed off the UI thread.
                saveLoginAccess(SOCIAL_ACCESS_SITE, false);
                // The alert is posted only while an application context is available.
                // showErrorAlert also checks isFinishing.
                if(getApplicationContext() != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showErrorAlert("");
                        }
                    });

                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 1. first check if request went through
                try {
                    // Read data on the worker thread
                    final String responseData = response.body().string();
                    // 2. check response
                    // if 403 res code, email already been used
                    if (response.code() == 403) {
                        // A 403 is checked before isSuccessful and treated as an email that is
                        // already registered, so it never reaches the generic error branch.
                        saveLoginAccess(SOCIAL_ACCESS_SITE, false);
                        if (getApplicationContext() != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showUserExistsErrorAlert();
                                }
                            });

                        }
                    } else if (!response.isSuccessful()) {
                        // Any other non-2xx code becomes an IOException so the catch below treats
                        // it like a network failure. For example, a 500 shows the generic error
                        // and sets the flag to false.
                        throw new IOException("Unexpected code " + response);
                    } else {
                        // 3. parse response for fields
                        JSONObject resultObj = new JSONObject(responseData);
                        // getString throws JSONException when apiKey is absent. That routes to the
                        // JSON catch, which sets the flag to false.
                        String apiKey = resultObj.getString("apiKey");

                        // apply updates the in-memory preferences at once, so the key and flag are
                        // readable from "MyInfo" by the time the UI thread opens MainActivity.
                        saveApiKey(apiKey);
                        saveLoginAccess(SOCIAL_ACCESS_SITE, true);

                        // 4. then login to main activity
                        if (getApplicationContext() != null) {
                            // Run view-related code back on the main thread
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Hides the dialog before navigating. openMainActivity
                                    // finishes this activity, after which isFinishing would make
                                    // hideProgressIndicator skip the dismiss.
                                    hideProgressIndicator();
                                    successfulLoginOnSite();
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    saveLoginAccess(SOCIAL_ACCESS_SITE, false);
                    if(getApplicationContext() != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showErrorAlert("");
                            }
                        });

                    }

                } catch (JSONException e) {
                    saveLoginAccess(SOCIAL_ACCESS_SITE, false);
                    e.printStackTrace();
                    // This catch also hides the progress dialog before showing the generic alert.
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

    //method to handle our clicks here
    public void onClick(View v) {
        // Reacts only to the Facebook button, starting the same email-permission login as its
        // click listener. Any other view is ignored.
        System.out.println(v);
        if(v == mFacebookButton){
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
        }


    }

    // request code 140 belongs to the twitter login, everything else goes to facebook
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the base activity can still deliver results it owns. Every request
        // code other than 140 falls through to the Facebook callback manager.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 140){
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }

        else {
            callbackManager.onActivityResult(requestCode, resultCode, data);

        }
    }

    /**
     * Posts the Graph id, full name and split names to /Users/signIn with method "facebook". The
     * progress dialog is shown before enqueueing, and every outcome that reaches the UI thread
     * hides it again.
     */
    public void loginOnSiteFacebook(String facebookID, String facebookName, String firstname, String lastname) {
        String deviceId = mAndroidId;
        String url = baseURL + "/Users/signIn";
        RequestBody body = new FormBody.Builder()
                .add("method", "facebook")
                .add("device_id", deviceId)
                .add("id", facebookID)
                .add("username", facebookName)
                .add("firstname", firstname)
                .add("lastname", lastname)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // shows progress indicator
        showProgressIndicator();

        // The progress dialog was shown just above, on the UI thread, before the call was
        // enqueued, so no callback can try to hide it before it appears.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("1111", e.toString());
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
                // 1. first check if request went through
                try {
                    // Read data on the worker thread
                    final String responseData = response.body().string();
                    Log.i("1111", responseData);

                    // if 403, query params is incorrect
                    if (response.code() == 403) {
                        // Run view-related code back on the main thread
                        if (getApplicationContext() != null) {
                            saveLoginAccess(SOCIAL_ACCESS_FACE, false);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // hide progress indicator
                                    hideProgressIndicator();
                                    showWrongInfoAlert();
                                }
                            });

                        }
                        // Returns early so the 403 body is never parsed as JSON below.
                        return;
                    }
                    // 2. check response
                    System.out.print("begin_here");
                    // A non-2xx code other than 403 is rethrown as an IOException and ends in the
                    // generic error alert.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    } else {
                        // 3. parse response for fields
                        Log.w("1111", "response here");
                        JSONObject resultObj = new JSONObject(responseData);
                        String status = resultObj.getString("status");
                        Log.w("1111", status);
                        // A 2xx body can still report failure. Status "auth-error" is handled like
                        // a 403, and any other status value counts as success and must carry
                        // apiKey.
                        if (status.equals("auth-error")) {
                            saveLoginAccess(SOCIAL_ACCESS_FACE, false);
                            if (getApplicationContext() != null) {
                                // Run view-related code back on the main thread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // hide progress indicator
                                        hideProgressIndicator();
                                        showWrongInfoAlert();
                                    }
                                });
                            }
                        } else {
                            // Here the flag is written before the key, the reverse of the other
                            // two methods. Both are applied before navigation.
                            String apiKey = resultObj.getString("apiKey");
                            saveLoginAccess(SOCIAL_ACCESS_FACE, true);
                            saveApiKey(apiKey);

                            if (getApplicationContext() != null) {
                                // Run view-related code back on the main thread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // hide progress indicator
                                        hideProgressIndicator();
                                        // Reuses the on-site success handler, so the username
                                        // stored in "MyInfo" is the current text of the email
                                        // field.
                                        successfulLoginOnSite();
                                    }
                                });
                            }
                        }
                    }
                } catch (IOException e) {
                    Log.w("1111", e);
                    System.out.print(e);
                    saveLoginAccess(SOCIAL_ACCESS_FACE, false);
                    if (getApplicationContext() != null) {
                        // Run view-related code back on the main thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // hide progress indicator
                                hideProgressIndicator();
                                showErrorAlert("");
                            }
                        });

                    }
                } catch (JSONException e) {

                    System.out.print("json exception here");
                    System.out.print(e);
                    Log.w("1111", "json exception here");
                    Log.w("1111", e.toString());
                    saveLoginAccess(SOCIAL_ACCESS_FACE, false);
                    if (getApplicationContext() != null) {
                        // Run view-related code back on the main thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // hide progress indicator
                                hideProgressIndicator();
                                showErrorAlert("");
                            }
                        });

                    }

                }
            }
        });

    }

    /**
     * Sends the session's token and secret together with the email and user name to /Users/signIn
     * with method "twitter". Everything is read on the calling thread before the request is built.
     */
    public void loginOnSiteTwitter(String userEmail) {
        String deviceId = mAndroidId;
        // mTwitterSession must be non-null here, otherwise getAuthToken throws before the progress
        // dialog appears. The success callback that calls this method catches that exception.
        TwitterAuthToken token = mTwitterSession.getAuthToken();

        String tokenStr = token.token;
        String secret = token.secret;
        String userName = mTwitterSession.getUserName();
        System.out.println(userName);
        System.out.println(userEmail);
        String url = baseURL + "/Users/signIn";
        // The session secret is posted under the form field "key" and the token under "token".
        RequestBody body = new FormBody.Builder()
                .add("method", "twitter")
                .add("device_id", deviceId)
                .add("token", tokenStr)
                .add("key", secret)
                .add("email", userEmail)
                .add("username", userName)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // show progress indicator
        showProgressIndicator();

        // Outcome handling matches loginOnSiteFacebook except for the preference key and the
        // success handler.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("1111", e.toString());
                saveLoginAccess(SOCIAL_ACCESS_TWITTER, false);
                if (getApplicationContext() != null) {
                    // Run view-related code back on the main thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // hide progress indicator
                            hideProgressIndicator();
                            showErrorAlert("");
                        }
                    });

                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 1. first check if request went through
                try {
                    // Read data on the worker thread
                    final String responseData = response.body().string();
                    Log.i("1111", responseData);
                    // if 403, query params is incorrect
                    if (response.code() == 403) {
                        saveLoginAccess(SOCIAL_ACCESS_TWITTER, false);
                        if (getApplicationContext() != null) {
                            // Run view-related code back on the main thread
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // hide progress indicator
                                    hideProgressIndicator();
                                    showWrongInfoAlert();
                                }
                            });

                        }
                        return;
                    }
                    // 2. check response
                    System.out.print("begin_here");
                    // A non-2xx code other than 403 is turned into an IOException for the catch
                    // below.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    } else {
                        // 3. parse response for fields
                        Log.w("1111", "response here");
                        JSONObject resultObj = new JSONObject(responseData);
                        String status = resultObj.getString("status");
                        Log.w("1111", status);
                        // "auth-error" in a 2xx body is treated like a 403. Any other status
                        // requires an apiKey field, or the JSON catch runs.
                        if (status.equals("auth-error")) {
                            saveLoginAccess(SOCIAL_ACCESS_TWITTER, false);

                            if (getApplicationContext() != null) {
                                // Run view-related code back on the main thread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // hide progress indicator
                                        hideProgressIndicator();
                                        showWrongInfoAlert();
                                    }
                                });
                            }
                        } else {
                            String apiKey = resultObj.getString("apiKey");
                            saveApiKey(apiKey);
                            saveLoginAccess(SOCIAL_ACCESS_TWITTER, true);
                            // 4. then login to main activity
                            if (getApplicationContext() != null) {
                                // Run view-related code back on the main thread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // hide progress indicator
                                        hideProgressIndicator();
                                        // userEmail and tokenStr are captured by these inner
                                        // classes, so they must stay effectively final.
                                        // successfulLoginTwitter receives the token as its second
                                        // argument.
                                        successfulLoginTwitter(userEmail, tokenStr);
                                    }
                                });
                            }
                        }
                    }
                } catch (IOException e) {
                    Log.w("1111", e);
                    System.out.print(e);
                    saveLoginAccess(SOCIAL_ACCESS_TWITTER, false);
                    if (getApplicationContext() != null) {
                        // Run view-related code back on the main thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // hide progress indicator
                                hideProgressIndicator();
                                showErrorAlert("");
                            }
                        });

                    }
                } catch (JSONException e) {
                    System.out.print("json exception here");
                    System.out.print(e);
                    Log.w("1111", "json exception here");
                    Log.w("1111", e.toString());
                    saveLoginAccess(SOCIAL_ACCESS_TWITTER, false);
                    if (getApplicationContext() != null) {
                        // Run view-related code back on the main thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // hide progress indicator
                                hideProgressIndicator();
                                showErrorAlert("");
                            }
                        });

                    }

                }
            }
        });

    }

    //our method to do something after a successful login using twitter
    private void successfulLoginTwitter(String email, String password) {
        // If the activity is already closing, for instance after a back press during the request,
        // neither the write nor the navigation happens.
        if(!isFinishing()) {
            SharedPreferences sharedPref = getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            // The Twitter email goes under the same "username" key that the other flows use.
            editor.putString("username", email);
            // Only whether a sign-in is stored is read back, so the token itself is not kept.
            editor.putString("password", "");
            editor.apply();
            openMainActivity();
        }
    }
    //our method to do something after a successful login using email
    private void successfulLoginOnSite() {
        // Runs on the UI thread for both on-site sign-up and Facebook sign-in. It reads the email
        // field as it is now, not the value that was posted.
        if(!isFinishing()) {
            //edit information
            SharedPreferences sharedPref = getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            String email = mEditTextEmail.getText().toString();
            editor.putString("username", email);
            // Only whether a sign-in is stored is read back, so the password itself is not kept.
            editor.putString("password", "");
            editor.apply();
            openMainActivity();
        }
    }

    //stores the api key returned by the server
    private void saveApiKey(String apiKey) {
        // Writes the key and a fixed used_life of 2 in one apply, so the two values change
        // together.
        if(!isFinishing()) {
            Log.i(LOG_TAG, "apiKey saved");
            //edit information
            SharedPreferences sharedPref = getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("apiKey", apiKey);
            editor.putInt("used_life", 2);
            editor.apply();
        }
    }

    /**
     * Stores one boolean under the given SOCIAL_ACCESS key. A later attempt with the same method
     * overwrites it, and the other methods' flags are left unchanged.
     */
    private void saveLoginAccess(String socialChoice, boolean isLogin) {
        if(!isFinishing()) {
            //edit information
            SharedPreferences sharedPref = getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(socialChoice, isLogin);
            editor.apply();
        }
    }

    private void showWrongInfoAlert() {
        // Shown for a 403 or an "auth-error" status from the sign-in endpoint. The dialog can be
        // cancelled, and OK only cancels it.
        if(!isFinishing()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Error");
            builder.setMessage("Incorrect email address or password. Please try again!");
            builder.setCancelable(true);

            builder.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });


            AlertDialog alert = builder.create();
            alert.show();
        }
    }
    /**
     * finish is requested before startActivity. The activity is only torn down after this method
     * returns, so startActivity still launches from this context.
     */
    public void openMainActivity(){
        //we go back into our main activiy destroying this current activity
        finish();
        //use the startactivity method to create a new intent/activity
        startActivity(new Intent(this, MainActivity.class));
    }


    /**
     * setCancelable(false) keeps back from closing the dialog while a request runs. It is closed
     * only by hideProgressIndicator or by dismissAllDialog in onDestroy.
     */
    public void showProgressIndicator(){
        if(!isFinishing()) {
            if (mDialog != null) {
                mDialog.setMessage("Please wait...");
                mDialog.setCancelable(false);
                mDialog.show();
            }
        }
    }

    public void hideProgressIndicator() {
        // Skips the dismiss once the activity is finishing. dismissAllDialog in onDestroy has no
        // such check and closes the dialog then.
        if (!isFinishing()) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }
    /**
     * Uses the window token of the field that lost focus. A flags value of 0 places no restriction
     * on hiding, and the null check covers a missing input service.
     */
    private void hideKeyboard(View view) {
        if(!isFinishing()) {
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
    /**
     * Shown by signupOnSite when the two password fields differ; no request is sent in that case.
     */
    private void showPasswordErrorAlert() {
        if(!isFinishing()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Password Error");
            builder.setMessage("The password and confirm password must match!");
            builder.setCancelable(true);

            builder.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });


            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Shown only for a 403 response from the sign-up endpoint.
     */
    private void showUserExistsErrorAlert() {
        if(!isFinishing()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Error");
            builder.setMessage("The user already exists!");
            builder.setCancelable(true);

            builder.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });


            AlertDialog alert = builder.create();
            alert.show();
        }
    }
    /**
     * An empty customMsg, which most callers pass, falls back to "Something went wrong". Only the
     * Twitter email failures pass their own text. A null argument would throw at isEmpty.
     */
    private void showErrorAlert(String customMsg) {
        if(!isFinishing()) {
            if(customMsg.isEmpty()) customMsg = "Something went wrong";
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Error");
            builder.setMessage(customMsg);
            builder.setCancelable(true);

            builder.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });


            AlertDialog alert = builder.create();
            alert.show();
        }
    }
}
