/*
 * Shows the featured playlists screen: a header whose title and description come from default
 * shared preferences, and a RecyclerView whose rows are ItemCreator's featured playlist items,
 * optionally led by an ad row and always followed by four blank rows. onCreateView builds that
 * list and calls updateUI, which wires a RecyclerAdapter. The adapter's playlist click maps the
 * row position back to a list index and opens a PlaylistFragment on the back stack. While this
 * screen is shown the action bar is hidden and the bottom navigation is visible. On detach, the
 * action bar is shown or hidden according to the showBarOnClose argument read in onCreate.
 */
package com.nortalio.player;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import java.util.List;

public class FeaturedPlaylistFragment extends Fragment {
    Bitmap mCurrentImage;
    int mCurrentPosition;
    boolean mShowBarOnClose;
    String mCurrentSongListTitle;
    Song mCurrentSong;
    private final String LOG_TAG = FeaturedPlaylistFragment.class.getSimpleName();
    private RecyclerAdapter mRecyclerAdapter;
    private RecyclerView mPlaylistRecyclerView;
    private Button mUpButton;
    /**
     * Built in onCreateView and passed to the adapter; onPlaylistClicked reads the chosen playlist
     * from this list by the clicked position.
     */
    private List<Item> mPlaylistItemList;
    private List<Song> mSongList;
    private FragmentManager fm;
    private TextView title;
    private TextView desc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getBoolean yields false when the key is absent, as it is once destroyBundle has cleared
        // the arguments.
        mShowBarOnClose = args.getBoolean("showBarOnClose");
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).getSupportActionBar().hide();
        ((MainActivity)getActivity()).mBottomNavigationView.setVisibility(View.VISIBLE);

        // analytics stuff
        Log.i("tracker", "Setting screen name: " + " Featured Playlist ");
        ((MainActivity)getActivity()).mTracker.setScreenName("Image~" + " Featured Playlist ");
        ((MainActivity)getActivity()).mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Uses the value copied in onCreate: true restores the action bar on leaving, false keeps
        // it hidden.
        if (mShowBarOnClose) {
            ((MainActivity) getActivity()).getSupportActionBar().show();
        } else
            ((MainActivity) getActivity()).getSupportActionBar().hide();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_featured_playlist, container, false);
        SharedPreferences sharedPreferences;
        ((MainActivity) getActivity()).getSupportActionBar().hide();

        Log.i(LOG_TAG, "Featured PlayList Fragment opened");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Title and description fall back to empty text when the preferences hold no featured
        // playlist data.
        String fp_title = sharedPreferences.getString("fpTitle", "");
        String fp_desc = sharedPreferences.getString("fpDesc", "");
        sharedPreferences.getString("fpBannerLoc", "");

        mSongList = ((MainActivity)getActivity()).mCurrentSongList;
        title = vi.findViewById(R.id.featured_playlists_title);
        title.setText(fp_title);
        desc = vi.findViewById(R.id.featured_playlists_description);
        desc.setText(fp_desc);

        mCurrentSongListTitle = "Featured Playlists";
        mPlaylistRecyclerView = vi.findViewById(R.id.playlist_recycler_view);
        mPlaylistRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mUpButton = vi.findViewById(R.id.playlist_upButton);
        mUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click arriving after the fragment has left the screen or lost its activity is
                // ignored, so popBackStack is not called through a missing activity.
                if (getActivity() == null || !isVisible())
                    return;
                getActivity().getFragmentManager().popBackStack();
            }
        });

          // The ad row and the blank rows below are added to the list returned here.
          mPlaylistItemList = ItemCreator.get(getActivity(),0).getFeaturedPlaylistsItems();

           // The ad row goes in at index 0, which shifts every playlist's list index by one, as
           // it does the rows' adapter positions.
           if(SubscriptionInfo.getInstance().getBanner_ad_int()==1){
                Item item=new Item();
                item.setType(Item.AD_TYPE);
                mPlaylistItemList.add(0,item);
            }


            // One blank Item instance is appended four times, so the list ends with four trailing
            // blank rows that share the same object.
            Item item = new Item();
            item.setType(Item.BLANK_TYPE);
            mPlaylistItemList.add(item);
            mPlaylistItemList.add(item);
            mPlaylistItemList.add(item);
            mPlaylistItemList.add(item);

            updateUI();

        return vi;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the arguments on every pause does not affect onDetach, because mShowBarOnClose
        // already holds the value read in onCreate.
        destroyBundle();
    }

    public void destroyBundle() {
        Log.i(LOG_TAG, "destroy");
        Bundle args = getArguments();
        // A fragment created without arguments returns null here, so the clear is skipped.
        if (args != null) {
            args.clear();
        }
    }

    private void updateUI() {
        ItemCreator.get(getActivity(), 0);


        // Song and download-all clicks only log, the single-argument download click toasts the
        // position, and the more button opens MainActivity's popup with true. The remaining
        // callbacks do nothing; only playlist clicks navigate.
        mRecyclerAdapter = new RecyclerAdapter(new ClickListenerPlaylist() {


            @Override
            public void onPositionClicked(int position, ImageView song_stats_play_pause_button) {
            }

            @Override
            public void onSongClicked(int position,ImageView downloadedButton) {
                Log.i(LOG_TAG, "you pressed position " + position);


            }

            @Override
            public void onPositionClicked(int position) {
            }

            @Override
            public void onPlaylistClicked(int position) {
                Log.i(LOG_TAG, "play list position " + position + " was clicked");
                int int_PlaylistClicked = 0;

                // The adapter reports rows one lower when the subscription id is 1, which the
                // offset of -1 undoes: position 2 reads index 3. Otherwise position 2 reads index 2.
                if (SubscriptionInfo.getInstance().getIntId()==1) {
                    int_PlaylistClicked = -1;
                }

                Playlist currentPlaylist = mPlaylistItemList.get(position - int_PlaylistClicked).getPlaylist();
                openPlaylistFragment(currentPlaylist);


            }

            @Override
            public void onDownloadClicked(int position) {
                // The toast shows the raw adapter position, with no ad offset applied.
                Toast.makeText(getActivity(), "Download Started! = " + String.valueOf(position), Toast.LENGTH_SHORT).show();

            }


            @Override
            public void onDownloadClicked(int position, Button btn) {

            }

            @Override
            public void onOther(int position) {
            }

            @Override
            public void onDownloadAllClicked(int position) {
                Log.i(LOG_TAG, "Download all song on play list clicked");

            }

            @Override
            public void onMoreClicked(int position, Button moreButton) {
                ((MainActivity) getActivity()).showPopup(true);

            }
        });

        // Data and context are set before the adapter is attached, so the first layout pass
        // already sees the full list.
        mRecyclerAdapter.setData(mPlaylistItemList);
        mRecyclerAdapter.mContext = getActivity();
        mPlaylistRecyclerView.setAdapter(mRecyclerAdapter);
    }


    public void openPlaylistFragment(Playlist playlist) {
        Bundle b = new Bundle();
        b.putParcelable("playlist", playlist);
        b.putBoolean("showBarOnClose", false);
        b.putBoolean("needToLoadPlaylist",true);

        PlaylistFragment playlistFragment = new PlaylistFragment();
        playlistFragment.setArguments(b);
        fm = getFragmentManager();
        // Replacing the container and adding to the back stack under this fragment's name lets a
        // popBackStack from the playlist screen bring this list back.
        fm.beginTransaction()
                .replace(R.id.container, playlistFragment)
                .addToBackStack("FeaturedPlaylistFragment")
                .commit();
    }


}
