/*
 * Shows the premium screen with a custom back-button bar, then immediately opens an alert with the
 * subscription message from ConfigSingleton. Pressing OK in that alert closes the screen. The
 * alert is kept in a field so onDestroy can dismiss it.
 */
package com.nortalio.player;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class PremiumActivity extends AppCompatActivity {
    private ImageView mPicture;
    private TextView mPremiumDescription;
    private Button mGoPro;
    /**
     * Set by showAlert during onCreate and dismissed in onDestroy.
     */
    private AlertDialog mAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        showActionBarWithBackButton(R.string.premium_title);

        mPicture = findViewById(R.id.premium_picture);
        mPremiumDescription = findViewById(R.id.premium_description);
        mGoPro = findViewById(R.id.premium_button);
        // The alert opens as soon as the screen is created, over the premium layout.
        showAlert();


    }


    /**
     * Builds a custom bar whose back button finishes this screen and whose text shows the given
     * string resource.
     */
    private void showActionBarWithBackButton(int headerStringResource) {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.custom_action_bar, null);
        Button button = customView.findViewById(R.id.custom_button);
        button.setBackgroundResource(R.drawable.ic_up_button);
        button.setText(R.string.back);
        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });

        TextView text = customView.findViewById(R.id.custom_text);

        text.setText(headerStringResource);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(customView);
    }
    @Override
    protected void onDestroy() {
        // The dialog goes with the screen; a recreated screen shows its own.
        mAlert.dismiss();
        super.onDestroy();
    }

    /**
     * The message text is read from ConfigSingleton each time this runs. The dialog is cancelable,
     * so back closes only the alert and leaves the screen open.
     */
    private void showAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Mino");
        builder.setMessage(ConfigSingleton.getInstance().subscription_message);
        builder.setCancelable(true);

        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Cancelling the dialog and then finishing means OK always leaves the
                        // premium screen.
                        dialog.cancel();
                        finish();
                    }
                });


        mAlert = builder.create();
        mAlert.show();

    }
}
