/*
 * Lets the user add one track, whose ID and title come in as intent extras, to one of their
 * server-side playlists, or create a new playlist first. getUserPlaylists fetches the playlists
 * with OkHttp and stores them in ItemCreator. Back on the UI thread, updateUI rebuilds the adapter
 * from that cached list; the fetch runs in both onCreate and onResume. Tapping a playlist row
 * calls addOneTrackToPlaylist and logs an event, and after a successful add the confirmation's OK
 * closes the screen. All requests share one client, the stored API key and the device's
 * ANDROID_ID. The create and add requests also share one progress dialog, which they show before
 * the call and hide on the UI thread afterwards.
 */
package com.nortalio.player;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistsAddToActivity extends AppCompatActivity {
    private final String LOG_TAG = PlaylistsAddToActivity.class.getSimpleName();
    private LinearLayoutManager mLayoutManager;
    private RecyclerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Read from resources in onCreate; it is the prefix of every request URL.
     */
    private String baseURL;
    /**
     * The device's Settings.Secure.ANDROID_ID, sent as the path segment right after the API key in
     * every request.
     */
    private String mAndroidId;
    public NetworkListener listener;
    /**
     * The list taken from ItemCreator, with blank rows appended by updateUI. The click handler
     * indexes into this field, so it must be the same list the adapter was given.
     */
    List<Item> mPlaylistsLists ;
    /**
     * Created once in onCreate and shared by showProgressIndicator and hideProgressIndicator for
     * every request that shows progress.
     */
    private ProgressDialog mDialog;
    private FragmentManager fm;
    Song mCurrentSong;
    /**
     * From the "trackID" extra. It is used as a URL segment and is also parsed as an integer for
     * the event log, so a non-numeric value throws NumberFormatException when a row is tapped.
     */
    String mTrackID;
    String mSongTitle;
    private Button mNewPlaylistButton;
    /**
     * Built lazily by showErrorAlert and reused. alertError holds the latest dialog so it can be
     * dismissed before a new one is shown, and again in onDestroy.
     */
    private AlertDialog.Builder errorBuilder = null;
    private AlertDialog alertError = null;
    ActionBar actionBar;
    /**
     * Holds the last title entered in the create dialog.
     */
    String mNewPlaylistName = "";
    /**
     * One client serves all three requests; it must exist before getUserPlaylists runs at the end
     * of onCreate.
     */
    OkHttpClient client;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlists_add_to);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        showActionBarWithBackButton(R.string.title_activity_add_to_playlist);
        client = new OkHttpClient();

        baseURL = getString(R.string.base_url);
        mAndroidId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        mDialog = new ProgressDialog(this);
        mTrackID = getIntent().getStringExtra("trackID");
        mSongTitle = getIntent().getStringExtra("trackTitle");
        fm = this.getFragmentManager();
        mLayoutManager = new LinearLayoutManager(this.getApplicationContext());
        mRecyclerView = findViewById(R.id.add_to_playlists_recycler_view);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mNewPlaylistButton = findViewById(R.id.add_to_playlist_plus_button);
        mNewPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("clicked here");
                // Creating a playlist needs the server, so a tap while offline only shows the
                // offline alert.
                if(!isNetworkAvailable()){
                    showOfflineAlert();

                }else {
                    showNewPlaylistDialog();
                }
            }
        });
        // updateUI shows whatever ItemCreator already holds, so rows appear before the network
        // reply arrives.
        updateUI();


        // A second call builds a new custom bar that replaces the one built above, so the library
        // playlists title is the one shown.
        showActionBarWithBackButton(R.string.library_playlists);

        // onResume also calls this, so a fresh start sends two list requests; each successful
        // reply ends in updateUI.
        getUserPlaylists();
    }
    @Override
    protected void onResume() {
        super.onResume();
        getUserPlaylists();

        Tracker tracker =  ((AnalyticsApplication) getApplication()).getDefaultTracker();
        Log.i("tracker","Setting screen name: " +" Add to Playlist ");
        String screenName = "Image~" + " Add to Playlist ";
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
    /**
     * Runs on the UI thread. It reads the user playlist items from ItemCreator.get(context, 0) and
     * builds a new adapter whose playlist clicks add the track. It then pads the list with blank
     * rows and attaches the adapter.
     */
    private void updateUI() {

        // Overwrites the field on every call; the click handler reads the field, so it always uses
        // the latest list.
        mPlaylistsLists = ItemCreator.get(getApplicationContext(), 0).getUserPlaylistItems();
        mAdapter = new RecyclerAdapter(new ClickListener() {
            @Override
            public void onSongClicked(int position, ImageView img) {

            }

            @Override
            public void onPlaylistClicked(int position) {
                // subId stays 0 when there is no subscription info or its id is null; a
                // non-numeric id makes Integer.valueOf throw.
                int subId = 0;
                if(SubscriptionInfo.getInstance() != null && SubscriptionInfo.getInstance().getId() != null ) {
                    subId = Integer.valueOf(SubscriptionInfo.getInstance().getId());
                }

                int offset = 0;
                // Only subscription id 1 shifts the index; for any other id, index equals
                // position.
                if(subId == 1){
                    offset = 1;
                }
                // The adapter reports rows one lower when the subscription id is 1; offset undoes that,
                // e.g. tapping the first row (reported as -1) uses mPlaylistsLists.get(0).
                int index = position + offset;
                System.out.println("\n\n add to playlist position " +  position + "  offset " + offset + "  index " + index);


                // An index outside the list throws IndexOutOfBoundsException here, before any
                // request is sent.
                String playlistID = String.valueOf(mPlaylistsLists.get(index).getPlaylist().getID());
                // The request only starts here; the event below is logged right away and does not
                // wait for the server's reply.
                addOneTrackToPlaylist(playlistID, mTrackID);
                Map<String, String> params = new HashMap<>();
                // Parsing and printing normalises the ID, e.g. "0042" is logged as "42"; a
                // non-numeric ID throws NumberFormatException.
                params.put("ID", new Integer(mTrackID).toString());
                params.put("Title", mSongTitle);
                params.put("PlaylistID", playlistID);
                params.put("PlaylistTitle", mPlaylistsLists.get(index).getPlaylist().getTitle());
                EventHandler.logEvent(EventHandler.SONG_ADDED_TO_PLAYLIST, params,getApplicationContext());
            }

            @Override
            public void onOther(int position) {
            }
        });
        // The same blank item is appended three times, giving three trailing rows of that type
        // after the playlists.
        Item blankItem = new Item();
        blankItem.setType(Item.BLANK_TYPE);
        mPlaylistsLists.add(blankItem);
        mPlaylistsLists.add(blankItem);
        mPlaylistsLists.add(blankItem);
        mAdapter.setData(mPlaylistsLists);
        mRecyclerView.setAdapter(mAdapter);
    }
    /**
     * Shows a single-line text dialog; Create passes the typed text to createPlaylist, and Cancel
     * only closes the dialog.
     */
    private void showNewPlaylistDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Create New Playlist");
        builder.setMessage("Enter Playlist Title");
        builder.setCancelable(true);
        final EditText input = new EditText(getApplicationContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);
        builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The text is sent exactly as typed, including an empty string.
                mNewPlaylistName = input.getText().toString();
                createPlaylist(mNewPlaylistName);
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.create().show();
        // Focusing the field and toggling the soft input opens the keyboard without the user
        // tapping the field.
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);


    }

    /**
     * POSTs the title to /Playlists/create/{apiKey}/{deviceId}. A success reloads the playlists so
     * the new one appears. A transport failure shows the error alert, and a non-2xx reply only
     * hides the progress dialog.
     */
    public void createPlaylist(String playlistName){

        final String api_key = getApiKey();
        final String device_token = mAndroidId;
        String url = baseURL + "/Playlists/create/" + api_key + "/" + device_token;

        // Form-encoded body with the single field "name".
        RequestBody formBody = new FormBody.Builder().add("name", playlistName).build();
        final Request request = new Request.Builder().url(url).post(formBody).build();
        showProgressIndicator();
        // enqueue runs the callbacks on an OkHttp background thread, so every view or dialog
        // change below is posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                Log.e("1111", e.toString());
                PlaylistsAddToActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressIndicator();
                        showErrorAlert();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = "";


                try {
                    Log.i(LOG_TAG, "CreatePlayList method");

                    Log.i(LOG_TAG,  "1111 callback");
                    Log.i(LOG_TAG,  "1111 " + response);
                    Log.i(LOG_TAG,  "1111 " + response.body());
                    // The body is read before the status check so it can be logged; string()
                    // consumes the body, so it can be read only once.
                    res = response.body().string();
                    // A non-2xx status is turned into an IOException, so the catch below hides the
                    // progress dialog without showing any alert.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    } else {
                        if(response.code() == 403){
                            Log.i(LOG_TAG,  "1111 lol response here");
                            Log.i(LOG_TAG,  "1111 " + res);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressIndicator();                                }
                            });
                        }else {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressIndicator();
                                    // Reloading ends in updateUI, which shows the newly created
                                    // playlist.
                                    getUserPlaylists();
                                }
                            });
                        }

                    }
                } catch (IOException e) {
                    // Catches both the status exception thrown above and a failure while reading
                    // the body.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressIndicator();                        }
                    });
                }

            }
        });



    }
    /**
     * Sends /Playlists/addTrack/{apiKey}/{deviceId}/{playlistId}/{trackId}. A success shows the
     * added alert, a transport failure shows the error alert, and a non-2xx reply only hides the
     * progress dialog.
     */
    public void addOneTrackToPlaylist(String playlistId, String trackId){

        final String api_key = getApiKey();
        final String device_token = mAndroidId;
        // For example, playlist "7" and track "42" give baseURL + "/Playlists/addTrack/" + key +
        // "/" + device + "/7/42".
        String url = baseURL + "/Playlists/addTrack/" +  api_key + "/" + device_token + "/" + playlistId + "/" + trackId;

        // No method or body is set, so OkHttp sends a GET.
        final Request request = new Request.Builder().url(url).build();
        showProgressIndicator();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                Log.e("1111", e.toString());
                PlaylistsAddToActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressIndicator();
                        showErrorAlert();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = "";


                try {
                    Log.i(LOG_TAG, "addOneTrackToPlayList method");

                    Log.i(LOG_TAG,  "1111 callback");
                    Log.i(LOG_TAG,  "1111 " + response);
                    Log.i(LOG_TAG,  "1111" + response.body());
                    res = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    } else {
                        if(response.code() == 403){
                            Log.i(LOG_TAG,  "1111 lol response here");
                            Log.i(LOG_TAG,  "1111 " + res);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressIndicator();
                                }
                            });
                        }else {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressIndicator();
                                    // The OK button of this alert finishes the activity and
                                    // returns to the previous screen.
                                    showAddedAlert();
                                }
                            });
                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressIndicator();
                        }
                    });
                }

            }
        });



    }
    /**
     * GETs /Users/playlists/{apiKey}/{deviceId}, turns the "playlists" array into Playlist
     * objects, stores them in ItemCreator, then calls updateUI. It shows no progress dialog, and
     * every error is only logged, so the cached list stays on screen.
     */
    public void getUserPlaylists(){
        final String api_key = getApiKey();
        final String device_token = mAndroidId;
        // Logs only whether a key is stored, not the key itself.
        Log.i(LOG_TAG,  "1111  api key " + (api_key.isEmpty() ? "missing" : "set"));
        Log.i(LOG_TAG,  "1111 device id " + device_token);
        String url = baseURL + "/Users/playlists/" + api_key + "/" + device_token;
        // Logs the URL without the key and device segments.
        Log.i(LOG_TAG,  "1111 url  " + baseURL + "/Users/playlists/");
        final Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("1111", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = "";


                try {
                    Log.i(LOG_TAG, "getUserPlayList method");

                    Log.i(LOG_TAG,  "1111   callback");
                    Log.i(LOG_TAG,  "1111 " + response);
                    Log.i(LOG_TAG,  "1111 " + response.body());
                    res = response.body().string();

                    System.out.print("begin here");
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    } else {
                        if(response.code() == 403){
                            Log.i(LOG_TAG,  "1111 lol response here");
                            Log.i(LOG_TAG,  "1111 " + res);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }else {
                            Log.i(LOG_TAG,  "1111 response here");

                            // The reply must be a JSON object with a "playlists" array. Otherwise
                            // a JSONException is caught below and the stored playlists stay
                            // unchanged.
                            JSONObject responseObject = new JSONObject(res);
                            JSONArray responseArray = responseObject.getJSONArray("playlists");
                            Log.i(LOG_TAG,  "1111   playlists  " );
                            Log.i(LOG_TAG,  "1111 " + responseArray.toString());
                            // This is the same ItemCreator instance that updateUI reads, so the
                            // list stored here is the one displayed.
                            ItemCreator creator = ItemCreator.get(getApplicationContext(), 0);
                            List<Playlist> playlistList = new ArrayList<>();
                            for (int i = 0; i < responseArray.length(); i++) {
                                Log.i(LOG_TAG,  "1111 one list item");
                                JSONObject jsonobject = responseArray.getJSONObject(i);



                                Playlist playlist = new Playlist();

                                // Each array element must be a JSON object; getJSONObject throws
                                // JSONException for any other element.
                                playlist.createWithoutDetail(jsonobject);
                                playlistList.add(playlist);
                            }
                            // The store is replaced only after every element has parsed, so an
                            // error partway through keeps the previous list.
                            creator.setUserPlaylists(playlistList);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Posted to the UI thread because updateUI replaces the
                                    // RecyclerView's adapter.
                                    updateUI();

                                }
                            });

                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

            }
        });

    }



    /**
     * Does nothing once the activity is finishing. The dialog cannot be cancelled, so it stays up
     * until hideProgressIndicator runs.
     */
    public void showProgressIndicator() {
        if (!PlaylistsAddToActivity.this.isFinishing()) {
            mDialog.setMessage("Please wait...");
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }
    /**
     * Dismisses only when the activity is not finishing and the dialog is showing; any exception
     * from dismiss is printed and swallowed. Because the dialog is shared, the first request to
     * finish hides it for both overlapping requests.
     */
    public void hideProgressIndicator() {
        try {
            if (!PlaylistsAddToActivity.this.isFinishing()) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the action bar's title and home views with an inflated custom view. Its button
     * finishes the activity, and its text shows the given string resource.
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
    /**
     * Reads "apiKey" from the private "MyInfo" preferences and returns an empty string when none
     * is stored.
     */
    public String getApiKey() {
        SharedPreferences sharedPref = getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
        return sharedPref.getString("apiKey", "");
    }
    /**
     * Dismisses any error dialog still showing, then builds a new one from the shared builder, so
     * this method never leaves two error alerts open.
     */
    private void showErrorAlert(){

        if(alertError != null){
            if(alertError.isShowing()) {
                alertError.dismiss();
            }
        }
        if(errorBuilder==null){
            errorBuilder = new AlertDialog.Builder(PlaylistsAddToActivity.this);
            errorBuilder.setTitle("Error");
            errorBuilder.setMessage("Something went wrong");
            errorBuilder.setCancelable(true);
            errorBuilder.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
        }
        alertError = errorBuilder.create();
        alertError.show();
    }
    /**
     * Cancelable, so back or an outside tap closes only the dialog; only OK also finishes the
     * activity.
     */
    private void showAddedAlert(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Song added to playlist");
        builder.setMessage(" ");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });

        builder.create().show();
    }
    /**
     * Passes the playlist as a Parcelable under "playlist" to a new PlaylistFragment, which
     * replaces the contents of R.id.container through the framework FragmentManager.
     */
    public void openPlaylistFragment(Playlist p){
        Bundle bundle = new Bundle();

        bundle.putParcelable("playlist", p);
        Fragment plf = new PlaylistFragment();
        plf.setArguments(bundle);

        Fragment newFragment =  plf;

        fm = this.getFragmentManager();

        fm.beginTransaction().replace(R.id.container,newFragment).commit();

    }
    private void showOfflineAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("You're Offline");
        builder.setMessage("Please connect to Wi-fi or Mobile network to continue.");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }
    /**
     * True only when there is an active network that reports itself connected; no active network
     * gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Only the error alert is kept in a field, so it is the only dialog closed here.
     */
    private void dismissAllDialog(){
        if(alertError != null){
            if(alertError.isShowing()) {
                alertError.dismiss();
            }
        }
    }
    @Override
    protected void onDestroy() {

        // Runs before super.onDestroy so the error dialog does not outlive the activity's window.
        dismissAllDialog();

        super.onDestroy();
    }
}
