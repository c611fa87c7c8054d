/*
 * Lists the device's local songs and starts playback of a tapped one. onCreateView first checks
 * READ_EXTERNAL_STORAGE. On API 23 or later without that permission it asks the activity for it,
 * and a grant that reaches onRequestPermissionsResult starts the load. getLocalSongs takes two
 * lists from ItemCreator: the row items, which updateUI pads and binds, and the Song list, which
 * taps index into. A tap hands the song, the list, the title and the position to MainActivity,
 * logs a SONG_PLAYED event and shows the player popup. The custom back button pops the activity's
 * back stack. onDetach dismisses MainActivity's more menu and shows the bar again.
 */
package com.nortalio.player;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the songs stored on the device.
 */
public class LibraryLocalSongsFragment extends Fragment {

    private final String LOG_TAG = LibraryLocalSongsFragment.class.getSimpleName();


    private OnFragmentInteractionListener mListener;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private RecyclerAdapter mAdapter;
    /**
     * Request code for the storage permission; onRequestPermissionsResult matches it by its
     * literal value.
     */
    private final int LOCAL_PERMISSION = 11199;
    List<Item> mLocalSongList;
    Bitmap mCurrentImage;
    Song mCurrentSong;
    private ItemCreator mItemCreator;
    View view;
    ActionBar actionBar;
    List<Song> mSongs;
    /**
     * This title appears in the action bar and is also handed to MainActivity along with the song
     * list.
     */
    String mCurrentSongListTitle;
    int mCurrentPosition;



    /**
     * The list stays null until getLocalSongs loads it.
     */
    public LibraryLocalSongsFragment() {
        // Required empty public constructor
        mLocalSongList = null;
    }


    /**
     * Creates a new instance of this fragment with empty arguments.
     */
    public static LibraryLocalSongsFragment newInstance(String param1, String param2) {
        LibraryLocalSongsFragment fragment = new LibraryLocalSongsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_library_local_songs, container, false);

        mCurrentSongListTitle = "Local Songs";
        showActionBarWithBackButton(mCurrentSongListTitle);

        Log.i(LOG_TAG, "LibraryLocalSongs");


        mLayoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView = view.findViewById((R.id.library_playlists_recycler_view));

        mRecyclerView.setLayoutManager(mLayoutManager);

        // Check for the Read permission
        if (getActivity() != null) {
            // The permission check, and with it the load, is skipped while the fragment has no
            // activity.
            checkReadPermission();
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Any failure here, such as a host that is not a MainActivity or has no support action
        // bar, is printed rather than thrown.
        try {
            ((MainActivity) getActivity()).getSupportActionBar().show();
            showActionBarWithBackButton("Local Songs");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("CDA", "onBackPressed Called");
        // on back press Latest Update
        if (getActivity().getClass() == MainActivity.class) {
            if (((MainActivity) getActivity()).mMoreMenuWindow != null && ((MainActivity) getActivity()).mMoreMenuWindow.isShowing()) {
                ((MainActivity) getActivity()).mMoreMenuWindow.dismiss();
                ((MainActivity) getActivity()).mMoreMenuBackground.dismiss();
            }
        }


        getActivity().getFragmentManager().getBackStackEntryCount();

        // Shows the action bar again for the screen that follows.
        showbar();
    }


    private void checkReadPermission() {
        // Below API 23 the permission is granted at install time, so the songs load right away.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // No load happens on this path; it waits for the grant result.
                ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, LOCAL_PERMISSION);
            } else {
                getLocalSongs();
            }
        }
        else {
            getLocalSongs();
        }
    }

    /**
     * Every call reads the device's songs once into new lists and redraws with them.
     */
    private void getLocalSongs() {
        Log.i(LOG_TAG, "Local getLocalSongs");

        try {
            mItemCreator = ItemCreator.get(getActivity(), 0);
            // The row list feeds the adapter, while the Song list is what tap positions index.
            mLocalSongList = mItemCreator.getLocalSongsList();
            mSongs = mItemCreator.getLocalSongs();

            // The list is drawn only when both lists came back non-null.
            if (mLocalSongList != null && mSongs != null)
                updateUI();

        }
        catch (Exception e) {
            // A failed load is printed and leaves the previous list on screen.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch(requestCode) {
            // 11199 is LOCAL_PERMISSION's value.
            case 11199:
                // An empty result, such as a cancelled request, or a denial leaves the list
                // unloaded.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(LOG_TAG, "Local permission granted");
                    getLocalSongs();
                }
                break;
            // Request code 1091 is handled the same way as LOCAL_PERMISSION.
            case 1091:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(LOG_TAG, "Local permission granted");
                    getLocalSongs(); // permission
                }
                break;
            default:
                break;
        }
    }


    /**
     * Appends four type-5 items to mLocalSongList, which getLocalSongs has just made.
     */
    private void updateUI() {

        Log.i(LOG_TAG, "Local updateUI");


        //Add dummy items
        Item dummy = new Item();
        dummy.setType(Item.BLANK_TYPE);

        mLocalSongList.add(dummy);
        mLocalSongList.add(dummy);
        mLocalSongList.add(dummy);
        mLocalSongList.add(dummy);


        mAdapter = new RecyclerAdapter(new ClickListener() {

            //do nothing
            @Override
            public void onPlaylistClicked(int position) {
            }

            @Override
            public void onSongClicked(int position, ImageView image) {


                // Only positions inside mSongs act. For example, with 10 songs, positions 0 to 9
                // play and position 10 or higher does nothing.
                if (mSongs != null && mSongs.size() > position && position >= 0) {

                    Log.i(LOG_TAG, "you pressed position " + position);
                    mCurrentPosition = position;
                    // The position is stored both here and in MainActivity.mCurrentPosition, next
                    // to the full list, so the player knows where it is in the list.
                    mCurrentSong = mSongs.get(position);

                    // Play the selected song
                    ((MainActivity) getActivity()).setCurrentSong(mCurrentSong);
                    ((MainActivity) getActivity()).mCurrentSongListTitle = mCurrentSongListTitle;
                    ((MainActivity) getActivity()).setCurrentSongList(mSongs);
                    ((MainActivity) getActivity()).mCurrentPosition = mCurrentPosition;


                    if (image != null) {
                        if ((BitmapDrawable) image.getDrawable() != null) {
                            mCurrentImage = ((BitmapDrawable) image.getDrawable()).getBitmap();
                            ((MainActivity) getActivity()).setCurrentImage(mCurrentImage);

                            Log.i(LOG_TAG, " one image here ");
                        } else {
                            Log.i(LOG_TAG, " no image drawable here ");
                        }
                    } else
                        Log.i(LOG_TAG, " no image here ");

                    // Log event
                    Map<String, String> event = new HashMap<>();
                    // The event's ID is fixed at "0", its source names Local Songs, and its title
                    // comes from the chosen song.
                    event.put("ID", "0");
                    event.put("Source", "Playlists: " + "Local Songs");
                    event.put("Title", mCurrentSong.getTitle());
                    EventHandler.logEvent(EventHandler.SONG_PLAYED, event, getActivity());


                    ((MainActivity) getActivity()).showPopup(true);
                }
            }

            //do nothing
            @Override
            public void onOther(int position) {
            }
        });

        // The context is set before setData so that binding has it.
        mAdapter.mContext = getActivity();
        mAdapter.setData(mLocalSongList);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Interaction callback for activities hosting this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Builds the same custom bar as the library screen, but with the button shown as a back
     * control. Unlike that screen's version it has no try/catch, so a failure here propagates to
     * the caller.
     */
    private void showActionBarWithBackButton(String title) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        //inflate the custom action bar xml
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.custom_action_bar, null);
        Button mButton = customView.findViewById(R.id.custom_button);
        mButton.setBackgroundResource(R.drawable.ic_up_button);
        mButton.setText(R.string.back);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap pops the back stack only while the fragment is attached and visible.
                if (getActivity() != null && isVisible()) {
                    FragmentManager fm;
                    fm = getActivity().getFragmentManager();
                    fm.popBackStack();
                }
            }
        });
        //set title
        TextView mTextView = customView.findViewById(R.id.custom_text);
        mTextView.setText(title);

        //set ActionBar properties
        actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        // Only the custom view is shown; the default home, up and title are turned off.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(customView);
    }

    /**
     * Shows the support action bar for either of the two host classes checked; any other host is
     * left untouched.
     */
    public void showbar(){
        if(getActivity().getClass()== MainActivity.class) {
            ((MainActivity) getActivity()).getSupportActionBar().show();
        }
        else if (getActivity().getClass() == PlaylistsAddToActivity.class){
            ((PlaylistsAddToActivity) getActivity()).getSupportActionBar().show();

        }
    }
}
