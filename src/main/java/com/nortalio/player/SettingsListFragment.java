/*
 * Shows the settings screen as a vertical list and routes row taps to the hosting activity through
 * SettingInterface, which onAttach requires the activity to implement. Each onResume sets a custom
 * action-bar title, shows the bottom navigation, sends a screen view to the analytics tracker and
 * then rebuilds the list through updateUI. Sign-in state is read from three sources: the Facebook
 * access token, the active Twitter session, and the username and password strings in the "MyInfo"
 * preferences. Sign-out clears whichever of these are present, then logoutStuff wipes the stored
 * apiKey and credentials and hands off to the activity. Many methods cast getActivity() to
 * MainActivity, so the host must be that class or they throw ClassCastException.
 */
package com.nortalio.player;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.HitBuilders;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.List;

public class SettingsListFragment extends Fragment {

    private final String LOG_TAG = SettingsListFragment.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private RecyclerAdapter mRecyclerAdapter;
    /**
     * Host callback, assigned in onAttach; every navigation and logout action below goes through
     * it.
     */
    private SettingInterface settingInterface;


    public SettingsListFragment(){}

    /*
    Link main activity interface to this fragment
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            // The cast is the check: a host that does not implement SettingInterface fails
            // attachment with a ClassCastException carrying a hint, so the fragment never runs
            // without the callback.
            settingInterface = (SettingInterface) activity;
        }catch (ClassCastException e){
            throw new ClassCastException(activity.toString()
            + " implement settingInterface on MainActivity");
        }

    }

    /*
    Inflate views
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_item_list, container, false);
        // Set the layout manager
        mRecyclerView = rootView.findViewById(R.id.settings_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return rootView;
    }

    /*
    Track correctly & Show Action bar & Update UI
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(LOG_TAG, "changed now");
        // Action Bar
        showActionBar(R.string.title_settings);
        ((MainActivity)getActivity()).getSupportActionBar().show();
        ((MainActivity)getActivity()).mBottomNavigationView.setVisibility(View.VISIBLE);

        ((MainActivity)getActivity()).getSupportActionBar().show();

        // The spaces are kept, so the tracker receives the screen name "Image~ Settings ".
        String tempScreen = " Settings ";
        // GOOGLE ANALYTICS TRACKER
        Log.i("tracker", "Setting screen name: " + tempScreen);

        ((MainActivity)getActivity()).mTracker.setScreenName("Image~" + tempScreen);
        ((MainActivity)getActivity()).mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // updateUI reads preferences and builds items from the activity, so it is skipped while
        // detached.
        if (getActivity() != null){
            updateUI();
        }
    }

    /*
    Show the action bar properly
     */
    private void showActionBar(int titleStringId){
        // When there is no support action bar, a bare Toolbar is installed as one so the
        // configuration below has an action bar to work on.
        if ( ((MainActivity)getActivity()).getSupportActionBar() != null){
            ((MainActivity)getActivity()).getSupportActionBar().show();
        }else{
            ((MainActivity)getActivity()).setSupportActionBar(new Toolbar(getActivity()));
        }

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because setCustomView makes the action bar its container.
        View v = inflater.inflate(R.layout.custom_action_bar, null);

        Button exitButton = v.findViewById(R.id.custom_button);
        // The layout's button is hidden here; only its text view is used, for the title.
        exitButton.setVisibility(View.GONE);

        TextView text = v.findViewById(R.id.custom_text);
        text.setText(titleStringId);

        ActionBar actionBar = ((MainActivity)getActivity()).getSupportActionBar();
        // Home, up and the built-in title are all turned off so the custom view is the only title
        // shown.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(v);

        actionBar.show();
    }

    private void updateUI(){

        // setSettings receives the stored "used_life" count from getDemo before the item list is
        // read back and handed to the adapter.
        ItemCreator itemCreator = ItemCreator.get(getActivity(), 2);
        itemCreator.setSettings(getDemo());
        List<Item> settingItems = itemCreator.getSettings();

        // A new adapter is built on every resume and replaces the previous one on the
        // RecyclerView.
        mRecyclerAdapter = new RecyclerAdapter(new ClickListenerSettings() {
            @Override
            public void onSongClicked(int position, ImageView songArt) {}

            @Override
            public void onPlaylistClicked(int position) {}

            @Override
            public void onGoToSettingsClicked(int position) {
                Log.i(LOG_TAG, "position: " + position);
                // Row positions map to actions: 1 password change, 3 privacy, 4 terms, 6 premium;
                // any other position does nothing. For password change a social sign-in blocks it
                // with an alert, Facebook checked before Twitter, and only a site-only sign-in
                // opens the password screen; with no sign-in at all the tap does nothing.
                if (position == 1){
                    if (isLoggedInFacebook()) {
                        showPasswordErrorAlert("Facebook");

                    } else if(isLoggedInTwitter()){
                        showPasswordErrorAlert("Twitter");
                    } else if (isLoggedInOnSite()){
                        openPassword();
                    }

                }
                else if (position == 3) {
                    openPrivacy();
                }
                else if (position == 4){
                    openTerms();
                }
                else if (position == 6){
                    openPremium();
                }
            }

            @Override
            public void onGoToSignoutClicked(boolean showAlert) {
                openLogout(showAlert);
            }

            @Override
            public void onOther(int position) {}
        });
        mRecyclerAdapter.mContext = getActivity();
        mRecyclerAdapter.setData(settingItems);
        mRecyclerView.setAdapter(mRecyclerAdapter);

    }

    public void openPassword(){
        settingInterface.passwordActivity();
    }
    public void openPrivacy(){
        Log.i(LOG_TAG, "settings: privacy");
        // The activity gets "PRIVACY" here and "TERMS" from openTerms, the only two codes this
        // class sends.
        settingInterface.viewTermPolicy("PRIVACY");

    }
    public void openTerms(){
        Log.i(LOG_TAG, "settings: terms");
        settingInterface.viewTermPolicy("TERMS");

    }
    public void openPremium(){
        Log.i(LOG_TAG, "openPremium");
        // Premium is started directly as an activity rather than through SettingInterface.
        startActivity(new Intent(getActivity(), PremiumActivity.class));
    }

    public void openLogout(boolean showAlert){

        if (getActivity() != null){
            // Playback of the current song is paused before sign-out when one exists.
            if (((MainActivity)getActivity()).currentSongOnExPlayer != null){
                ((MainActivity)getActivity()).currentSongOnExPlayer.pauseCurrent();
            }


        }

        // Each provider is checked and cleared on its own, so a user signed in to several is
        // signed out of all of them.
        if (isLoggedInFacebook()){
            // Facebook
            AccessToken.setCurrentAccessToken(null);
            // With the current token cleared, isLoggedInFacebook reports false afterwards.
            LoginManager.getInstance().logOut();
            LoginSingleton.getInstance().setFacebookLogin(false);
            LoginSingleton.getInstance().setFacebookWorkAroundFlag(true);
        }


        if (isLoggedInTwitter()){
            // Twitter
            LoginSingleton.getInstance().setTwitterLogin(false);
            TwitterSession twitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();

            // The session is cleared only when one exists.
            if (twitterSession != null){
                TwitterCore.getInstance().getSessionManager().clearActiveSession();
            }

            LoginSingleton.getInstance().setTwitterLogin(false);

        }
        if (isLoggedInOnSite()) {
            //Site
            LoginSingleton.getInstance().setOnSiteLogin(false);
            // logoutStuff below removes these same keys again, together with apiKey.
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("MyInfo", Context.MODE_PRIVATE).edit();
            editor.putString("username",null);
            editor.putString("password",null);
            editor.apply();

        }

        logoutStuff(showAlert);

    }

    public boolean isLoggedInFacebook(){
        // Signed in means the SDK reports a current access token; an exception while reading it is
        // printed and counts as signed out.
        boolean isLoggedInFacebook = true;
        AccessToken accessToken = null;

        try {
            accessToken = AccessToken.getCurrentAccessToken();
        }catch (Exception e){
            e.printStackTrace();
        }



        if (accessToken == null){
            isLoggedInFacebook = false;
        }

        return isLoggedInFacebook;
    }

    public boolean isLoggedInTwitter(){
        // Signed in means an active session exists; an exception while reading it is printed and
        // counts as signed out.
        boolean isLoggedInTwitter = true;
        TwitterSession session = null;

        try{
            session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        }catch (Exception e){
            e.printStackTrace();
        }


        if (session == null){
            isLoggedInTwitter = false;
        }

        return isLoggedInTwitter;
    }

    public boolean isLoggedInOnSite(){
        boolean isLoggedInSite = false;
        String username = null;
        String password = null;
        // A failed preference read, or no stored site sign-in, leaves both values null, which
        // reports not logged in.
        try{

            SharedPreferences preferences = getActivity().getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
            username = preferences.getString("username", null);
            password = preferences.getString("password", null);

        }catch (Exception e){
            e.printStackTrace();
        }

        // Both keys must be present; a username alone does not count as a site sign-in.
        if (username != null && password != null){
            isLoggedInSite = true;
        }

        return isLoggedInSite;
    }

    private void showPasswordErrorAlert(String provider){

        // The dialog is built only while the fragment is attached and visible, so a tap arriving
        // otherwise shows nothing.
        if (getActivity() != null && isVisible()){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Password Error");
            builder.setMessage("Cannot update password, you logged in with " + provider);
            builder.setCancelable(true);

            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });


            AlertDialog passwordErrorDialog = builder.create();
            passwordErrorDialog.show();
        }

    }

    /*
    Dismiss the popup, clear stored credentials and log out
     */
    public void logoutStuff(boolean showAlert){

        // Any open bottom popup on the activity is dismissed before the activity takes over the
        // logout.
        if (((MainActivity)getActivity()).mPopupBottomWindow != null
                && ((MainActivity)getActivity()).mPopupBottomWindow.isShowing()){
            ((MainActivity)getActivity()).mPopupBottomWindow.dismiss();
        }

        // putString with null removes the key, so apiKey, username and password are all gone after
        // apply, which writes asynchronously.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("MyInfo", Context.MODE_PRIVATE).edit();
        editor.putString("apiKey",null);
        editor.putString("username",null);
        editor.putString("password",null);
        editor.apply();


        // The activity finishes sign-out, with showAlert passed through unchanged.
        settingInterface.logoutStuff(showAlert);

    }

    /*
    Interface with the main activity
     */
    public interface SettingInterface{


        /**
         * Called from openPassword, logoutStuff, and openPrivacy or openTerms respectively.
         */
        void passwordActivity();
        void logoutStuff(boolean show);
        void viewTermPolicy(String code);

    }

    private int getDemo(){
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
        // Returns 0 when "used_life" was never stored.
        return sharedPreferences.getInt("used_life", 0);
    }
}
