/*
 * Shows the user's favorite songs in a RecyclerView and lets them play, shuffle, download or
 * remove songs, or open a song's more menu. onCreate builds a NetworkListener and registers it
 * with MainActivity; when MainActivity reports that playlists or favorites have finished
 * downloading, the listener calls updateUI. updateUI reads the favorite rows from ItemCreator,
 * adds a banner row and trailing blank rows, rebuilds the song-only list, and installs a new
 * RecyclerAdapter whose callbacks drive playback through MainActivity. The lifecycle methods hide
 * the action bar while the fragment is shown, and onDetach shows it again.
 */
package com.nortalio.player;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibraryFavoritesFragment extends Fragment {
    private final String LOG_TAG = LibraryFavoritesFragment.class.getSimpleName();
    private TextView title;
    private TextView desc;
    private RecyclerView mPlaylistRecyclerView;
    /**
     * Rows given to the adapter: a banner row first when ads are on, then the items ItemCreator
     * returned, then four blank rows.
     */
    List<Item> mSongItems;
    /**
     * Only the song rows of mSongItems, in row order. This list is handed to MainActivity as the
     * current song list, so mCurrentPosition is an index into it.
     */
    List<Song> mSonglist;
    Song mCurrentSong;
    int mCurrentPosition;
    Playlist mPlaylist;
    Bitmap mCurrentImage;
    private RecyclerAdapter mRecyclerAdapter;
    private Button mPlayAllButton;
    String mCurrentSongListTitle;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Asks MainActivity for the "favorites" list. The result arrives through the listener's
        // callbacks, which call updateUI.
        try {
            ((MainActivity) getActivity()).setUserFavoritesListener(listener);
            if (getActivity() != null)
                ((MainActivity) getActivity()).getUserFavorites("favorites");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).getSupportActionBar().hide();
        setHasOptionsMenu(false);

        // Both completion callbacks rebuild the whole list; the home page callback does nothing
        // here.
        listener = new NetworkListener() {
            public void onHomePageDownloadCompleted(boolean newRelease) {

            }

            public void onPlaylistsDownloadCompleted() {

                updateUI();
            }

            public void onFavoriteSongsDownloadCompleted() {

                updateUI();
            }

        };

        ((MainActivity) getActivity()).setUserFavoritesListener(listener);
    }

    /**
     * The classes must match exactly, so only MainActivity or PlaylistsAddToActivity itself gets
     * its action bar shown again.
     */
    public void showbar() {
        if (getActivity().getClass() == MainActivity.class) {
            ((MainActivity) getActivity()).getSupportActionBar().show();
        } else if (getActivity().getClass() == PlaylistsAddToActivity.class) {
            ((PlaylistsAddToActivity) getActivity()).getSupportActionBar().show();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_library_favorites, container, false);

        title = v.findViewById(R.id.library_favorites_title);
        title.setText(R.string.library_favorites_title);

        desc = v.findViewById(R.id.library_favorites_description);
        desc.setText(R.string.library_favorites_description);

        mPlaylistRecyclerView = v.findViewById(R.id.library_favorites_recycler_view);

        Button back = v.findViewById(R.id.up_button);
        back.setBackgroundResource(R.drawable.ic_up_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility check means a tap that arrives after the fragment is hidden or
                // detached does not pop the back stack.
                if (getActivity() != null && isVisible()) {
                    getActivity().getFragmentManager().popBackStack();
                }
            }
        });

        mPlayAllButton = v.findViewById(R.id.play_all_button);

        Log.i(LOG_TAG," Fragment");

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getActivity() != null) {
            ((MainActivity) getActivity()).getSupportActionBar().hide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the rows and the adapter on every resume, so the list picks up favorites that
        // changed while another screen was shown.
        updateUI();

        ((MainActivity) getActivity()).getSupportActionBar().hide();
        ((MainActivity) getActivity()).mBottomNavigationView.setVisibility(View.VISIBLE);

        // Sends a screen view hit to MainActivity's analytics tracker each time the fragment
        // resumes.
        Log.i("tracker", "Setting screen name: " + " Favorites ");
        ((MainActivity) getActivity()).mTracker.setScreenName("" + "Image~" + " Favorites " );
        ((MainActivity) getActivity()).mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Log.i(LOG_TAG, "view bar");
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Log.d("CDA", "onBackPressed Called");

        // On leaving, closes MainActivity's more-menu popup and its background overlay if they are
        // showing, then restores the action bar that onCreate, onStart and onResume hid.
        if (getActivity().getClass() == MainActivity.class) {

            if (((MainActivity)getActivity()).mMoreMenuWindow!=null && ((MainActivity)getActivity()).mMoreMenuWindow.isShowing()) {
                ((MainActivity)getActivity()).mMoreMenuWindow.dismiss();
                ((MainActivity)getActivity()).mMoreMenuBackground.dismiss();
            }
        }

         showbar();
    }




    /**
     * Rebuilds everything the list shows: the Play All handler, the row list, the song list and a
     * new adapter. It needs mPlaylistRecyclerView, so it can only run after onCreateView.
     */
    private void updateUI() {


        // Fetched fresh on each call. The banner and blank rows below are added to this returned
        // list.
        mSongItems = ItemCreator.get(getActivity(),0).getUserFavoriteSongsItems();

        if (mPlayAllButton != null)
            mPlayAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a song row, Play All acts as a tap on the first one: after the header row,
                    // and the banner row when it is shown. That tap only happens if the row's view
                    // holder is currently bound; otherwise the button does nothing.
                    int firstSongRow = 1 + (SubscriptionInfo.getInstance().getBanner_ad_int() == 1 ? 1 : 0);
                    if (mSongItems.size() > firstSongRow) {
                        Log.i(LOG_TAG,"   ----- Play All ----   ");
                        if (mPlaylistRecyclerView.findViewHolderForAdapterPosition(firstSongRow) != null)
                            mPlaylistRecyclerView.findViewHolderForAdapterPosition(firstSongRow).itemView.performClick();

                    } else if (getActivity() != null && mSonglist != null && mSonglist.size() > 0) {
                        mCurrentSong = mSonglist.get(0);
                        ((MainActivity) getActivity()).setCurrentSong(mCurrentSong);
                        ((MainActivity) getActivity()).setCurrentSongList(mSonglist);
                        ((MainActivity) getActivity()).mCurrentPosition = 0;

                        Map<String, String> eventValue = new HashMap<>();
                        eventValue.put("Title", mCurrentSongListTitle);

                        EventHandler.logEvent(EventHandler.SONG_PLAYED, eventValue, getActivity());

                        ((MainActivity) getActivity()).showPopup(true);

                    }

                }
            });

        // showing banner ad
        if (SubscriptionInfo.getInstance().getBanner_ad_int() == 1) {

            // The banner is inserted at index 0, ahead of the first fetched row, which shifts
            // every song row down by one. This is why the click handlers subtract an extra 1 when
            // ads are on.
            Item banner = new Item();
            banner.setType(Item.AD_TYPE);

            mSongItems.add(0, banner);
        }

        // Built after the banner is inserted and before the blank rows are appended. Filtering on
        // ONE_SONG_TYPE keeps both out, so index i here is the i-th song row.
        mSonglist = new ArrayList<>();

        for (Item songItem : mSongItems) {
            if (songItem.getType() == Item.ONE_SONG_TYPE) {
                mSonglist.add(songItem.getSong());
            }
        }

        // The same blank item is appended four times, giving four empty rows after the last song.
        Item placeholder = new Item();
        placeholder.setType(Item.BLANK_TYPE);
        mSongItems.add(placeholder);
        mSongItems.add(placeholder);
        mSongItems.add(placeholder);
        mSongItems.add(placeholder);

        System.out.println(" getting favorite songs ");

        System.out.println(" library favorites updateUI ");

        // A new adapter is made on every call, and its callbacks read the fragment's fields when
        // clicked. They therefore always see the lists from the latest updateUI.
        mRecyclerAdapter = new RecyclerAdapter(new ClickListenerBigPlaylist() {

            @Override
            public void onBackClicked() {

            }

            @Override
            public void onPlayAllClicked() {

                Log.i(LOG_TAG,"song size: " + mSongItems.size());
            }



            @Override
            public Playlist getPlaylist() {
                return mPlaylist;
            }

            @Override
            public void onDownloadAllClicked(int index) {

            }

            @Override
            public void onPlaylistClicked(int position) {

            }

            @Override
            public void onOther(int index) {
                Log.w("www", "on other clicked");

                // shuffleSongs returns a shuffled copy. The shuffled songs are then written back
                // into the type 13 rows in their existing order, so row count and layout stay the
                // same.
                mSonglist = shuffleSongs();

                // counter steps through the shuffled list once per song row. The number of song
                // rows equals mSonglist's size, because mSonglist was built from those rows and
                // shuffling keeps the size.
                int counter = 0;
                for (Item mSongItem : mSongItems) {
                    if (mSongItem.getType() == Item.ONE_SONG_TYPE) {
                        mSongItem.setSong(mSonglist.get(counter));
                        counter += 1;
                    }
                }

                // Walks back from the end and removes blank rows until it reaches the first row
                // that is not blank. Index 0 is never checked.
                for (int i = mSongItems.size() - 1; i > 0; i--) {
                    if (mSongItems.get(i).getType() == Item.BLANK_TYPE) {
                        mSongItems.remove(i);
                    } else {
                        break;
                    }
                }

                // Rebuilds the rows, mSonglist and the adapter so the new order is shown.
                updateUI();
            }

            @Override
            public void onPositionClicked(int index) {

            }



            @Override
            public void onMoreClicked(int index, Button button) {

                // Here index is used directly as a row index into mSongItems, with no header or
                // banner offset, unlike onSongClicked.
                Log.i(LOG_TAG,"getId is null: " + mSongItems.get(index).getSong().getId());

                String.valueOf(mSongItems.get(index).getSong().getId());

                Song song = mSongItems.get(index).getSong();

                showMoreMenu(song);
            }

            @Override
            public void onSongClicked(int position, ImageView imageView) {

                if (mSonglist != null && mSonglist.size() > 0 && position >= 0) {

                    // Converts an adapter position to an index in mSonglist by removing the header
                    // row and, when ads are on, the banner row. For example, with the banner
                    // shown, position 3 gives 3 - 1 - 1 = 1, the second song.
                    int anotherposition = position - 1 - (SubscriptionInfo.getInstance().getBanner_ad_int() == 1 ? 1 : 0);

                    // The fragment's own index is copied to MainActivity so that playback starts
                    // at this song within the favorites list.
                    mCurrentPosition = anotherposition;
                    mCurrentSong = mSonglist.get(anotherposition);
                    ((MainActivity) getActivity()).setCurrentSong(mCurrentSong);
                    ((MainActivity) getActivity()).mCurrentSongListTitle = "Favorites";

                    ((MainActivity) getActivity()).setCurrentSongList(mSonglist);
                    ((MainActivity) getActivity()).mCurrentPosition = mCurrentPosition;

                    ((MainActivity) getActivity()).currentSongOnExPlayer.onlyPersistentPlaylist = false;

                    // Takes the row's artwork bitmap, if its ImageView has one, and gives it to
                    // MainActivity as the current image. Without an image the song still plays.
                    if (imageView != null ) {

                        if (((BitmapDrawable) imageView.getDrawable()) != null) {
                            mCurrentImage = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                            ((MainActivity) getActivity()).setCurrentImage(mCurrentImage);
                            System.out.println(" one image here ");
                        } else {

                            System.out.println(" no image drawable here ");

                        }

                    } else {
                        System.out.println(" no image here ");
                    }

                    // Logs a SONG_PLAYED event with the song's ID and title before the player
                    // popup opens.
                    Map<String, String> eventValue = new HashMap<>();
                    eventValue.put("ID",String.valueOf( mCurrentSong.getID() ));
                    eventValue.put("Source", "Playlists: " + mCurrentSongListTitle);
                    eventValue.put("Title", mCurrentSong.getTitle());

                    EventHandler.logEvent(EventHandler.SONG_PLAYED, eventValue, getActivity());

                    ((MainActivity) getActivity()).showPopup(true);
                }

            }

            @Override
            public void onPositionClicked(int position, ImageView b) {

            }


            @Override
            public void onDownloadClicked(int position) {

                Toast.makeText(getActivity(), "Download Started!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onDownloadClicked(int position, final Button b) {

                Log.i(LOG_TAG,"song position to download: " + position);
                // Drops the header row, and the banner row when it is shown, as onSongClicked does.
                final int index = position - 1 - (SubscriptionInfo.getInstance().getBanner_ad_int() == 1 ? 1 : 0);
                Log.i(LOG_TAG,"song index to download: " + index);
                // Uses the same position-to-index mapping as onSongClicked. For example, with no
                // banner, position 2 gives index 1.
                final Song song = mSonglist.get(index);

                ((MainActivity) getActivity()).showProgressIndicatorSpinner();

                // Runs when the download or removal finishes. It sets the button's drawable from
                // the result (download_on when true) and hides the spinner if the fragment is
                // still attached.
                DownloadSongHandler handler = new DownloadSongHandler() {
                    @Override
                    public void updateAfterSongDownload(boolean n) {

                        if (!n)
                            b.setBackgroundResource(R.drawable.download_off);
                        else {

                            b.setBackgroundResource(R.drawable.download_on);
                        }

                        if (getActivity() != null) {
                            ((MainActivity)getActivity()).hideProgressIndicatorSpinner();
                        }

                    }
                };

                // Works as a toggle: a song that is not yet stored is downloaded, and a stored
                // song is removed. Both paths report back through the same handler.
                if (!ItemCreator.get(getActivity(),0).songIsDownloaded(song.getId())) {

                    ((MainActivity) getActivity()).downloadSong(song, handler);

                } else {

                    ((MainActivity) getActivity()).removeSong(song, handler);

                }

            }

            @Override
            public void onTopMoreClicked() {
            }
            @Override
            public void onFollowClicked(TextView button, String method, int index) {

            }

        });


        mRecyclerAdapter.mContext = getActivity();

        mRecyclerAdapter.setData(mSongItems);
        mPlaylistRecyclerView.setAdapter(mRecyclerAdapter);

        mPlaylistRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    public void showMoreMenu(Song song) {

        // After a download change made from the more menu, the whole list is rebuilt so that each
        // row's download state is current, and then the spinner is hidden.
        DownloadSongHandler dlHandler = new DownloadSongHandler() {
            @Override
            public void updateAfterSongDownload(boolean n) {
                updateUI();

                if (getActivity() != null)  ((MainActivity) getActivity()).hideProgressIndicatorSpinner();
            }
        };

        ((MainActivity) getActivity()).showMoreMenu(null,song,"favorites",dlHandler, null);

    }

    /**
     * Returns a shuffled copy and leaves mSonglist unchanged; the caller decides whether to
     * replace it. A null or empty mSonglist gives an empty list.
     */
    public List<Song> shuffleSongs() {

        List<Song> tempList = new ArrayList<>();
        if (mSonglist != null && mSonglist.size() > 0)
            tempList.addAll(mSonglist);
        Collections.shuffle(tempList);

        return tempList;
    }

    /**
     * Assigned in onCreate and registered with MainActivity. Its callbacks are how downloaded
     * playlists and favorites reach updateUI.
     */
    public NetworkListener listener;

}
