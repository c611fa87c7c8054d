/*
 * Shows the full result list for one search term, taken either from the local song and playlist
 * databases or from an online search that MainActivity runs. The arguments read in onCreate pick
 * the term, whether to search the local library, and whether to list tracks or playlists. The
 * offline path queries both databases on a background thread, stores the results in ItemCreator,
 * and then calls updateUI on the UI thread. The online path asks MainActivity to search and
 * registers a listener whose full-search callback calls updateUI. updateUI rebuilds the adapter
 * with a click listener that plays songs, opens playlists, or downloads and removes tracks through
 * MainActivity.
 */
package com.nortalio.player;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchListFullFragment extends Fragment {

    private final String LOG_TAG = SearchListFullFragment.class.getSimpleName();

    private TextView mSearchTermTextView;
    /**
     * Rows handed to the adapter, rebuilt by each updateUI call with three blank rows at the end;
     * every click handler indexes into it by the adapter position it receives.
     */
    private List<Item> mSearchResults;


    private Button mDoneButton;

    private FragmentManager fm;
    /**
     * Filled from the fragment arguments in onCreate: a library value equal to "library" selects
     * the offline database search, and type must be "track" or "playlist" to fill the result list.
     */
    private String searchTerm;
    private String library;
    private String type;

    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private RecyclerAdapter mRecyclerAdapter;

    /**
     * State of the last song click, built in onSongClicked and copied into MainActivity before the
     * player popup is shown.
     */
    Song mCurrentSong;
    Bitmap mCurrentImage;
    List<Song> mCurrentSongList;
    int mCurrentPosition;
    String mCurrentSongListTitle;


    /**
     * Passed to MainActivity in onCreateView so that MainActivity can report when the full online
     * search has finished.
     */
    public SearchNetworkListener mSearchNetworkListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle, or this call throws. The type
        // value must also be non-null, because updateUI calls equals on it.
        Bundle bundle = this.getArguments();
        searchTerm = bundle.getString("searchTerm");
        type = bundle.getString("type");
        library = bundle.getString("library");

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_list_full, container, false);
        Log.i(LOG_TAG, "OnCreate Fragment: " + LOG_TAG);

        // The host activity is cast to MainActivity here and throughout the fragment, so this
        // fragment only works inside MainActivity; a hidden action bar is shown again when the
        // view is created.
        if (getActivity() != null && ((MainActivity)getActivity()).getSupportActionBar() != null && ! ((MainActivity)getActivity()).getSupportActionBar().isShowing()) {
            ((MainActivity) getActivity()).getSupportActionBar().show();
        }

        mSearchResults = new ArrayList<>();
        mCurrentSongList = new ArrayList<>();

        mRecyclerView = rootView.findViewById(R.id.search_full_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        mSearchTermTextView = rootView.findViewById(R.id.search_term_text);
        mSearchTermTextView.setText(searchTerm);

        mDoneButton = rootView.findViewById(R.id.search_full_button);
        mDoneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActivity() != null && isVisible()) {
                    getActivity().getFragmentManager().popBackStack();

                }
            }
        });


        // The value "library" searches the local databases; any other value, null included, starts
        // an online search through MainActivity.
        if (library != null && library.equals("library")) {

            performOfflineSearch();

        } else {
            Log.d("searchterm", searchTerm);
            ((MainActivity) getActivity()).getOnlineSearchFull(searchTerm, type);
        }

        mSearchNetworkListener = new SearchNetworkListener() {

            @Override
            public void onOnlineSearchCompleted() {

            }

            @Override
            public void onOnlineSearchFullCompleted() {
                // An online full search stores its results in ItemCreator, and updateUI reads them
                // back from there.
                updateUI();
            }
        };

        ((MainActivity) getActivity()).setSearchNetworkListenerFull(mSearchNetworkListener);


        return rootView;

    }



    /**
     * Runs both database queries off the main thread and returns at once; updateUI runs later, on
     * the UI thread, only if the fragment still has an activity.
     */
    public void performOfflineSearch () {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                // The term is wrapped in % wildcards so that a LIKE query matches it anywhere in
                // the text; for example, "rain" becomes "%rain%".
                String query = "%" +  searchTerm + "%";

                List<Song> songResponse = SongDatabase.getInstance(getActivity()).getSongDao().searchForSong(query);
                List<Playlist> playlistResponse = PlaylistDatabase.getInstance(getActivity()).getPlaylistDao().searchForPlaylist(query);

                // The results are stored in the ItemCreator singleton rather than returned, and
                // updateUI reads them through getSearchLibraryTracks and
                // getSearchLibraryPlaylists.
                ItemCreator.get(null, 0).setSearchLibrary(playlistResponse, songResponse);

                // A fragment detached while the query ran has no activity, so the UI update is
                // skipped.
                if (getActivity() != null) {

                    (( MainActivity ) getActivity()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUI();



                        }
                    });
                }

            }
        });

    }




    /**
     * Picks the result list for the current path and type, builds a new adapter with its click
     * listener, appends padding rows and attaches the adapter to the RecyclerView. If the type is
     * neither "track" nor "playlist", the earlier mSearchResults is used.
     */
    private void updateUI() {
        ItemCreator itemCreator = ItemCreator.get(getActivity(), 0);

        if (library != null && library.equals("library")) {
            if (type.equals("track")) {
                // The results are copied into a new list, so removing the first entry and adding
                // the blank rows below leaves ItemCreator's list as it was.
                mSearchResults = new ArrayList<>(itemCreator.getSearchLibraryTracks());

                if (mSearchResults != null && mSearchResults.size() > 0) {

                    // The first entry of the library results is dropped before display, so a list
                    // of four entries shows three rows.
                    mSearchResults.remove(0);

                }

                // Holds only the ONE_SONG_TYPE rows, in list order.
                mCurrentSongList = new ArrayList<>();
                if (mSearchResults != null && mSearchResults.size() > 0) {

                    for (Item item : mSearchResults) {
                        if (item.type == Item.ONE_SONG_TYPE) mCurrentSongList.add(item.getSong());

                    }
                }

            } else if (type.equals("playlist")) {
                mSearchResults = new ArrayList<>(itemCreator.getSearchLibraryPlaylists());

                if (mSearchResults != null && mSearchResults.size() > 0) {

                    mSearchResults.remove(0);

                }
            }
        } else {

            if (type.equals("track")) {
                // Unlike the library path, these lists are used as returned, with no copy and no
                // first entry removed.
                mSearchResults = itemCreator.getFullSearchSongs();
            } else if (type.equals("playlist")) {
                mSearchResults = itemCreator.getFullSearchPlaylist();
            }
        }


                // A new adapter and listener are created on every call, so each result update
                // replaces the previous adapter.
                mRecyclerAdapter = new RecyclerAdapter(new ClickListenerBigPlaylist() {
                    @Override
                    public void onSongClicked(int position, ImageView image) {
                        Log.i(LOG_TAG, "you pressed position " + position);

                        // Positions outside the current list are ignored.
                        if (mSearchResults != null && mSearchResults.size() > position && position >= 0) {


                            // Any failure here is printed and the click does nothing. This
                            // includes a drawable that is not a BitmapDrawable, which makes the
                            // cast throw ClassCastException. A picture not loaded yet gives no
                            // image.
                            try {
                                mCurrentSongListTitle = "Search Results: " + searchTerm;
                                mCurrentImage = image.getDrawable() != null ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
                                mCurrentSong = mSearchResults.get(position).getSong();
                                // The clicked row's getAdsValue is subtracted from its position.
                                // For example, row 5 with a value of 2 gives 3, which MainActivity
                                // receives as the current position in the song list.
                                mCurrentPosition = position - mSearchResults.get(position).getAdsValue();

                                mCurrentSongList = new ArrayList<>();

                                // The song list is rebuilt from every row, keeping only song rows;
                                // blank padding rows and any other row types are skipped.
                                for (int i = 0; i < mSearchResults.size(); i++) {
                                    Item item = mSearchResults.get(i);
                                    if (item.type == Item.ONE_SONG_TYPE) mCurrentSongList.add(item.getSong());
                                }

                                // With no song rows, nothing is sent to MainActivity and the popup
                                // is not shown.
                                if (mCurrentSongList != null && mCurrentSongList.size() > 0) {

                                    Log.i(LOG_TAG, "you played position " + mCurrentPosition);

                                    ((MainActivity) getActivity()).setCurrentSong(mCurrentSong);
                                    ((MainActivity) getActivity()).mCurrentSongListTitle = mCurrentSongListTitle;
                                    ((MainActivity) getActivity()).setCurrentSongList(mCurrentSongList);
                                    ((MainActivity) getActivity()).mCurrentPosition = mCurrentPosition;

                                    // MainActivity gets a new current image only when the row
                                    // shows a bitmap; otherwise its image is not updated by this
                                    // click.
                                    if (image != null) {
                                        if (((BitmapDrawable) image.getDrawable()) != null) {
                                            mCurrentImage = ((BitmapDrawable) image.getDrawable()).getBitmap();
                                            ((MainActivity) getActivity()).setCurrentImage(((BitmapDrawable) image.getDrawable()).getBitmap());
                                            System.out.println(" one image here ");
                                        } else {
                                            System.out.println(" no image drawable here ");

                                        }
                                    } else {
                                        System.out.println(" no image here ");
                                    }


                                    // These values are logged as a SONG_PLAYED event.
                                    Map<String, String> params = new HashMap<>();
                                    params.put("ID", String.valueOf(mCurrentSong.getID()));
                                    params.put("Source", "Playlists: " + mCurrentSongListTitle);
                                    params.put("Title", mCurrentSong.getTitle());
                                    EventHandler.logEvent(EventHandler.SONG_PLAYED, params, getActivity());

                                    ((MainActivity) getActivity()).showPopup(true);
                                }

                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onPlaylistClicked(int position) {


                        // With no network the click does nothing, so playlists open only while
                        // online.
                        if (!((MainActivity) getActivity()).checkIfNetworkAvailableAndShowError()) return;

                        // The adapter reports rows one lower when the subscription id is 1, which is
                        // undone here, so a click on the first row opens the item at index 0.
                        Playlist playlist = mSearchResults.get(position + (SubscriptionInfo.getInstance().getIntId() == 1 ? 1 : 0)).getPlaylist();

                        // Replaces this fragment with PlaylistFragment; back navigation returns to
                        // these results.
                        openPlaylistFragment(playlist);

                    }

                    @Override
                    public void onPlayAllClicked() {
                        // Not used by this list.
                        return;
                    }

                    @Override
                    public Playlist getPlaylist() {
                        return null;
                    }

                    @Override
                    public void onBackClicked() {
                        ((MainActivity) getActivity()).onBackPressed();
                    }

                    @Override
                    public void onDownloadAllClicked(int id) {

                    }

                    @Override
                    public void onDownloadClicked(int pos) {

                            // Only a toast is shown; nothing is downloaded on this path.
                            Toast.makeText(getActivity(), "Download Started!", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onDownloadClicked(int pos, final Button downloadButton) {

                        try {
                            // Unlike onPlaylistClicked, the position is used as given, with no
                            // offset.
                            final Song song = mSearchResults.get(pos).getSong();

                            if (getActivity() != null) {

                                String songURL = song.getLocalSongURL();

                                // Only songs without a local song URL are handled; for any other
                                // song the click does nothing.
                                if (songURL == null || songURL.isEmpty()) {

                                        DownloadSongHandler downloadSongHandler = new DownloadSongHandler() {
                                            @Override
                                            public void updateAfterSongDownload(final boolean download) {
                                                if (getActivity() != null) {

                                                    (( MainActivity ) getActivity()).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            // The favorite state is only logged; the button
                                                            // image depends on the download flag alone.
                                                            boolean favorite = ItemCreator.get(getActivity(), 0).isFavoriteSong(String.valueOf(song.getId()));

                                                            Log.w("---------", " is download " + download + " is favorite " + favorite);
                                                            if (!download) {
                                                                downloadButton.setBackgroundResource(R.drawable.download_off);
                                                            } else {

                                                                downloadButton.setBackgroundResource(R.drawable.download_on);
                                                            }

                                                            ((MainActivity) getActivity()).hideProgressIndicatorSpinner();

                                                        }
                                                    });

                                                }
                                            }
                                        };

                                        // Works as a toggle: a song that is not yet downloaded is
                                        // downloaded, and a downloaded song is removed, unless it
                                        // belongs to a downloaded playlist.
                                        if (!ItemCreator.get(getActivity(), 0).songIsDownloaded(song.getId())) {
                                            ((MainActivity) getActivity()).downloadSong(song, downloadSongHandler);
                                        } else {
                                            // delete song if it's not part of a playlist
                                            Playlist playlist = song.songHasParentPlaylist();

                                            boolean needToShowAlert = false;

                                            // An alert is needed only when the song has a parent
                                            // playlist and that playlist is downloaded.
                                            needToShowAlert = (playlist != null) && ItemCreator.get(getActivity(), 0).playlistIsDownloaded(playlist.getID());


                                            // The spinner is hidden here because no download
                                            // handler runs on this branch.
                                            if (needToShowAlert) {
                                                ((MainActivity)getActivity()).showAlert("Delete Error", "This track is part of a playlist. \n\n You must delete \"" + playlist.getTitle() + "\" to delete this track.");
                                                ((MainActivity)getActivity()).hideProgressIndicatorSpinner();

                                            } else {
                                                ((MainActivity) getActivity()).removeSong(song, downloadSongHandler);

                                            }
                                        }


                                }
                        }

                        } catch (Exception e) {
                            // Any exception, including one from a position outside the list, is
                            // printed and the click has no effect.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onTopMoreClicked() {
                        return;
                    }

                    @Override
                    public void onMoreClicked(int pos, final Button downloadButton) {

                        if (getActivity() != null) {
                            Song song = mSearchResults.get(pos).getSong();

                            ItemCreator.get(getActivity(), 0).isFavoriteSong(String.valueOf(song.getId()));

                                // Passed to the more menu so that a download or removal started
                                // from it can set the row's download button and hide the spinner.
                                DownloadSongHandler downloadSongHandler = new DownloadSongHandler() {
                                    @Override
                                    public void updateAfterSongDownload(final boolean download) {

                                        if (!download) {
                                            downloadButton.setBackgroundResource(R.drawable.download_off);
                                        } else {

                                            downloadButton.setBackgroundResource(R.drawable.download_on);
                                        }

                                        if (getActivity() != null) {

                                            ((MainActivity) getActivity()).hideProgressIndicatorSpinner();
                                        }
                                        }
                                };
                                if (getActivity() != null) {
                                    ((MainActivity) getActivity()).showMoreMenu(null, song, "searchFull", downloadSongHandler, null);
                                }

                        }
                    }

                    @Override
                    public void onFollowClicked(TextView followersText, String username, int countFollowers) {
                        return;
                    }

                    @Override
                    public void onOther(int buttonID) {
                        return;
                    }

                    @Override
                    public void onPositionClicked(int position, ImageView image) {

                    }

                    @Override
                    public void onPositionClicked(int pos) {

                    }

                });

                // One blank Item instance is added three times, so all three padding rows share
                // the same object.
                Item item = new Item();
                item.setType(Item.BLANK_TYPE);
                mSearchResults.add(item);
                mSearchResults.add(item);
                mSearchResults.add(item); // used to give some extra padding to the bottom of the list

                if (mSearchResults != null) {
                    mRecyclerAdapter.mContext = getActivity();
                    mRecyclerAdapter.setData(mSearchResults);

            }


                // Attaching the new adapter discards the previous one and its rows.
                mRecyclerView.setAdapter(mRecyclerAdapter);


    }

    /**
     * Hides the soft keyboard of the window that the given view belongs to; the context must
     * provide the input method service.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = ( InputMethodManager ) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }





    /**
     * Sends the chosen playlist to PlaylistFragment, which is told to load it and not to show the
     * bar on close. The fragment then takes the place of this one in frame_layout, and the
     * transaction is added to the back stack under this fragment's name.
     */
    public void openPlaylistFragment(Playlist selectedPlaylist) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("playlist", selectedPlaylist);
        bundle.putBoolean("showBarOnClose", false);
        bundle.putBoolean("needToLoadPlaylist", true);

        Fragment newFragment = new PlaylistFragment();
        newFragment.setArguments(bundle);
        fm = getFragmentManager();

        fm.beginTransaction()
                .replace(R.id.frame_layout, newFragment)
                .addToBackStack("SearchListFullFragment")
                .commit();
    }







}
