/*
 * Shows the library screen as a list and sends its row taps either to other screens or to
 * playback. The host must implement LibraryInterface, which onAttach checks. The host is also cast
 * to MainActivity for the action bar, tracker, download badge and current song. onCreateView sets
 * up the RecyclerView, and onStart calls updateUI, which rebuilds the items from ItemCreator and
 * installs a new RecyclerAdapter. That adapter's listener swaps frame_layout for the chosen screen
 * and puts the change on the back stack. The show flag, set by getDownloadProfile or setShow, is
 * read by updateUI and by the view-download tap.
 */
package com.nortalio.player;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.List;

public class LibraryListFragment extends Fragment {


    //For checking purpose
    private final String LOG_TAG = LibraryListFragment.class.getSimpleName();

    // global variable and layout variables
    private RecyclerView mPlaylistRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private RecyclerAdapter mRecyclerAdapter;

    //layout
    private FragmentManager fm;
    List<Item> mLibraryListItems;
    Song mCurrentSong;
    Bitmap mCurrentImage;
 

    /**
     * Set in onAttach, so it is null only before the fragment attaches; onViewCreated checks it
     * for that reason.
     */
    private LibraryListFragment.LibraryInterface libraryInterface;

    // For passing events from this fragment to MainActivity
    public interface LibraryInterface {
        /**
         * Called from onCreateView with true when the fragment has an activity at that moment.
         */
        void isLibraryReady(boolean value);

        /**
         * Called from onViewCreated with true when the created view is non-null.
         */
        void isViewNull(boolean value);

        /**
         * Called only when the view-download row is tapped while show is true.
         */
        void viewDownloadProgress();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement LibraryInterface gets a ClassCastException whose
            // message names that host.
            libraryInterface = (LibraryListFragment.LibraryInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " implement LibraryInterface on MainActivity");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is set up here, again in onCreateView and again in onResume, so the
        // library title comes back when this screen returns from the back stack.
        showActionBar(R.string.title_library);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View library = inflater.inflate(R.layout.fragment_library_list, container, false);

        showActionBar(R.string.title_library);

        // Each navigation callback fetches the manager again before using it.
        fm = getFragmentManager();

        // Initialize View
        mLayoutManager = new LinearLayoutManager(getActivity());
        mPlaylistRecyclerView = library.findViewById((R.id.library_recycler_view));
        mPlaylistRecyclerView.setLayoutManager(mLayoutManager);

        // Loading....
        libraryInterface.isLibraryReady((getActivity() != null));

        return library;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (libraryInterface != null) {
            // The check guards against a call before onAttach has stored the listener.
            libraryInterface.isViewNull((view != null));
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // The list and adapter are rebuilt on every start, so returning from a child screen shows
        // current library data.
        updateUI();
    }

    /**
     * Download-in-progress flag. updateUI passes it to ItemCreator.isDownloading, and
     * onViewDownloadClicked acts only when it is true.
     */
    private boolean show;
    public void getDownloadProfile(boolean v) {
        show = v;

        // The rebuild happens only when the fragment is attached and visible and an earlier
        // updateUI has left an adapter with rows. Otherwise the flag is just stored until the next
        // onStart.
        if (getActivity() != null && mRecyclerAdapter != null && mRecyclerAdapter.getItemCount() > 0 && isVisible())
        {
            updateUI();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Visibility of BottomNavigationView navigation
        ((MainActivity) getActivity()).mBottomNavigationView.setVisibility(View.VISIBLE);
        showActionBar(R.string.title_library);

        // Screen Tracking ..
        if (getActivity() != null) {
            // The tracker screen name is "Image~ Library ", and one screen-view hit is sent on
            // each resume.
            Log.i(LOG_TAG, "trackerSetting screen name: " + " Library ");
            ((MainActivity) getActivity()).mTracker.setScreenName("Image~" + " Library ");
            ((MainActivity) getActivity()).mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    private void showActionBar(int titleId) {
        try {
            // With no support action bar, a bare Toolbar is installed so that the
            // getSupportActionBar call further down has a bar to set up.
            if (((MainActivity) getActivity()).getSupportActionBar() != null) {
                ((MainActivity) getActivity()).getSupportActionBar().show();
            } else {
                ((MainActivity) getActivity()).setSupportActionBar(new Toolbar(getActivity()));
            }

            //inflate the custom action bar xml
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = inflater.inflate(R.layout.custom_action_bar, null);
            Button mButton = customView.findViewById(R.id.custom_button);
            // The custom button stays hidden because this top-level screen shows no back button.
            mButton.setVisibility(View.GONE);
            //set title
            TextView mTextView = customView.findViewById(R.id.custom_text);
            mTextView.setText(titleId);

            //set ActionBar properties
            ActionBar mActionBar = ((MainActivity) getActivity()).getSupportActionBar();
            // Home, up and the default title are all turned off, so only the inflated custom view
            // shows in the bar.
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);

            mActionBar.setCustomView(customView);
            mActionBar.show();
        }
        catch (Exception e) {
            // Any failure here, such as a host that is not a MainActivity, is printed and leaves
            // the bar as it was.
            e.printStackTrace();
        }
    }

    /**
     * Only stores the flag without rebuilding, unlike getDownloadProfile; the value takes effect
     * on the next updateUI.
     */
    public void setShow(boolean b) {
        show = b;
    }

    private void updateUI() {

        try {

            ItemCreator itemCreator = ItemCreator.get(getActivity(), 0);
            itemCreator.isDownloading(show);


            // A new list is built on each call, and mLibraryListItems then holds that same list
            // for the click handler to index.
            mLibraryListItems = itemCreator.getLibrary(MainActivity.downloadLogo);

            // A new adapter and listener are made on each call, and each one reads the fragment's
            // current fields when a tap happens.
            mRecyclerAdapter = new RecyclerAdapter(new ClickListenerLibrary() {

                @Override
                public void onPlaylistClicked(int position) {
                }

                @Override
                public void onSongClicked(int position, ImageView image) {

                    Log.i(LOG_TAG, "you pressed position " + position);
                    if (position >= 0) {

                        ((MainActivity) getActivity()).setCurrentSong(mLibraryListItems.get(position - 4).getSong());

                        //Must forget everything playlist if we play a new song
                        ((MainActivity) getActivity()).currentSongOnExPlayer.onlyPersistentPlaylist = false;



                        if (image != null) {
                            // The bitmap is handed to MainActivity only when the row image holds a
                            // drawable; the cast expects that drawable to be a BitmapDrawable.
                            if ((BitmapDrawable) image.getDrawable() != null)
                            {
                                mCurrentImage = ((BitmapDrawable) image.getDrawable()).getBitmap();
                                ((MainActivity) getActivity()).setCurrentImage(mCurrentImage);
                                System.out.println(" one image here ");
                            }
                            else
                                System.out.println(" no image drawable here ");

                        }
                        else
                            System.out.println(" no image here ");

                    }

                }

                @Override
                public void onPositionClicked(int position, ImageView image) {
                }


                // onOther
                @Override
                public void onOther(int actionId) {

                    //To launch local songs
                    LibraryLocalSongsFragment ls = new LibraryLocalSongsFragment();
                    fm = getFragmentManager();
                    // The entry is named LOG_TAG, so pressing Back pops this replacement and
                    // brings the library list back.
                    fm.beginTransaction().replace(R.id.frame_layout, (Fragment) ls).addToBackStack(LOG_TAG).commit();
                }

                @Override
                public void onGoToLibraryPlaylistsClicked() {

                    //To launch playlists
                    LibraryPlaylistsFragment pl = new LibraryPlaylistsFragment();
                    fm = getFragmentManager();
                    fm.beginTransaction().replace(R.id.frame_layout, (Fragment) pl).addToBackStack(LOG_TAG).commit();
                }

                @Override
                public void onGoToLibraryFavoritesClicked() {
                    //To launch Favorites
                    LibraryFavoritesFragment fv = new LibraryFavoritesFragment();
                    fm = getFragmentManager();
                    fm.beginTransaction().replace(R.id.frame_layout, (Fragment) fv).addToBackStack(LOG_TAG).commit();
                }

                @Override
                public void onGoToLibraryDownloadsClicked() {
                    //To launch downloads

                    if (getActivity() != null)
                    {
                        ((MainActivity) getActivity()).removeDownloadBadge();
                    }

                    // The download badge is cleared before opening the downloads screen, and only
                    // while the fragment is still attached.
                    LibraryDownloadsFragment downloads = new LibraryDownloadsFragment();
                    fm = getFragmentManager();
                    fm.beginTransaction().replace(R.id.frame_layout, (Fragment) downloads).addToBackStack(LOG_TAG).commit();
                }

                @Override
                public void onViewDownloadClicked() {

                    //To show download progress
                    Log.i(LOG_TAG, "View download clicked: " + show);
                    // When show is false the tap is only logged.
                    if (show) {
                        libraryInterface.viewDownloadProgress();
                    }
                }
            });


            //Add dummy item
            Item blankItem = new Item();
            // One blank item instance is appended four times after the real library items.
            blankItem.setType(Item.BLANK_TYPE);
            mLibraryListItems.add(blankItem);
            mLibraryListItems.add(blankItem);
            mLibraryListItems.add(blankItem);
            mLibraryListItems.add(blankItem);

            // The adapter gets its context before setData, so it has one when it binds the rows.
            mRecyclerAdapter.mContext = getActivity();
            mRecyclerAdapter.setData(mLibraryListItems);
            // Setting a new adapter replaces the whole list on screen.
            mPlaylistRecyclerView.setAdapter(mRecyclerAdapter);

        }
        catch (Exception e) {
            // If anything above throws, the exception is printed and the RecyclerView keeps
            // whatever adapter it had before.
            e.printStackTrace();
        }

    }

    // open playlist fragment
    public void openPlaylistFragment(Playlist p) {


        // The bundle carries the playlist plus two flags under fixed keys for PlaylistFragment.
        Bundle bundle = new Bundle();
        bundle.putParcelable("playlist", p);
        bundle.putBoolean("showBarOnClose",true);
        bundle.putBoolean("needToLoadPlaylist", true);

        PlaylistFragment playlistFragment = new PlaylistFragment();
        playlistFragment.setArguments(bundle);
        fm = getFragmentManager();
        // commitAllowingStateLoss lets the swap run even after the host has saved its state, where
        // plain commit would throw. In that case the change may be lost if the state is restored.
        fm.beginTransaction().replace(R.id.frame_layout, (Fragment) playlistFragment).addToBackStack(LOG_TAG).commitAllowingStateLoss();
    }

    // ActionBar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                FragmentManager fm = getFragmentManager();
                // The back stack is popped only when it has entries, but the home tap counts as
                // handled either way.
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
