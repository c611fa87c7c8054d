/*
 * Shows a toolbar over a web view that loads a bundled HTML asset, titled as either the privacy
 * policy or the terms and conditions. onCreate reads an optional "TYPE" extra: "PRIVACY" chooses
 * the privacy title, and anything else, including no extra, chooses the terms title. The toolbar
 * then gets a custom view whose back button closes the screen.
 */
package com.nortalio.player;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class TextViewActivity extends AppCompatActivity {
    private final String LOG_TAG = TextViewActivity.class.getSimpleName();

    ActionBar actionBar;
    WebView mWebView;

    /**
     * Starts as "" and getString is given "" as its default, so the equals check in onCreate never
     * sees null.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_view);

        Toolbar topToolBar = findViewById(R.id.toolbar);
        // Must come before showActionBarWithBackButton, because getSupportActionBar only returns
        // this toolbar once it has been set.
        setSupportActionBar(topToolBar);

        mWebView = findViewById(R.id.webView);
        mWebView.loadUrl("file:///android_asset/terms.html");

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            if(extras.containsKey("TYPE")){
                type = extras.getString("TYPE","");
            }
        }
        Log.i(LOG_TAG, "settings: " + type);
        if(type.equals("PRIVACY")){
            showActionBarWithBackButton(R.string.title_privacy_policy);
        } else {
            showActionBarWithBackButton(R.string.title_terms_and_conditions);
        }
    }

    /**
     * Takes a string resource id, which setText resolves, not literal text.
     */
    private void showActionBarWithBackButton(int title){
        //inflate the custom action bar layout
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customActionBar = inflater.inflate(R.layout.custom_action_bar,null);

        //assign button that closes the screen
        Button backButton = customActionBar.findViewById(R.id.custom_button);
        backButton.setBackgroundResource(R.drawable.ic_up_button);
        backButton.setText(R.string.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity returns to whichever screen started it.
                finish();
            }
        });

        //assign custom text
        TextView customText = customActionBar.findViewById(R.id.custom_text);
        customText.setText(title);

        //get the actionbar
        final ActionBar actionBar = getSupportActionBar();
        //set properties of the ActionBar to fit the custom layout
        actionBar.setDisplayHomeAsUpEnabled(false);
        // Hides the home, up and default title so only the custom view shows; custom display must
        // be enabled or setCustomView has no visible effect.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(customActionBar);
    }
}
