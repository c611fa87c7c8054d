/*
 * Runs the search screen: a text field, a two-segment control (network results or library
 * results), an optional ad banner and a RecyclerView whose rows are rebuilt whole by one of the
 * updateUI methods. Pressing Enter online asks MainActivity for results, which come back through
 * SearchNetworkListener and are rendered from ItemCreator. Offline, the song and playlist
 * databases are queried on a background thread, the results are handed to ItemCreator, and the
 * library view is drawn on the UI thread. Past terms live in default SharedPreferences under
 * oldSearchTerms_size and keys oldSearchTerms_0 to n-1, oldest first, and are shown newest first
 * under a header row. mUpdateOnTouch makes the segment buttons re-render only while a results or
 * offline view is on screen.
 */
package com.nortalio.player;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Must be hosted by MainActivity, since nearly every method casts getActivity() to it. The row
 * lists and section counts below are shared between the updateUI methods and the click callbacks
 * those methods install, so a callback indexes whatever list the latest render left in place.
 */
public class SearchListFragment extends Fragment {

    private final String LOG_TAG = SearchListFragment.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private RecyclerAdapter mRecyclerAdapter;
    private EditText mSearchField;
    private Button mClearButton;
    /**
     * Set from the field's text on Enter, when a search completes and when an offline search runs,
     * then used for the no-results and offline row titles and the playback list title; it is null
     * until the first of these.
     */
    String currentSearchTerm;

    /**
     * Section rows for the two result views, read from ItemCreator on each render; the download
     * callbacks index the track lists directly.
     */
    private List<Item> mSearchNjoTracks;
    private List<Item> mSearchNjoPlaylists;
    private List<Item> mSearchLibraryTracks;
    private List<Item> mSearchLibraryPlaylists;

    /**
     * In the network view, mSearchNjoTracksCount is the number of rows before the playlist
     * section, so it is the boundary the see-more and playlist taps use. In the library view the
     * two counts are the loop counts of each section, at most 5.
     */
    private int mSearchNjoPlaylistsCount;
    private int mSearchNjoTracksCount;
    private int mSearchLibraryPlaylistsCount;
    private int mSearchLibraryTracksCount;

    /**
     * Row list for the history, no-results and offline views; in each of them index 0 is a header
     * or single status row, and any terms follow it.
     */
    private List<Item> mSearchOldTerms;
    /**
     * Kept as a field so onResume can detach the watcher it added on the previous resume.
     */
    private TextWatcher mSearchTextWatcher;

    private FragmentManager fm;

    private PublisherAdView adView;
    private boolean appIsOnline;
    /**
     * False while the history or no-results view is shown, true after the offline view or either
     * results view is drawn; segment taps are ignored while it is false.
     */
    private boolean mUpdateOnTouch = false;

    /**
     * Playback selection built on a song tap and copied into MainActivity before the player popup
     * is shown.
     */
    int mCurrentPosition;
    Song mCurrentSong;
    Bitmap mCurrentImage;
    String mCurrentSongListTitle;
    List<Song> mCurrentSongList;

    View view;
    SegmentedGroup mSegmentedControl;
    RadioButton buttonOne;
    RadioButton buttonTwo;
    /**
     * Rows of the results views. The network view clears and refills this same list, while the
     * library view replaces it with a new list, so it must already exist before the first network
     * render.
     */
    List<Item> mItems;

    /**
     * Created on each resume and registered with MainActivity, which calls it when an online
     * search finishes.
     */
    public SearchNetworkListener mSearchNetworkListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView because updateUISearchMyNortaLio calls clear()
        // on it and expects a non-null list.
        mItems = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_list, container, false);

        mSearchField = view.findViewById(R.id.search_input_title);
        mClearButton = view.findViewById(R.id.clearButton);
        // Emptying the field fires the text watcher added in onResume, which then shows the
        // history or the offline view.
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchField.setText("");
            }
        });

        mSegmentedControl = view.findViewById(R.id.segmented2);
        mSegmentedControl.setTintColor(Color.rgb(254, 64, 0));
        mSegmentedControl.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.backgroung_rounded_gray));



        // Connectivity is sampled once here; the segment buttons keep using this snapshot, while
        // Enter, the text watcher and the search callback check the network again at the time they
        // run.
        appIsOnline = ((MainActivity) getActivity()).isNetworkAvailable();

        adView = view.findViewById(R.id.publisherAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

        // The banner is loaded only when getBanner_ad_int() is 1 and the device is online; in
        // every other case it is hidden and the built request is not used.
        if (SubscriptionInfo.getInstance().getBanner_ad_int() != 1) {
            adView.setVisibility(View.GONE);
        } else {
            if (appIsOnline) {
                adView.setVisibility(View.VISIBLE);
                adView.loadAd(adRequest);
            } else {
                adView.setVisibility(View.GONE);
            }
        }

        // Network segment: re-renders the cached network results when online, or the offline row
        // otherwise, but only once a results or offline view has set mUpdateOnTouch.
        buttonOne = view.findViewById(R.id.button21);
        buttonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUpdateOnTouch) {
                    if (appIsOnline) {
                        updateUISearchMyNortaLio();
                    } else {
                        updateUIOffline();
                    }
                }
            }
        });

        // Library segment: online it redraws the library results already held by ItemCreator;
        // offline it runs a new database search for the field's text.
        buttonTwo = view.findViewById(R.id.button22);
        buttonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUpdateOnTouch) {

                    if (appIsOnline) {
                        updateUISearchLibrary();
                    } else {
                        performOfflineSearch();
                    }
                }
            }
        });

        mRecyclerView = view.findViewById(R.id.search_recycler_view);

        showActionBar(R.string.title_search);

        // Initial content before any search; onResume runs afterwards and can replace it with
        // results when the field still holds text.
        if (appIsOnline) {
            updateUIOldSearches();
        } else {
            updateUIOffline();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.w("8888", " current search field  " + ((MainActivity) getActivity()).currentSearchField);

        showActionBar(R.string.title_search);

        ((MainActivity) getActivity()).mBottomNavigationView.setVisibility(View.VISIBLE);

        // update screen view (for google analytics)
        Log.i("tracker", "Setting screen name: " + " Search List");
        ((MainActivity) getActivity()).mTracker.setScreenName("Image~" + " Search List");
        ((MainActivity) getActivity()).mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // One watcher at a time: the one of an earlier resume goes first.
        mSearchField.removeTextChangedListener(mSearchTextWatcher);
        // Only the change to empty text is acted on; typing a term does nothing until Enter is
        // pressed or a history row is tapped.
        mSearchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.toString().isEmpty()) {
                    if (((MainActivity) getActivity()).isNetworkAvailable()) {
                        updateUIOldSearches();
                    } else {
                        updateUIOffline();
                    }
                }

            }

        };
        mSearchField.addTextChangedListener(mSearchTextWatcher);

        // setOnKeyListener holds a single listener, so installing it again on each resume replaces
        // the old one. Returning true consumes the Enter key-down; returning false lets every
        // other key reach the field.
        mSearchField.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on Enter key press
                    currentSearchTerm = mSearchField.getText().toString();
                    // Online, the activity runs the search and reports back through
                    // mSearchNetworkListener. Offline, the library segment is selected and
                    // the local databases are queried.
                    if (((MainActivity) getActivity()).isNetworkAvailable()) {
                        ((MainActivity) getActivity()).getOnlineSearchResults(mSearchField.getText().toString());

                        // The fragment's root view supplies the window token used to close the
                        // soft keyboard.
                        hideKeyboardFrom(getActivity(), view);
                    } else {
                        performOfflineSearchOnButton();
                        hideKeyboardFrom(getActivity(), view);
                    }

                    return true;
                }
                return false;
            }
        });

        // Both callbacks save the field's current text as a new history entry. The completed
        // callback then draws whichever segment is checked; if neither is checked nothing is saved
        // or drawn. The null check covers a callback that arrives after the fragment has detached.
        mSearchNetworkListener = new SearchNetworkListener() {
            @Override
            public void onOnlineSearchCompleted() {

                if (getActivity() != null) {
                    boolean isConnected = ((MainActivity) getActivity()).isNetworkAvailable();
                    if (mSegmentedControl.getCheckedRadioButtonId() == R.id.button21) {
                        currentSearchTerm = mSearchField.getText().toString();
                        addSearchResultToSharedPreferences(currentSearchTerm);

                        Log.w("333", "    updating ui mynotjustok");
                        // Connectivity is checked again here because it may have changed since the
                        // search was sent.
                        if (isConnected) {
                            updateUISearchMyNortaLio();
                        } else {
                            updateUIOffline();
                        }
                    } else if (mSegmentedControl.getCheckedRadioButtonId() == R.id.button22) {
                        currentSearchTerm = mSearchField.getText().toString();
                        addSearchResultToSharedPreferences(currentSearchTerm);

                        Log.w("333", "    updating ui search");
                        if (isConnected) {
                            updateUISearchLibrary();
                        } else {
                            performOfflineSearch();
                        }
                    }
                }
            }

            // Reached when the online search finds nothing; the term is still saved to history,
            // and the single no-results row replaces the list.
            @Override
            public void onOnlineSearchFullCompleted() {
                currentSearchTerm = mSearchField.getText().toString();
                addSearchResultToSharedPreferences(currentSearchTerm);

                updateUINoResults();
            }
        };

        ((MainActivity) getActivity()).setSearchNetworkListener(mSearchNetworkListener);

        // When coming back online with text still in the field, the checked segment is redrawn
        // from ItemCreator's cached results without a new request; with an empty field the history
        // is shown. Offline, the view built in onCreateView stays as it is.
        if (((MainActivity) getActivity()).isNetworkAvailable()) {
            if (!mSearchField.getText().toString().equals("")) {
                if (mSegmentedControl.getCheckedRadioButtonId() == R.id.button21) {
                    updateUISearchMyNortaLio();
                } else if (mSegmentedControl.getCheckedRadioButtonId() == R.id.button22) {
                    updateUISearchLibrary();
                }
            } else {
                updateUIOldSearches();
            }

        }
    }

    /**
     * Selects the library segment so the screen matches the offline results, then searches.
     */
    public void performOfflineSearchOnButton() {
        // performClick also runs buttonTwo's listener, which re-renders or searches only if
        // mUpdateOnTouch is already true.
        buttonTwo.performClick();
        performOfflineSearch();
    }

    /**
     * Runs the query on AsyncTask's background executor and posts the redraw back to the UI
     * thread, so it returns before any results exist.
     */
    public void performOfflineSearch() {

        // searching offline database
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                // The term is read when the task runs, not when it was scheduled, and the SEARCHED
                // event is logged with it before the databases are queried.
                currentSearchTerm = mSearchField.getText().toString();
                Map<String, String> params = new HashMap<>();
                params.put("Term", currentSearchTerm);
                EventHandler.logEvent(EventHandler.SEARCHED, params, getActivity());

                // The term is wrapped in % on both sides, so for "rock" both DAOs receive
                // "%rock%".
                String pattern = "%" + currentSearchTerm + "%";

                List<Song> searchSongs;
                List<Playlist> searchPlaylists;

                searchSongs = SongDatabase.getInstance(getActivity()).getSongDao().searchForSong(pattern);
                searchPlaylists = PlaylistDatabase.getInstance(getActivity()).getPlaylistDao().searchForPlaylist(pattern);

                // Hands both result lists to ItemCreator, where updateUISearchLibrary later reads
                // them through getSearchLibraryTracks and getSearchLibraryPlaylists.
                ItemCreator.get(null, 0).setSearchLibrary(searchPlaylists, searchSongs);

                // The redraw is skipped if the fragment has detached while the query ran.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUISearchLibrary();
                        }
                    });
                }
            }
        });
    }

    // add search results to shared preferences
    public void addSearchResultToSharedPreferences(String oldSearchTerm) {

        // Nothing is stored when the fragment is detached, because there is no context for the
        // preferences.
        if (getActivity() != null) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = sharedPref.edit();

            // The new term goes to the next key after the stored ones, whatever the screen shows:
            // with three stored terms it goes to oldSearchTerms_3 and the size is written as 4, so
            // after loading and reversing it shows first. Repeating a term stores it again as a
            // separate entry. Existing keys are not rewritten.
            int storedSize = sharedPref.getInt("oldSearchTerms_size", 0);
            editor.putInt("oldSearchTerms_size", storedSize + 1);
            editor.putString("oldSearchTerms_" + storedSize, oldSearchTerm);

            // commit writes synchronously; its boolean result is not checked.
            editor.commit();
        }

    }

    /**
     * Counts the SEARCH_TYPE rows of mSearchOldTerms, which must be non-null, plus the new term,
     * writes the term at that count minus one, and writes index as the stored size. With two term
     * rows and the header in mSearchOldTerms, the term goes to oldSearchTerms_2.
     */
    public void addSearchResultToSharedPreferences(String oldSearchTerm, int index) {
        List<String> oldSearchTerms = new ArrayList<>();

        // get current list of old search terms
        for (Item item : mSearchOldTerms) {
            if (item.getType() == Item.SEARCH_TYPE) {
                oldSearchTerms.add(item.getTitle());
            }
        }

        oldSearchTerms.add(oldSearchTerm);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPref.edit();

        // save to shared preferences
        editor.putInt("oldSearchTerms_size", index);
        editor.putString("oldSearchTerms_" + (oldSearchTerms.size() - 1), oldSearchTerm);
        editor.commit();
    }

    // add old search terms to shared preferences
    public void addSearchResultToSharedPreferences(List<Item> oldSearchTerms) {
        // Rewrites the stored list from the SEARCH_TYPE rows of the given list in their list
        // order, keys 0 to n-1, with size n. Keys at n or above from an earlier, longer list stay
        // in storage but are not read back, because reading stops at the stored size.
        List<String> searchTerms = new ArrayList<>();

        for (Item item : oldSearchTerms) {
            if (item.getType() == Item.SEARCH_TYPE) {
                searchTerms.add(item.getTitle());
            }
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPref.edit();

        // save to shared preferences

        editor.putInt("oldSearchTerms_size", searchTerms.size());
        for (int i = 0; i < searchTerms.size(); i++) {
            editor.putString("oldSearchTerms_" + i, searchTerms.get(i));
        }
        editor.commit();
    }

    // get old search results from shared preferences
    public List<Item> getSearchResultsFromSharedPreferences() {

        // Rebuilds mSearchOldTerms as a header row followed by the stored terms, newest first,
        // skipping any index whose key is missing. Stored keys 0 "a", 1 "b", 2 "c" give [header,
        // "c", "b", "a"]. With no stored size the list holds only the header, and the reversal
        // works on an empty sublist. Reversing the subList view reorders the backing list in place
        // and leaves the header at index 0.
        mSearchOldTerms = new ArrayList<>();

        // header
        Item item = new Item();
        // The header row carries the "Recently Searched" title and a "Clear All" destination; the
        // adapter reports a tap on it through onOther, which clears the history.
        item.setType(Item.SEE_ALL_TYPE);
        item.setTitle("Recently Searched");
        item.setDestination("Clear All");
        mSearchOldTerms.add(item);


        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int size = sharedPref.getInt("oldSearchTerms_size", 0);

        for (int i = 0; i < size; i++) {

            item = new Item();

            String title = sharedPref.getString("oldSearchTerms_" + i, null);

            if (title != null) {
                item.setType(Item.SEARCH_TYPE);
                item.setTitle(title);
                mSearchOldTerms.add(item);
            }
        }

        // reverse order, behind the header
        Collections.reverse(mSearchOldTerms.subList(1, mSearchOldTerms.size()));

        return mSearchOldTerms;
    }

    /**
     * Removes every indexed key and commits, then writes the size and the remaining terms with a
     * second commit on the same editor.
     */
    public void deleteOneOldSearchResultFromSharedPreferences() {

        // you need to get all elements, delete all elements and then add each elements one by one again

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPref.edit();

        int size = sharedPref.getInt("oldSearchTerms_size", 0);

        for (int i = 0; i < size; i++) {

            editor.remove("oldSearchTerms_" + i);
        }
        editor.commit();

        // The stored list is rebuilt from the terms after mSearchOldTerms' header with contiguous
        // keys 0 to n-1, oldest first as they are stored (mSearchOldTerms holds them newest
        // first), so the caller must remove the entry from mSearchOldTerms first.
        editor.putInt("oldSearchTerms_size", mSearchOldTerms.size() - 1);

        // Index size-1-i runs from the last row down to 1, so the header at index 0 is never
        // written. With [header, "c", "a"] the size becomes 2, key 0 gets "a" and key 1 gets "c".
        for (int i = 0; i < mSearchOldTerms.size() - 1; i++)
            editor.putString("oldSearchTerms_" + i, mSearchOldTerms.get(mSearchOldTerms.size() - 1 - i).getTitle());
        editor.commit();


    }

    /**
     * Removes every indexed key and the size key, so a later read finds a size of 0 and returns
     * only the header.
     */
    public void deleteEveryOldSearchResultFromSharedPreferences() {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPref.edit();

        int size = sharedPref.getInt("oldSearchTerms_size", 0);

        for (int i = 0; i < size; i++) {
            editor.remove("oldSearchTerms_" + i);
        }
        editor.remove("oldSearchTerms_size");

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the history rebuild that follows in onOther already reads an empty list.
        editor.apply();
    }


    // updating UI
    private void showActionBar(int res) {

        // When the activity has no support action bar, a new Toolbar is installed before the
        // custom view is applied to it.
        if (((MainActivity) getActivity()).getSupportActionBar() != null) {
            ((MainActivity) getActivity()).getSupportActionBar().show();
        } else {
            ((MainActivity) getActivity()).setSupportActionBar(new Toolbar(getActivity()));
        }

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent gives a detached view, whose root layout parameters are not
        // applied.
        View customView = inflater.inflate(R.layout.custom_action_bar, null);

        Button backButton = customView.findViewById(R.id.custom_button);
        backButton.setVisibility(View.GONE);

        TextView titleTextView = customView.findViewById(R.id.custom_text);
        titleTextView.setText(res);

        // Home, up and the default title are turned off so the custom view with its hidden back
        // button and given title is all the bar shows.
        ActionBar supportActionBar = ((MainActivity) getActivity()).getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(false);
        supportActionBar.setDisplayShowHomeEnabled(false);
        supportActionBar.setDisplayShowCustomEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(false);
        supportActionBar.setCustomView(customView);
        supportActionBar.show();

    }


    /**
     * Shows the history. The adapter's callbacks index mSearchOldTerms directly, so position 0 is
     * the header and terms start at 1: a term tap runs an online search for it, a position tap
     * deletes that term, and onOther clears all.
     */
    private void updateUIOldSearches() {

        // Segment taps are ignored while history is on screen.
        mUpdateOnTouch = false;
        ItemCreator.get(getActivity(), 1);
        mSearchOldTerms = getSearchResultsFromSharedPreferences();

        mRecyclerAdapter = new RecyclerAdapter(new ClickListenerBigPlaylist() {
            @Override
            public Playlist getPlaylist() {
                return null;
            }

            @Override
            public void onBackClicked() {

            }

            @Override
            public void onPlaylistClicked(int position) {

                try {
                    // Each exception here is caught and printed, so an out-of-range position does
                    // nothing visible.
                    String title = mSearchOldTerms.get(position).getTitle();

                    // Setting non-empty text leaves the watcher's empty-text branch idle, so only
                    // the search below runs; its completion callback saves the term again as a new
                    // entry.
                    mSearchField.setText(title, TextView.BufferType.EDITABLE);

                    if (!mSearchField.getText().toString().equals("")) {
                        ((MainActivity) getActivity()).getOnlineSearchResults(mSearchField.getText().toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPositionClicked(int position) {

                // remove the clicked term and save the remaining ones
                try {
                    // Builds a new list without the tapped row and installs it before
                    // deleteOneOldSearchResultFromSharedPreferences, which reads mSearchOldTerms
                    // to rewrite storage.
                    if (mSearchOldTerms != null && mSearchOldTerms.size() > 0) {
                        List<Item> remainingTerms = new ArrayList<>();
                        for (int i = 0; i < mSearchOldTerms.size(); i++) {
                            if (i != position) {
                                remainingTerms.add(mSearchOldTerms.get(i));
                            }
                        }

                        mSearchOldTerms = remainingTerms;
                        deleteOneOldSearchResultFromSharedPreferences();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPositionClicked(int position, ImageView imageView) {

            }

            @Override
            public void onDownloadAllClicked(int position) {

            }

            @Override
            public void onPlayAllClicked() {

            }

            @Override
            public void onDownloadClicked(int position) {

            }

            @Override
            public void onDownloadClicked(int position, Button button) {

            }

            @Override
            public void onFollowClicked(TextView followersText, String username, int countFollowers) {

            }

            @Override
            public void onTopMoreClicked() {

            }

            @Override
            public void onMoreClicked(int position, Button button) {

            }

            @Override
            public void onSongClicked(int position, ImageView imageView) {

            }

            @Override
            public void onOther(int position) {
                // Reached from the header's "Clear All"; storage is cleared, then the whole view
                // is rebuilt from the now empty preferences, leaving only the header.
                Log.w("888", " on on other");

                deleteEveryOldSearchResultFromSharedPreferences();
                mSearchOldTerms.clear();
                mRecyclerAdapter.notifyDataSetChanged();
                updateUIOldSearches();
            }
        });

        // The adapter gets the activity as its context before the rows are set.
        mRecyclerAdapter.mContext = getActivity();
        mRecyclerAdapter.setData(mSearchOldTerms);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    /**
     * Shows one SEARCH_NO_RESULTS_TYPE row whose callbacks do nothing. For the term abc the title
     * is "abc" wrapped in double quotes with a full stop after it, and the destination is the bare
     * term.
     */
    private void updateUINoResults() {

        mUpdateOnTouch = false;
        ItemCreator.get(getActivity(), 1);
        mSearchOldTerms = new ArrayList<>();

        // header
        Item item = new Item();
        item.setType(Item.SEARCH_NO_RESULTS_TYPE);
        item.setTitle("\"" + currentSearchTerm + "\".");
        item.setDestination(currentSearchTerm);
        mSearchOldTerms.add(item);

        mRecyclerAdapter = new RecyclerAdapter(new ClickListener() {
            @Override
            public void onPlaylistClicked(int position) {

            }

            @Override
            public void onSongClicked(int position, ImageView imageView) {

            }

            @Override
            public void onOther(int position) {

            }
        });

        mRecyclerAdapter.setData(mSearchOldTerms);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    private void updateUIOffline() {

        // Enables segment taps so the library button can start a local search from this screen.
        mUpdateOnTouch = true;
        mSearchOldTerms = new ArrayList<>();

        // header
        Item item = new Item();
        item.setType(Item.SEARCH_OFFLINE_TYPE);
        // Before any search currentSearchTerm is null, so the row is built with a null title and
        // destination.
        item.setTitle(currentSearchTerm);
        item.setDestination(currentSearchTerm);
        mSearchOldTerms.add(item);

        mRecyclerAdapter = new RecyclerAdapter(new ClickListener() {
            @Override
            public void onPlaylistClicked(int position) {

            }

            @Override
            public void onSongClicked(int position, ImageView imageView) {

            }

            @Override
            public void onOther(int position) {
                // Tapping the offline row switches to the library segment and searches the local
                // databases for the field's text.
                performOfflineSearchOnButton();
            }
        });

        mRecyclerAdapter.setData(mSearchOldTerms);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }


    /**
     * Draws the network results from ItemCreator: tracks, then playlists, then three blank rows.
     * Any exception while building is caught and printed, which leaves the previous adapter in
     * place.
     */
    private void updateUISearchMyNortaLio() {

        try {

            // Also records in MainActivity which segment was last drawn, 1 here and 2 for the
            // library view.
            mUpdateOnTouch = true;
            ((MainActivity) getActivity()).currentSearchField = 1;
            ItemCreator itemCreator = ItemCreator.get(getActivity(), 0); //network search - flag 0
            mSearchNjoTracks = itemCreator.getSearchNjoTracks();
            mSearchNjoPlaylists = itemCreator.getSearchNjoPlaylists();

            mItems.clear();

            // A section list with one item or none is left out. With 4 track items and 1 playlist
            // item, mItems gets only the 4 tracks and the track count is 4.
            if (mSearchNjoTracks.size() > 1) {
                mItems.addAll(mSearchNjoTracks);
            }

            // Taken after the tracks are added, so it is 0 when the track section is left out and
            // playlists start at row 0.
            mSearchNjoTracksCount = mItems.size();

            if (mSearchNjoPlaylists.size() > 1) {
                mItems.addAll(mSearchNjoPlaylists);
            }

            // Taken after both sections, so it is the row where the trailing blank rows begin.
            mSearchNjoPlaylistsCount = mItems.size();

            mRecyclerAdapter = new RecyclerAdapter(new ClickListenerBigPlaylist() {
                @Override
                public Playlist getPlaylist() {
                    return null;
                }

                @Override
                public void onBackClicked() {

                }

                @Override
                public void onPlaylistClicked(int position) {

                    Log.i(LOG_TAG, "play list 1 position: " + position);

                    try {

                        // Maps the adapter position into the playlist list. With a track count of
                        // 4 and position 5, i is 2; an index outside the list throws and is caught
                        // below.
                        int i = position -  mSearchNjoTracksCount + 1;

                        Playlist currentPlaylist = mSearchNjoPlaylists.get(i).getPlaylist();
                        openPlaylistFragment(currentPlaylist);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onPositionClicked(int position) {

                }

                @Override
                public void onPositionClicked(int position, ImageView imageView) {

                }

                @Override
                public void onDownloadAllClicked(int position) {

                }

                @Override
                public void onPlayAllClicked() {

                }

                @Override
                public void onDownloadClicked(int position) {

                }

                @Override
                public void onDownloadClicked(int position, Button downloadButton) {

                    try {

                        // Acts only when subscription info and its id exist. A non-numeric id or
                        // ad frequency throws NumberFormatException, which the catch below
                        // swallows.
                        if (SubscriptionInfo.getInstance() != null && SubscriptionInfo.getInstance().getId() != null) {
                            int subscriptionID = Integer.valueOf(SubscriptionInfo.getInstance().getId());

                            int songIndex;
                            if (subscriptionID == 1) {
                                int adFrequency = Integer.valueOf(SubscriptionInfo.getInstance().getTable_ad_frequency());
                                // When the id is 1, the adapter position includes ad rows, which
                                // are subtracted with integer division. With an ad frequency of 4
                                // and position 13, (13-3)/5 is 2, so songIndex is 11; for position
                                // 1, (-2)/5 truncates to 0, so songIndex stays 1.
                                songIndex = position - ((position - 3) / (adFrequency + 1)); //remove count of advertisements
                            } else {
                                songIndex = position;
                            }

                            final Song song = mSearchNjoTracks.get(songIndex).getSong();
                            String songURL = song.getLocalSongURL();
                            // Only songs without a local URL go on to download or remove; for
                            // others the tap does nothing.
                            if (songURL == null || songURL.isEmpty()) {

                                // The callback may arrive off the UI thread, so it posts to it
                                // before changing the button background and hiding the spinner; it
                                // is skipped if the fragment has detached.
                                DownloadSongHandler downloadListener = new DownloadSongHandler() {
                                    @Override
                                    public void updateAfterSongDownload(final boolean downloaded) {

                                        if (getActivity() != null) {
                                            ((MainActivity) getActivity()).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ItemCreator.get(getActivity(), 0).isFavoriteSong(String.valueOf(song.getId()));

                                                    if (!downloaded) {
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


                                if (getActivity() != null) {
                                    // A song not yet downloaded is downloaded after the alert. A
                                    // downloaded one is removed, unless its parent playlist is
                                    // downloaded, in which case an error names the playlist and
                                    // the spinner is hidden.
                                    boolean songIsNotDownloaded = !ItemCreator.get(getActivity(), 0).songIsDownloaded(song.getId());
                                    if (songIsNotDownloaded) {
                                        ((MainActivity) getActivity()).showDownloadAlert();
                                        ((MainActivity) getActivity()).downloadSong(song, downloadListener);
                                    }
                                    else {
                                        //check if the parent playlist for this song is currently downloaded
                                        Playlist parent = song.songHasParentPlaylist();
                                        boolean playlistIsDownloaded = false;
                                        if (parent != null) {
                                            playlistIsDownloaded = ItemCreator.get(getActivity(), 0).playlistIsDownloaded(parent.getID());
                                        }
                                        if (playlistIsDownloaded) {
                                            ((MainActivity) getActivity()).showAlert("Delete Error",
                                                    "This track is part of a playlist. \n\n You must delete \""
                                                    + parent.getTitle() + "\" to delete this track.");
                                            ((MainActivity) getActivity()).hideProgressIndicatorSpinner();

                                        } else {
                                            ((MainActivity) getActivity()).removeSong(song, downloadListener);
                                        }


                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFollowClicked(TextView followersText, String username, int countFollowers) {

                }

                @Override
                public void onTopMoreClicked() {

                }

                @Override
                public void onMoreClicked(int position, Button downloadButton) {
                    // The more menu indexes mItems directly, without the ad offset used for
                    // downloads; its callback updates the button without posting to the UI thread.
                    final Song song = mItems.get(position).getSong();
                    ItemCreator.get(getActivity(), 0).isFavoriteSong(String.valueOf(song.getId()));

                    DownloadSongHandler downloadListener = new DownloadSongHandler() {
                        @Override
                        public void updateAfterSongDownload(final boolean downloaded) {
                            if (getActivity() != null) {
                                if (!downloaded) {
                                    downloadButton.setBackgroundResource(R.drawable.download_off);
                                } else {
                                    downloadButton.setBackgroundResource(R.drawable.download_on);
                                }
                                ((MainActivity) getActivity()).hideProgressIndicatorSpinner();
                            }
                        }
                    };

                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).showMoreMenu(
                                null,
                                song,
                                "search",
                                downloadListener,
                                null);
                    }
                }

                @Override
                public void onSongClicked(int position, ImageView imageView) {

                    if (position >= 0) {

                        try {

                            mCurrentPosition = position;
                            // The playback queue is every ONE_SONG_TYPE row in mItems, in row
                            // order, so it can include songs from any section.
                            List<Song> songList = new ArrayList<>();
                            for (Item item : mItems) {
                                if (item.type == Item.ONE_SONG_TYPE) {
                                    songList.add(item.getSong());
                                }
                            }

                            mCurrentSongList = songList;
                            mCurrentSongListTitle = "Search Results: " + currentSearchTerm;
                            // MainActivity is given position minus one, so a tap on row 3 stores
                            // 2. A row that is not a BitmapDrawable image throws
                            // ClassCastException, which is caught below and stops before playback
                            // starts.
                            mCurrentSong = mItems.get(position).getSong();
                            ((MainActivity) getActivity()).mCurrentPosition = position - 1;
                            ((MainActivity) getActivity()).setCurrentSong(mCurrentSong);
                            ((MainActivity) getActivity()).setCurrentSongList(mCurrentSongList);
                            Log.i(LOG_TAG, "Song size: " + mCurrentSongList.size());
                            ((MainActivity) getActivity()).mCurrentSongListTitle = mCurrentSongListTitle;

                            if (imageView != null) {
                                BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                                if (drawable != null) {
                                    mCurrentImage = drawable.getBitmap();
                                    ((MainActivity) getActivity()).setCurrentImage(mCurrentImage);
                                } else {
                                    System.out.println(" no image drawable here ");
                                }
                            } else {
                                System.out.println(" no image here ");
                            }

                            // Logs SONG_PLAYED with the song id, a source of "Playlists: Search
                            // Results: " plus the term, and the title, then opens the player
                            // popup.
                            Map<String, String> params = new HashMap<>();
                            params.put("ID", String.valueOf(mCurrentSong.getID()));
                            params.put("Source", "Playlists: " + mCurrentSongListTitle);
                            params.put("Title", mCurrentSong.getTitle());

                            EventHandler.logEvent(EventHandler.SONG_PLAYED, params, getActivity());
                            ((MainActivity) getActivity()).showPopup(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onOther(int position) {

                    // Positions below the track count belong to the track section's see-more row.
                    // Any other position opens playlists, but only after the network check passes;
                    // otherwise the method returns early.
                    if (position < mSearchNjoTracksCount) {
                        // You clikced see more for Tracks section
                        openSeeAllFragment(currentSearchTerm, "track");
                    } else {
                        // You clicks see more fot Playlist section
                        if (!((MainActivity) getActivity()).checkIfNetworkAvailableAndShowError()) {
                            return;
                        }

                        openSeeAllFragment(currentSearchTerm, "playlist");
                    }


                }
            });

            // hack to add layout type
            Item blankItem = new Item();
            // One Item instance is appended three times, so all trailing blank rows share one
            // object.
            blankItem.setType(Item.BLANK_TYPE);

            mItems.add(blankItem);
            mItems.add(blankItem);
            mItems.add(blankItem);

            mRecyclerAdapter.mContext = getActivity();
            mRecyclerAdapter.setData(mItems);
            mRecyclerView.setAdapter(mRecyclerAdapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Draws the library results held by ItemCreator: up to six rows per section, then either five
     * blank rows or a single no-results row. Exceptions while building are caught and printed.
     */
    private void updateUISearchLibrary() {

        try {

            mUpdateOnTouch = true;
            ((MainActivity) getActivity()).currentSearchField = 2;
            ItemCreator itemCreator = ItemCreator.get(getActivity(), 1);
            mSearchLibraryTracks = itemCreator.getSearchLibraryTracks();
            mSearchLibraryPlaylists = itemCreator.getSearchLibraryPlaylists();

            // A new list replaces mItems, so an adapter built earlier keeps the rows it was given.
            mItems = new ArrayList<>();

            // The item is added before the cap is checked, so at most six rows are added while the
            // count stops at 5. Eight items add rows 0 to 5 with count 5; three items add three
            // with count 3.
            mSearchLibraryTracksCount = 0;
            for (Item item : mSearchLibraryTracks) {
                Log.w("333", item.toString());

                if (item.getType() == Item.ONE_SONG_TYPE) {
                    Log.w("333", item.getSong().getTitle());
                }

                mItems.add(item);
                if (mSearchLibraryTracksCount == 5) {
                    break;
                }

                mSearchLibraryTracksCount++;
            }

            // A section whose list holds exactly one item has that row removed again but keeps a
            // count of 1, which still moves the onOther boundary.
            if (mSearchLibraryTracksCount == 1) {
                mItems.remove(mItems.size() - 1);
            }

            // Playlist rows follow the track rows and use the same cap, so they begin at the
            // current size of mItems.
            mSearchLibraryPlaylistsCount = 0;
            for (Item item : mSearchLibraryPlaylists) {
                Log.w("333", item.toString());

                if (item.getType() == Item.PLAYLIST_TYPE) {
                    Log.w("333", item.getPlaylist().getTitle());
                }

                mItems.add(item);
                if (mSearchLibraryPlaylistsCount == 5) {
                    break;
                }

                mSearchLibraryPlaylistsCount++;
            }

            if (mSearchLibraryPlaylistsCount == 1) {
                mItems.remove(mItems.size() - 1);
            }

            Log.w("~~~~~~~~~", "  SearchLibraryTracks  " + mSearchLibraryTracks.size() + "   SearchLibraryPlaylists  " + mSearchLibraryPlaylists.size());

            // When each list holds at most one item, every row is replaced by one no-results row
            // titled with the term; otherwise five shared blank rows are appended.
            if (mSearchLibraryTracks.size() <= 1 && mSearchLibraryPlaylists.size() <= 1) {
                mItems.clear();
                Log.w("~~~~~~~~~", "   mSearchLibraryTracks.size() == 0 && mSearchLibraryPlaylists.size() == 0");

                Item item = new Item();
                item.setType(Item.SEARCH_NO_RESULTS_TYPE);
                item.setTitle(currentSearchTerm);
                item.setDestination(currentSearchTerm);
                mItems.add(item);

            } else {
                // placeholders
                Item placeholder = new Item();
                placeholder.setType(Item.BLANK_TYPE);

                mItems.add(placeholder);
                mItems.add(placeholder);
                mItems.add(placeholder);
                mItems.add(placeholder);
                mItems.add(placeholder);

            }

            mRecyclerAdapter = new RecyclerAdapter(new ClickListenerBigPlaylist() {
                @Override
                public Playlist getPlaylist() {
                    return null;
                }

                @Override
                public void onBackClicked() {

                }

                @Override
                public void onPlaylistClicked(int position) {

                    Log.i(LOG_TAG, "play list position: " + position);

                    try {
                        // Library playlists open only when the network check passes; otherwise the
                        // method returns without opening anything.
                        if (!((MainActivity) getActivity()).checkIfNetworkAvailableAndShowError()) {
                            return;
                        }

                        // The adapter reports rows one lower when the subscription id is 1; i is the
                        // tapped row of the library results shown.
                        int i = position + (SubscriptionInfo.getInstance().getIntId() == 1 ? 1 : 0);

                        // The bounds and null-playlist checks make a tap on a track row, blank row
                        // or stale position do nothing.
                        if (mItems != null && mItems.size() > i && mItems.get(i).getPlaylist() != null) {
                            Playlist currentPlaylist = mItems.get(i).getPlaylist();
                            openPlaylistFragment(currentPlaylist);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onPositionClicked(int position) {

                }

                @Override
                public void onPositionClicked(int position, ImageView imageView) {

                }

                @Override
                public void onDownloadAllClicked(int position) {

                }

                @Override
                public void onPlayAllClicked() {

                }

                @Override
                public void onDownloadClicked(int position) {

                }

                @Override
                public void onDownloadClicked(int position, Button downloadButton) {


                    // A null subscription id means no ad offset. The index goes into
                    // mSearchLibraryTracks rather than mItems, using the same ad arithmetic as the
                    // network view.
                    String id = SubscriptionInfo.getInstance().getId();
                    int songIndex;

                    if (id != null) {
                        if (Integer.valueOf(SubscriptionInfo.getInstance().getId()) == 1) {
                            int adFrequency = Integer.valueOf(SubscriptionInfo.getInstance().getTable_ad_frequency());
                            songIndex = position - ((position - 3) / (adFrequency + 1)); //remove count of advertisements
                        } else {
                            songIndex = position;
                        }
                    } else {
                        songIndex = position;
                    }


                    final Song song = mSearchLibraryTracks.get(songIndex).getSong();
                    String songURL = song.getLocalSongURL();
                    if (songURL == null || songURL.isEmpty()) {

                        DownloadSongHandler downloadListener = new DownloadSongHandler() {
                            @Override
                            public void updateAfterSongDownload(final boolean downloaded) {

                                if (getActivity() != null) {
                                    ((MainActivity) getActivity()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ItemCreator.get(getActivity(), 0).isFavoriteSong(String.valueOf(song.getId()));

                                            if (!downloaded) {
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


                        // Same download or remove choice as the network view, but a download
                        // starts without showing the download alert first.
                        boolean songIsNotDownloaded = !ItemCreator.get(getActivity(), 0).songIsDownloaded(song.getId());
                        if (songIsNotDownloaded) {
                            ((MainActivity) getActivity()).downloadSong(song, downloadListener);
                        }
                        else {
                            //check if the parent playlist for this song is currently downloaded
                            Playlist parent = song.songHasParentPlaylist();
                            boolean playlistIsDownloaded = false;
                            if (parent != null) {
                                playlistIsDownloaded = ItemCreator.get(getActivity(), 0).playlistIsDownloaded(parent.getID());
                            }
                            if (playlistIsDownloaded) {
                                ((MainActivity) getActivity()).showAlert("Delete Error", "This track is part of a playlist. \n\n" +
                                        " You must delete \"" + parent.getTitle() + "\" to delete this track.");
                                ((MainActivity) getActivity()).hideProgressIndicatorSpinner();

                            } else {
                                ((MainActivity) getActivity()).removeSong(song, downloadListener);
                            }


                        }
                    }
                }

                @Override
                public void onFollowClicked(TextView followersText, String username, int countFollowers) {

                }

                @Override
                public void onTopMoreClicked() {

                }

                @Override
                public void onMoreClicked(int position, Button downloadButton) {
                    // Like the network view, the more menu indexes mItems by raw position and
                    // updates the button directly.
                    final Song song = mItems.get(position).getSong();
                    ItemCreator.get(getActivity(), 0).isFavoriteSong(String.valueOf(song.getId()));

                    DownloadSongHandler downloadListener = new DownloadSongHandler() {
                        @Override
                        public void updateAfterSongDownload(boolean downloaded) {
                            if (getActivity() != null) {
                                if (!downloaded) {
                                    downloadButton.setBackgroundResource(R.drawable.download_off);
                                } else {
                                    downloadButton.setBackgroundResource(R.drawable.download_on);
                                }
                                ((MainActivity) getActivity()).hideProgressIndicatorSpinner();
                            }
                        }
                    };


                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).showMoreMenu(
                                null,
                                song,
                                "search",
                                downloadListener,
                                null);
                    }
                }

                @Override
                public void onSongClicked(int position, ImageView imageView) {

                    Log.i(LOG_TAG, "song list position: " + position);
                    if (position >= 0) {
                        try {

                            mCurrentPosition = position;
                            List<Song> songList = new ArrayList<>();
                            // The queue is built from ONE_SONG_TYPE rows of the current mItems, so
                            // playlist and placeholder rows are skipped, while the current song
                            // still comes from the tapped row itself.
                            for (Item item : mItems) {
                                if (item.type == Item.ONE_SONG_TYPE) {
                                    songList.add(item.getSong());
                                }
                            }

                            mCurrentSongList = songList;
                            mCurrentSongListTitle = "Search Results: " + currentSearchTerm;
                            mCurrentSong = mItems.get(position).getSong();
                            ((MainActivity) getActivity()).mCurrentPosition = position - 1;
                            ((MainActivity) getActivity()).setCurrentSong(mCurrentSong);
                            ((MainActivity) getActivity()).setCurrentSongList(mCurrentSongList);
                            ((MainActivity) getActivity()).mCurrentSongListTitle = mCurrentSongListTitle;

                            if (imageView != null) {
                                BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                                if (drawable != null) {
                                    mCurrentImage = drawable.getBitmap();
                                    ((MainActivity) getActivity()).setCurrentImage(mCurrentImage);
                                    System.out.println(" one song title " + mCurrentSong.getTitle());

                                    System.out.println(" one image here ");
                                } else {
                                    System.out.println(" no image drawable here ");
                                }
                            } else {
                                System.out.println(" no image here ");
                            }

                            Map<String, String> params = new HashMap<>();
                            params.put("ID", String.valueOf(mCurrentSong.getID()));
                            params.put("Source", "Playlists: " + mCurrentSongListTitle);
                            params.put("Title", mCurrentSong.getTitle());

                            EventHandler.logEvent(EventHandler.SONG_PLAYED, params, getActivity());
                            ((MainActivity) getActivity()).showPopup(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onOther(int position) {

                    // mSearchLibraryTracksCount is a loop count of at most 5, not a row boundary,
                    // so with six track rows a see-more row at position 5 falls into the playlist
                    // branch.
                    if (position < mSearchLibraryTracksCount) {
                        // You clicked see more for Tracks section
                        openSeeAllFragment(currentSearchTerm, "track");
                    } else {
                        // You clicked see more fot Playlist section
                        if (!((MainActivity) getActivity()).checkIfNetworkAvailableAndShowError()) {
                            return;
                        }

                        openSeeAllFragment(currentSearchTerm, "playlist");
                    }

                }
            });

            mRecyclerAdapter.mContext = getActivity();
            mRecyclerAdapter.setData(mItems);
            mRecyclerView.setAdapter(mRecyclerAdapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the playlist screen in place of this one, keeping this fragment on the back stack so
     * back returns here and onCreateView and onResume run again.
     */
    public void openPlaylistFragment(Playlist currentPlaylist) {

        Fragment fragment;

        Bundle bundle = new Bundle();
        bundle.putParcelable("playlist", currentPlaylist);
        bundle.putBoolean("showBarOnClose", true);

        // Online, the playlist is loaded fresh; offline, only its downloaded songs are requested.
        if (((MainActivity) getActivity()).isNetworkAvailable()) {
            bundle.putBoolean("needToLoadPlaylist", true);
            bundle.putBoolean("getDownloadedSongs", false);
        } else {
            bundle.putBoolean("needToLoadPlaylist", false);
            bundle.putBoolean("getDownloadedSongs", true);
        }

        fragment = new PlaylistFragment();
        fragment.setArguments(bundle);
        fm = getFragmentManager();
        fm.beginTransaction().replace(R.id.frame_layout, fragment).addToBackStack("SearchListFragment").commit();
    }


    /**
     * Opens the full result list for one section type, "track" or "playlist", on the back stack.
     */
    public void openSeeAllFragment(String searchTerm, String see) {

        System.out.println("open see all called");

        Bundle bundle = new Bundle();
        // The searchTerm key is filled from the field's current text.
        bundle.putSerializable("searchTerm", mSearchField.getText().toString());
        bundle.putSerializable("type", see);

        // The "library" key is added only when the library segment is checked, telling the next
        // screen which source to list.
        if (mSegmentedControl.getCheckedRadioButtonId() == R.id.button22) {
            bundle.putSerializable("library", "library");
        }

        Fragment fragment;

        fragment = new SearchListFullFragment();
        fragment.setArguments(bundle);
        fm = getFragmentManager();
        fm.beginTransaction().replace(R.id.frame_layout, fragment).addToBackStack("SearchListFragment").commit();

    }

    /**
     * Static, so it needs the context and a view whose window token identifies the window to close
     * the soft keyboard for.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing is hidden when the input method service cannot be obtained.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
