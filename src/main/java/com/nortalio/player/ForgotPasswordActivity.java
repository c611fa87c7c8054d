/*
 * Lets a user request a password reset email. The entered address is POSTed as a form field
 * through OkHttp to the /Users/forgotPassword endpoint under the base URL, while a non-cancelable
 * progress dialog is shown. The call runs asynchronously, and its callbacks switch back to the UI
 * thread to dismiss the dialog and show a success or an error alert. The alerts and the progress
 * dialog are kept in fields so onDestroy can dismiss any still showing. Leaving by the back key or
 * the up button returns to LoginActivity.
 */
package com.nortalio.player;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ForgotPasswordActivity extends AppCompatActivity {
    private final String LOG_TAG = ForgotPasswordActivity.class.getSimpleName();
    /**
     * One client per activity instance, reused for every reset request.
     */
    OkHttpClient client;
    private ProgressDialog mDialog;
    private String baseURL;
    private EditText mEditTextEmail;
    private Button mUpButton;
    Button mResetPassword;
    private AlertDialog errorAlert,emailAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        client = new OkHttpClient();
        baseURL = getString(R.string.base_url);
        mUpButton = findViewById(R.id.forgot_password__upButton);
        mUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Routed through onBackPressed so the up button and the system back key both go to
                // LoginActivity the same way.
                ForgotPasswordActivity.this.onBackPressed();
            }
        });
        mEditTextEmail = findViewById(R.id.forgot_password_edit_email);
        mResetPassword = findViewById(R.id.forgot_password_button);
        mResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Log.e("1111","on click");
                forgotPasswordEmail();
            }
        });

        Log.e("1111","begin_here");
        
    }

    public void forgotPasswordEmail() {
        // The text is sent as typed, with no trimming or format check, so an empty field posts an
        // empty email.
        final String email = mEditTextEmail.getText().toString();
        String url = baseURL + "/Users/forgotPassword";
        Log.i(LOG_TAG, "email "+ email);

        RequestBody formBody = new FormBody.Builder()
                .add("email", email)
                .build();

        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        // Made non-cancelable so the user waits for the callback; apart from the callbacks, only
        // dismissAllDialog closes it.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Please wait...");
        mDialog.setCancelable(false);
        mDialog.show();

        // enqueue returns at once and runs the callback on an OkHttp background thread, which is
        // why the dialog and alerts are handled through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                Log.e(LOG_TAG, e.toString());

                ForgotPasswordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A screen going meanwhile, by a rotation or back, shows nothing.
                        if (isFinishing() || isChangingConfigurations()) return;
                        mDialog.dismiss();
                        showErrorAlert("MINO could not send password reset link to "+email+", please try again.");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads the whole body and can be called only once, so the body is
                    // consumed by this log line.
                    Log.i(LOG_TAG, response.body().string());
                    Log.i(LOG_TAG,response.toString()+" code: "+response.code());

                    // A status outside 200 to 299 is turned into an IOException, so it takes the
                    // same error path as a failed body read.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    } else {
                        if (getApplicationContext()!=null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing() || isChangingConfigurations()) return;
                                    mDialog.dismiss();
                                    emailSuccessAlert(email);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    mDialog.dismiss();
                    if (getApplicationContext()!=null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing() || isChangingConfigurations()) return;
                                mDialog.dismiss();
                                showErrorAlert("MINO encountered a problem when trying to send password reset link to "+email+", please check if" +
                                        " the email is correct or retry later.");
                            }
                        });
                    }
                }
            }
        });
    }

    private void showErrorAlert(String message){
        final AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPasswordActivity.this);
        builder.setTitle("Error");
        // An empty message falls back to a generic text; both callers here pass a non-empty one.
        builder.setMessage(message.isEmpty()?"Something went wrong":message);
        builder.setCancelable(true);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });

        // Kept in a field so dismissAllDialog can close it if the activity is destroyed while it
        // is showing.
        errorAlert = builder.create();
        errorAlert.show();
    }

    private void emailSuccessAlert(String email ){
        final AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPasswordActivity.this);
        builder.setTitle("Success");
        builder.setMessage("An email to reset your password has been sent to "+email);
        builder.setCancelable(true);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });

        emailAlert = builder.create();
        emailAlert.show();
    }


    @Override
    public void onBackPressed() {
        // Starts a new LoginActivity with the fade animation and finishes this one, instead of
        // returning to whatever screen came before.
        startActivity(new Intent(ForgotPasswordActivity.this, LoginActivity.class));
        overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
        finish();
    }

    private void dismissAllDialog(){
        // dismiss any dialogs that are still showing
        if (errorAlert!=null){
            if (errorAlert.isShowing()) {
                errorAlert.dismiss();
            }
        }
        if (emailAlert!=null){
            if (emailAlert.isShowing()) {
                emailAlert.dismiss();
            }
        }
        if(mDialog!=null){
            if(mDialog.isShowing()){
                mDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before the activity is torn down, so none outlives its window.
        dismissAllDialog();
        super.onDestroy();
    }
}
