/*
 * Fragment that lists the songs passed in its arguments as either New Music (type 0 or missing) or
 * Hot Tracks, with title and description read from default shared preferences. The song list is
 * handed to ItemCreator, which returns row items; a banner ad row is put first when the
 * subscription's banner flag is 1, and four blank rows are appended. The adapter is built later on
 * the UI thread and rebuilt after a shuffle. Row callbacks turn adapter positions back into song
 * indexes, and the song, list and position are handed to MainActivity for playback, download,
 * removal or the more menu.
 */
package com.nortalio.player;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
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

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows either the "New Music" or the "Hot Tracks" song list.
 */
public class NewOrHotFragmentFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Label sent to MainActivity and analytics as the list's source: "New Music" or "Hot Tracks".
     */
    String mCurrentSongListTitle;
    Song mCurrentSong;
    List<Item> mItemList;
    int mCurrentPosition;
    private TextView title;
    private TextView desc;
    String mSongListTitle;
    /**
     * Songs in display order; rows map onto it by index, and a shuffle replaces it with a
     * reordered copy.
     */
    private List<Song> mSongList;
    private RecyclerAdapter mRecyclerAdapter;
    private RecyclerView mPlaylistRecyclerView;
    private Button mUpButton;
    private Button mPlayAllButton;

    private final String LOG_TAG = NewOrHotFragmentFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().hide();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Log.d("CDA", "onBackPressed Called");
        // A more-menu popup left open by this screen is closed together with its background, and
        // the action bar hidden while the fragment was shown is restored.
        if (((MainActivity)getActivity()).mMoreMenuWindow != null && ((MainActivity)getActivity()).mMoreMenuWindow.isShowing() == true ) {
            ((MainActivity)getActivity()).mMoreMenuWindow.dismiss();
            ((MainActivity)getActivity()).mMoreMenuBackground.dismiss();
        }
        ((MainActivity)getActivity()).getSupportActionBar().show();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_or_hot, container, false);

        title = view.findViewById(R.id.new_or_hot_title);
        desc = view.findViewById(R.id.new_or_hot_description);

        Bundle bun = getArguments();
        if (bun != null) {
            // A missing "type" argument falls back to 0, the New Music branch.
            int type = bun.getInt("type", 0);
            if (type == 0) {
                Log.i(LOG_TAG, "View type: New =" + type);

                SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(getActivity());

                // Missing preference keys give empty strings, so the header shows blank text
                // rather than failing.
                String titleText = prefs.getString("nmTitle", "");
                String descText = prefs.getString("nmDesc", "");
                String newMusicBannerLoc = prefs.getString("nmBannerLoc", "");

                mSongList = getArguments().getParcelableArrayList("newMusic");

                // ItemCreator is given the raw songs and then returns the row items built from
                // them; the banner and blank rows below are added to that returned list.
                ItemCreator.get(getActivity(), 0).setNewMusicSongs(mSongList);

                mItemList = ItemCreator.get(getActivity(), 0).getNewMusicSongs();

                if ( SubscriptionInfo.getInstance().getBanner_ad_int() == 1) {
                    Item item = new Item();
                    // banner ad row
                    item.setType(Item.AD_TYPE);
                    item.setDestination(newMusicBannerLoc);
                    // Inserted at index 0, which shifts every song row down by one; the click
                    // handlers subtract this offset.
                    mItemList.add(0, item);
                }

                mCurrentSongListTitle = "New Music";

                title.setText(titleText);
                desc.setText(descText);
            } else {
                Log.i(LOG_TAG, "View type: Hot =" + type);

                SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(getActivity());

                String titleText = prefs.getString("htTitle", "");
                String descText = prefs.getString("htDesc", "");
                String hotTracksBannerLoc = prefs.getString("htBannerLoc", "");

                mSongList = getArguments().getParcelableArrayList("hotTracks");

                // The Hot Tracks branch builds and decorates rows only when the fragment is
                // attached to an activity.
                if ( getActivity() != null ) {
                    ItemCreator.get(getActivity(), 0).setHotTracksSongs(mSongList);

                    mItemList = ItemCreator.get(getActivity(), 0).getHotTracksSongs();

                    if (SubscriptionInfo.getInstance().getBanner_ad_int() == 1) {
                        Item item = new Item();
                        // banner ad row
                        item.setType(Item.AD_TYPE);
                        item.setDestination(hotTracksBannerLoc);
                        mItemList.add(0, item);
                    }
                }

                mCurrentSongListTitle = "Hot Tracks";

                title.setText(titleText);
                desc.setText(descText);
            }

            // four placeholder rows at the end of the list
            Item item = new Item();
            item.setType(Item.BLANK_TYPE);
            mItemList.add(item);
            mItemList.add(item);
            mItemList.add(item);
            mItemList.add(item);
        }

        mPlaylistRecyclerView = view.findViewById(R.id.new_or_hot_recycler_view);
        mPlaylistRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mUpButton = view.findViewById(R.id.new_or_hot_upButton);
        mUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back stack is popped only while the fragment is attached and visible, so a
                // late click on a detached fragment does nothing.
                if ( getActivity() != null && isVisible() ) {
                    //pop back stack using fragment manager
                    getActivity().getFragmentManager().popBackStack();
                }
            }
        });
        mPlayAllButton = view.findViewById(R.id.play_all_button);
        mPlayAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // click the first song row (after the banner ad row, if shown)
                int index = 1;
                if ( SubscriptionInfo.getInstance().getBanner_ad_int() == 1 ) {
                    index = 2;
                }
                if ( mItemList.size() > index) {
                    try {
                        // findViewHolderForAdapterPosition returns null when that row has no
                        // laid-out holder; the resulting exception is caught and only printed.
                        mPlaylistRecyclerView.findViewHolderForAdapterPosition(index).itemView.performClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // The background task only posts updateUI back to the UI thread, so the adapter is
        // attached after onCreateView has returned the view.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
            if ( getActivity() != null) {
                ((MainActivity)getActivity()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUI();
                    }
                });
            }
            }
        });

        if ( getActivity() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        }

        return view;
    }

    @Override
    public void onResume() {
        // Each resume hides the action bar again and sends one screen-view hit to the activity's
        // analytics tracker.
        super.onResume();
        ((AppCompatActivity)getActivity()).getSupportActionBar().hide();

        Log.i("tracker", "Setting screen name: " + " Either New or Hot Songs ");
        ((MainActivity)getActivity()).mTracker.setScreenName("Image~" + " Either New or Hot Songs ");
        ((MainActivity)getActivity()).mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Clears the arguments in place; a later onCreateView then reads type 0 and finds no song
     * list.
     */
    public void destroyBundle() {
        Log.i(LOG_TAG, "destroy");
        Bundle bun = getArguments();
        if (bun != null) {
            bun.clear();
        }
    }

    /**
     * Builds a new adapter on every call and swaps it into the RecyclerView, which is how a
     * shuffle redraws the list.
     */
    private void updateUI() {

        ItemCreator.get(getActivity(), 0);

        mRecyclerAdapter = new RecyclerAdapter(new ClickListenerPlaylist() {
            @Override
            public void onPositionClicked(int position) {
            }

            @Override
            public void onPositionClicked(int position, ImageView image) {
            }

            @Override
            public void onSongClicked(int position, ImageView image) {
                // Rejects clicks when there are no songs or the adapter reports a negative
                // position.
                if ( mSongList != null && mSongList.size() > 0 && position >= 0) {

                    int offset = ( SubscriptionInfo.getInstance().getBanner_ad_int() == 1) ? 1 : 0;
                    // Converts an adapter position to a song index: with a banner, position 2
                    // becomes (2 - 1) - 1 = 0, the first song; without one, position 1 becomes 0.
                    position = (position - 1) - offset;

                    mCurrentPosition = position;
                    mCurrentSong = mSongList.get(position);

                    ((MainActivity)getActivity()).setCurrentSong(mCurrentSong);

                    ((MainActivity)getActivity())
                            .mCurrentSongListTitle = mCurrentSongListTitle;
                    ((MainActivity)getActivity())
                            .mCurrentSongList = mSongList;
                    ((MainActivity)getActivity())
                            .mCurrentPosition = mCurrentPosition;

                    ((MainActivity)getActivity())
                            .currentSongOnExPlayer.onlyPersistentPlaylist = false;

                    // The row's artwork is passed on only when the ImageView holds a
                    // BitmapDrawable; otherwise a message is printed and no image is set.
                    if ( image != null) {
                        if ( ((BitmapDrawable)image.getDrawable()) != null) {
                            ((MainActivity)getActivity())
                                    .setCurrentImage(((BitmapDrawable) image.getDrawable()).getBitmap());
                        }
                        else {
                            System.out.println(" no image drawable here ");
                        }
                    }
                    else {
                        System.out.println(" no image here ");
                    }

                    // Records a song-played event with the song's ID, title and this list as its
                    // source before the player popup opens.
                    Map<String, String> eventParams = new HashMap<>();
                    eventParams.put("ID", String.valueOf(mCurrentSong.getID()));
                    eventParams.put("Source", "Playlists: " + mCurrentSongListTitle);
                    eventParams.put("Title", mCurrentSong.getTitle());
                    Log.i(LOG_TAG, "song id: " + mCurrentSong.getID() + " " + mCurrentSong.getUserID());
                    EventHandler.logEvent(EventHandler.SONG_PLAYED, eventParams, getActivity());

                    ((MainActivity) getActivity()).showPopup(true);

                }

            }

            @Override
            public void onDownloadAllClicked(int position) {

            }

            @Override
            public void onDownloadClicked(int position) {
            }

            @Override
            public void onDownloadClicked(int position,final Button downloadButton) {
                try {

                    // The banner flag is parsed here from its string form; a non-numeric value
                    // throws NumberFormatException, which the outer catch only prints.
                    String banner_ad = SubscriptionInfo.getInstance().getBanner_ad();
                    int banner_ad_on_off = 0;
                    if ( banner_ad != null && !banner_ad.isEmpty()) {
                        banner_ad_on_off = Integer.valueOf(banner_ad);
                    }

                    int offset = 0;
                    if ( banner_ad_on_off == 1 ) {
                        offset = 1;
                    }

                    // Same mapping as onSongClicked: with a banner, adapter position 3 gives song
                    // index 1.
                    int position2 = position-1-offset;

                    final Song action = mSongList.get(position2);
                    final String url = action.getLocalSongURL();

                    // Only songs with no local file URL are handled; a song that already has one
                    // is left unchanged.
                    if ( url == null  || url.isEmpty() ) {
                         final DownloadSongHandler updateView = new DownloadSongHandler() {
                             @Override
                             public void updateAfterSongDownload(boolean removeAction) {

                                 if ( getActivity() != null) {
                                     // false means no download was found, so the button shows the
                                     // off icon; true shows the on icon, and the progress spinner
                                     // is hidden in both cases.
                                     if (removeAction == false) { //if no download found
                                         downloadButton.setBackgroundResource(R.drawable.download_off);
                                     } else {
                                         downloadButton.setBackgroundResource(R.drawable.download_on);
                                     }

                                     //hide progress indicator
                                     ((MainActivity) getActivity()).hideProgressIndicatorSpinner();
                                 }
                             }
                         };
                        if ( getActivity() != null ) {
                            // A song not yet downloaded gets a download alert and starts
                            // downloading; a downloaded one is removed instead, and the handler
                            // updates this row's button when that finishes.
                            boolean found = ItemCreator.get(getActivity(), 0).songIsDownloaded(action.getId());
                            if (found == false) {
                                ((MainActivity) getActivity()).showDownloadAlert();
                                ((MainActivity) getActivity()).downloadSong(action, updateView);
                            } else {
                                ((MainActivity) getActivity()).removeSong(action, updateView);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMoreClicked(int position, Button downloadButton) {

                int offset = ( SubscriptionInfo.getInstance().getBanner_ad_int() == 1) ? 1 : 0;
                // Same position-to-index mapping as onSongClicked.
                position = (position - 1) - offset;

                Song action = mSongList.get(position);

                ItemCreator.get(getActivity(), 0).isFavoriteSong(String.valueOf(action.getId()));

                final Button finalDownloadButton = downloadButton;
                DownloadSongHandler updateView = new DownloadSongHandler() {
                    @Override
                    public void updateAfterSongDownload(boolean removeAction) {
                        // Changes the button icon even when the fragment is detached; only the
                        // spinner call checks for the activity.
                        if ( removeAction == false ) { //if no download found
                            finalDownloadButton.setBackgroundResource(R.drawable.download_off);
                        }
                        else {
                            finalDownloadButton.setBackgroundResource(R.drawable.download_on);
                        }
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).hideProgressIndicatorSpinner();
                        }
                    }
                };

                // Opens the activity's more menu for this song with the "neworhot" source tag and
                // the handler that refreshes the row's download button.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).showMoreMenu(null, action, "neworhot", updateView, null);
                }
            }

            @Override
            public void onPlaylistClicked(int position) {

            }

            @Override
            public void onOther(int position) { //shuffle
                //update song list to a shuffled list
                mSongList = shuffleSongs();
                //update items to insert into RV
                int i = 0;
                // Assigns shuffled songs to the song rows in order, leaving banner and blank rows
                // as they are; the i-th song row receives shuffledList[i].
                for (Item item : mItemList) {
                    if ( item.getType() == Item.ONE_SONG_TYPE) {
                        item.setSong(mSongList.get(i));
                        i++;
                    }
                }
                // drop the trailing placeholder rows
                for(int j = mItemList.size()-1; j > 0; j--) {
                    if ( mItemList.get(j).getType() != Item.BLANK_TYPE ) {
                        break;
                    }
                    mItemList.remove(j);
                }
                //update recyler view items
                updateUI();

            }
        });
        mRecyclerAdapter.setData(mItemList);
        // The adapter's context is set directly after its data, before it is attached to the
        // RecyclerView.
        mRecyclerAdapter.mContext = getActivity();
        mPlaylistRecyclerView.setAdapter(mRecyclerAdapter);
    }

    /**
     * Logs a shuffle event naming the current song, or placeholder ID and title when none has been
     * clicked, then returns a new list.
     */
    public List<Song> shuffleSongs() {
        String currentSongID = " ";
        String currentSongTitle = " no song playing";
        if ( mCurrentSong != null ) {
            currentSongID = String.valueOf(mCurrentSong.getID());
            currentSongTitle = mCurrentSong.getTitle();
        }
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("ID", currentSongID);
        eventParams.put("Title", currentSongTitle);
        eventParams.put("Source", "Song Carousel");
        EventHandler.logEvent(EventHandler.PLAYLIST_SHUFFLED, eventParams, getActivity());

        // return a shuffled copy of the song list
        List<Song> shuffledList = new ArrayList<>();
        // A null or empty song list yields an empty list; the original list object is never
        // reordered.
        if ( mSongList != null && mSongList.size() > 0 ) {
            shuffledList.addAll(mSongList);
        }

        // Only the copy is shuffled; it holds the same Song objects as mSongList.
        Collections.shuffle(shuffledList);

        return shuffledList;
    }
}
