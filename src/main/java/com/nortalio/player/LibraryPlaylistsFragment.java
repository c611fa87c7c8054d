/*
 * Shows the user's playlists in a scrolling list, with a button that asks for a title and creates
 * a playlist, and a swipe that asks before erasing one. The rows come from ItemCreator's user
 * playlist items, padded with four blank rows, and go to a RecyclerAdapter whose click callback
 * opens a PlaylistFragment in the frame layout. MainActivity is asked to fetch playlists in
 * onAttach and onCreateView. The NetworkListener registered with it rebuilds the list through
 * updateUI when playlists or favorite songs finish downloading. Both hooks also install a custom
 * action bar with a back button, and a banner ad loads only when the subscription's banner flag is
 * 1.
 */
package com.nortalio.player;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.List;

public class LibraryPlaylistsFragment extends Fragment {

    private final String LOG_TAG = LibraryPlaylistsFragment.class.getSimpleName();

    private FragmentManager fm;

    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private RecyclerAdapter mAdapter;
    private ImageView mAddView;

    /**
     * Public field holding the callbacks registered with MainActivity from both onCreate and
     * onAttach; the playlist and favorite callbacks call updateUI, which rebuilds the list and the
     * adapter from scratch.
     */
    public NetworkListener listener;

    /**
     * Rows the adapter shows: the playlist items, and after updateUI also four blank filler rows;
     * the click and swipe handlers index into this list by adapter position.
     */
    List<Item> mPlaylistsLists;

    PublisherAdView adView;
    View view;
    ActionBar actionBar;

    private Button mNewPlaylistButton;
    /**
     * Holds the last title entered in the create dialog; it stays empty until Create is pressed.
     */
    String mNewPlaylistName = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            // onAttach runs before onCreate, so on the first attach it registers this field before
            // it is set; this registration is the one that hands MainActivity the listener.
            listener = new NetworkListener() {
                @Override
                public void onHomePageDownloadCompleted(boolean error) {

                }

                @Override
                public void onPlaylistsDownloadCompleted() {
                    updateUI();
                }

                @Override
                public void onFavoriteSongsDownloadCompleted() {
                    updateUI();
                }
            };

            ((MainActivity)getActivity()).setOnNetWorkListener(listener);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("CDA", "onBackPressed Called");
        // Only when the host is exactly MainActivity, not a subclass, and its more-menu popup is
        // open, are the popup and its background dismissed, so the menu doesn't stay over the next
        // screen.
        if (getActivity().getClass() == MainActivity.class && ((MainActivity)getActivity()).mMoreMenuWindow != null
                && ((MainActivity) getActivity())
                .mMoreMenuWindow.isShowing()) {
            ((MainActivity) getActivity())
                    .mMoreMenuWindow.dismiss();
            ((MainActivity) getActivity())
                    .mMoreMenuBackground.dismiss();
        }
        getActivity().getFragmentManager().getBackStackEntryCount();
        // Brings the action bar back for whichever host class showbar recognizes.
        showbar();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The fetch reports back through the listener, which calls updateUI again with the
        // downloaded playlists.
        view = inflater.inflate(R.layout.fragment_library_playlists, container, false);
        ((MainActivity)getActivity()).getUserPlaylists();
        showActionBarWithBackButton(R.string.library_playlists);

        // Kept for openPlaylistFragment, which replaces the frame layout through this manager.
        fm = getFragmentManager();

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView = view.findViewById(R.id.library_playlists_recycler_view);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mNewPlaylistButton = view.findViewById(R.id.library_playlist_plus_button);
        mNewPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showNewPlaylistDialog();
            }
        });
        adView = view.findViewById(R.id.publisherAdView);
              PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        // The request is built either way, but it is only sent when the banner flag equals exactly
        // 1; any other value hides the ad view.
        if(SubscriptionInfo.getInstance().getBanner_ad_int()!=1)
               adView.setVisibility(View.GONE);
        else
        adView.loadAd(adRequest);
        // Fills the list from whatever ItemCreator already holds, before any download started
        // above has finished.
        updateUI();


        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            ((MainActivity)getActivity()).setOnNetWorkListener(listener);
            ((MainActivity)getActivity()).getSupportActionBar().show();
            ((MainActivity)getActivity()).getUserPlaylists();
            showActionBarWithBackButton(R.string.library_playlists);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // get a tracker and send a hit
        Log.i("tracker", "Setting screen name: " + " Home ");
        ((MainActivity)getActivity()).mTracker.setScreenName("Image~" + " Home ");
        ((MainActivity)getActivity()).mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Re-reads the playlist items without the four filler rows that updateUI adds. For
        // example, with three playlists updateUI shows seven rows and onResume hands the adapter
        // three. Nothing is attached until an adapter exists.
        mPlaylistsLists = ItemCreator.get(getActivity(), 0).getUserPlaylistItems();
        mRecyclerView.setLayoutManager(mLayoutManager);
        if(mAdapter != null) {
            mAdapter.setData(mPlaylistsLists);
            mRecyclerView.setAdapter(mAdapter);
        }


    }

    /**
     * Builds a fresh row list and adapter, attaches them when a RecyclerView can be found, and
     * sets up swipe-to-erase on the same RecyclerView.
     */
    private void updateUI() {
        mPlaylistsLists = ItemCreator.get(getActivity(), 0).getUserPlaylistItems();

        // A single blank Item object fills all four padding rows at the end of the list.
        Item item = new Item();
        item.setType(Item.BLANK_TYPE);
        mPlaylistsLists.add(item);
        mPlaylistsLists.add(item);
        mPlaylistsLists.add(item);
        mPlaylistsLists.add(item);
            mAdapter = new RecyclerAdapter( new ClickListener() {
            @Override
            public void onPlaylistClicked(int position) {
                // The adapter reports rows one lower when the subscription id is 1, which is undone
                // here. Entries without a playlist are ignored.
                Playlist mPlaylist = mPlaylistsLists.get(position + (SubscriptionInfo.getInstance().getIntId() == 1 ? 1 : 0)).getPlaylist();
                // For example, with a subscription id of 1 a click reported as row 2 reads list
                // entry 3; with any other id it reads entry 2. A null playlist means a filler row
                // and the click does nothing.
                if (mPlaylist != null) {
                    Log.i(LOG_TAG, "PlaylistFragment play list id: " + mPlaylist.getID());
                    openPlaylistFragment(mPlaylist);
                }

            }

            @Override
            public void onSongClicked(int position, ImageView imageView) {

            }

            @Override
            public void onOther(int position) {

            }
        });

        // The adapter gets the activity as its context by direct field assignment, before any data
        // is set.
        mAdapter.mContext = getActivity();

        Log.i(LOG_TAG, "null pointer: mAapter: " + (mAdapter == null) + " mRecyclerView: " + (mRecyclerView == null) +
                " mLayoutManager: " + (mLayoutManager == null));

        if(mAdapter != null) {
            mAdapter.setData(mPlaylistsLists);

            // When the network callback arrives before onCreateView has looked up the
            // RecyclerView, it is found through the saved view if there is one; with no view yet,
            // the adapter is built but not attached.
            if(mRecyclerView == null){
                if(mLayoutManager == null)
                    mLayoutManager = new LinearLayoutManager(getActivity());
                if(view != null) {
                    mRecyclerView = view.findViewById(R.id.library_playlists_recycler_view);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                }
            }

            if(mRecyclerView != null)
            mRecyclerView.setAdapter(mAdapter);
        }
        // Rows can be swiped left or right; the same two directions are also given as drag
        // directions.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback
                (ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                Log.w("swipe lol", "on move");
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                Log.w("swipe lol", "on swipe");
                // Final because the dialog handlers below read it after this method has returned.
                final int index = viewHolder.getAdapterPosition();
                // A filler row has no playlist to erase, so it slides back.
                if (mPlaylistsLists.get(index).getPlaylist() == null) {
                    // Redrawing the row puts the swiped view back in place.
                    mAdapter.notifyItemChanged(index);
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Erase Playlist");
                builder.setMessage("Do you want to permanently erase this playlist?");
                builder.setCancelable(true);
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Choosing No redraws the row so it slides back into the list.
                        if (mAdapter != null)
                            mAdapter.notifyItemChanged(index);
                        dialogInterface.dismiss();
                    }
                });
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The id is read before step 2 removes the entry at this index.
                        String playlistID_sev = String.valueOf(mPlaylistsLists.get(index).getPlaylist().getID());
                        ((MainActivity)getActivity()).removePlaylist(playlistID_sev); // 1. remove from database

                        mPlaylistsLists.remove(index); // 2. remove from here

                        ItemCreator.get(null, 0).setUserPlaylistItems(mPlaylistsLists); // 3. remove from the main container

                        if (mAdapter != null) {
                            mAdapter.setData(new ArrayList<>(mPlaylistsLists)); // 4. update the adapter with a copy, as setData empties the list it holds
                            mRecyclerView.setAdapter(mAdapter); // 5. update recycler view
                        }
                        dialogInterface.dismiss();
                    }
                });
                final AlertDialog dialog = builder.create(); // show my built alert dialog
                dialog.show();
            }
        });
        itemTouchHelper.attachToRecyclerView(mRecyclerView);



    }


    private void showActionBarWithBackButton(int title){
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        // Inflates custom_action_bar as the action bar's custom view, hiding the title and home
        // icon, so the back button and title text take their place.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_action_bar, null);
        Button backButton = view.findViewById(R.id.custom_button);
        backButton.setBackgroundResource(R.drawable.ic_up_button);
        backButton.setText(R.string.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks while the fragment is detached or hidden do nothing; otherwise popping
                // the activity's back stack returns to the previous screen.
                if(getActivity() == null || !isVisible())
                    return;
                if(getActivity() != null && isVisible())
                    getActivity().getFragmentManager().popBackStack();
            }
        });

        TextView textView = view.findViewById(R.id.custom_text);
        textView.setText(title);
        // Keeps the action bar in a field; the four display flags below switch it to show only the
        // custom view.
        actionBar = ((MainActivity)getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setCustomView(view);
    }

    /**
     * Only exact class matches count; a host of any other class, subclasses included, keeps its
     * bar as it is.
     */
    public void showbar()
    {
        if(getActivity().getClass() == MainActivity.class)
            ((MainActivity)getActivity()).getSupportActionBar().show();
        else if(getActivity().getClass() == PlaylistsAddToActivity.class)
            ((PlaylistsAddToActivity)getActivity()).getSupportActionBar().show();
    }

    /**
     * Hides the bar with the same exact-class checks that showbar uses.
     */
    public void hidebar()
    {
        if(getActivity().getClass() == MainActivity.class)
            ((MainActivity)getActivity()).getSupportActionBar().hide();
        else if(getActivity().getClass() == PlaylistsAddToActivity.class)
            ((PlaylistsAddToActivity)getActivity()).getSupportActionBar().hide();
    }

    /**
     * A single-line text field in an alert dialog; Create passes the typed title to MainActivity,
     * Cancel closes the dialog.
     */
    private void showNewPlaylistDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Create New Playlist");
        builder.setMessage("Enter Playlist Title");
        builder.setCancelable(true);

        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_TEXT);

        builder.setView(input);

        builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The title is taken exactly as typed, with no trimming; an empty field is passed
                // on as an empty title.
                mNewPlaylistName = input.getText().toString();

                Playlist newPlaylist = new Playlist();
                newPlaylist.setTitle(mNewPlaylistName);
                // Guards against the fragment having been detached while the dialog was open.
                if(getActivity() != null)
                ((MainActivity)getActivity()).createPlaylist(mNewPlaylistName);
                dialog.cancel();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog dialog = builder.create();
        // Asks for the soft keyboard to be shown as soon as the dialog opens, when the dialog has
        // a window.
        if(dialog.getWindow() != null)
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
    }

    /**
     * Passes the playlist with flags telling PlaylistFragment to load it, treat it as custom and
     * show the bar on close. The replacement goes on the back stack under LOG_TAG, so back returns
     * to this list.
     */
    public void openPlaylistFragment(Playlist mPlaylist){

        Bundle bundle = new Bundle();
        bundle.putParcelable("playlist", mPlaylist);
        bundle.putBoolean("showBarOnClose", true);
        bundle.putBoolean("needToLoadPlaylist", true);
        bundle.putBoolean("customPlaylist", true);

        PlaylistFragment playlistFragment = new PlaylistFragment();
        playlistFragment.setArguments(bundle);

        fm.findFragmentById(R.id.frame_layout);
        // Re-reads the manager at the moment of the transaction rather than relying on the one
        // stored in onCreateView.
        fm = getFragmentManager();
        fm.beginTransaction()
                .replace(R.id.frame_layout, playlistFragment, LOG_TAG)
                .addToBackStack(LOG_TAG)
                .commit();
    }
}
