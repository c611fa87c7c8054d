/*
 * Feeds a RecyclerView from one list of Item rows, where each Item's type constant picks both the
 * layout to inflate and the ViewHolder class that shows it. setData or updateData swaps in a new
 * list and refreshes the view. getItemViewType, onCreateViewHolder and onBindViewHolder then read
 * that list by position, filling text from the Item or from its attached playlist or song and
 * loading artwork with Picasso. Holders forward taps to the listener given to the constructor,
 * casting it to the narrower listener interface their row type calls, so that object must
 * implement whatever interfaces its rows need. The same list feeds the sticky-header library, and
 * the public mContext must be assigned before version or ad rows appear.
 */
package com.nortalio.player;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

// a class to update the UI
final class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderHandler {

    // member variables
    private ClickListener listener;
    private ClickListenerOldSearch searchlistener;
    /**
     * Rows shown by the list, one Item per adapter position. getItemCount, getItemViewType,
     * onBindViewHolder, the sticky-header library and the search erase button all read this one
     * reference, and setData, updateData and the erase button replace it. It starts as an empty
     * list, so an adapter that has not yet been given data reports zero rows.
     */
    private List<Item> data = new ArrayList<>();
    /**
     * Context used by version rows to read the app's package version and by ad rows to build their
     * banner view. The constructor does not set it, so the owner assigns it directly. A version
     * row bound while it is still null throws a NullPointerException from getPackageManager.
     */
    public Context mContext;
    /**
     * Tag for the Log.i calls in this class, taken from the simple class name.
     */
    private String LOG_TAG = RecyclerAdapter.class.getSimpleName();

    // constructor, requires an interface object for callbacks
    public RecyclerAdapter(ClickListener listener) {
        // Stored once and read later: each non-static holder reads this field when it is created
        // and wraps it in its own WeakReference. Depending on the row, holders cast it to
        // ClickListenerBigPlaylist, ClickListenerLibrary, ClickListenerPlaylist or
        // ClickListenerSettings. The object passed here must therefore implement every interface
        // called by the row types it will show, or that row's tap fails with a ClassCastException.
        this.listener = listener;
    }

    // update the backing model, forcing the view to update
    public void setData(List<Item> newData) {
        // diff the old and the new data before replacing it
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new SimpleDiffCallback(this.data, newData));
        // The diff above is taken while data still holds the old rows, so it must run before the
        // swap. The adapter keeps newData by reference and does not copy it. The next call to this
        // method or to updateData clears that same list object, so a caller must not reuse a list
        // after handing it over.
        if (data != null) {
            data.clear();
        } else {
            data = new ArrayList<>();
        }

        data = newData;
        // dispatchUpdatesTo reports the computed inserts, removals, moves and changes to this
        // adapter. notifyDataSetChanged then marks every row changed, so all visible rows rebind
        // either way.
        result.dispatchUpdatesTo(this);
        notifyDataSetChanged();
    }

    // update the backing model, forcing the view to update
    public void updateData(List<Item> newData) {
        // diff the old and the new data before replacing it
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new SimpleDiffCallback(this.data, newData));
        // Runs the same steps as setData in the same order, so the ownership rule noted there
        // applies to lists passed here as well.
        if (data != null) {
            data.clear();
        } else {
            data = new ArrayList<>();
        }

        data = newData;
        result.dispatchUpdatesTo(this);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing on size().
        if (data == null) {
            return 0;
        } else {
            return data.size();
        }
    }

    // This is data used to make the sticky headers
    @Override
    public List<?> getAdapterData() {
        // The sticky-header library reads this same live list, and any Item in it that implements
        // StickyHeader is treated as a header. Returning the list itself, not a copy, keeps the
        // library in step with setData, updateData and the erase button in SearchHolder.
        return data;
    }

    // Below here is normal RecyclerView.Adapter methods
    // depending on viewType, will inflate a view and return an appropriate ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        // viewType is whatever getItemViewType returned, which equals the row's Item.type, so each
        // case pairs one Item type with a layout and a holder. Holders built with a listener
        // argument receive the adapter's current listener; the others read the same field inside
        // their own constructors.
        switch (viewType) {
            case Item.LIBRARY_TYPE:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_library, parent, false);
                return new LibraryViewHolder(convertView);
            case Item.PLAYLIST_TYPE:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_playlist, parent, false);
                return new PlaylistHolder(convertView, listener);
            case Item.PLAYLIST_TOP_TYPE:
                // Building this holder already reads the screen's playlist from the listener, so
                // PLAYLIST_TOP rows need a ClickListenerBigPlaylist whose getPlaylist returns a
                // playlist at creation time.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_playlist_top, parent, false);
                return new PlaylistTopViewHolder(convertView);
            case Item.TITLE_TYPE:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_playlist_title, parent, false);
                return new SectionTitleViewHolder(convertView);
            case Item.HEADER_TYPE:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_header, parent, false);
                // PlayAllViewHolder is static, so it gets the listener passed in rather than reading
                // the adapter's field.
                return new PlayAllViewHolder(convertView, listener);
            case Item.ONE_SONG_TYPE:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_onesong, parent, false);
                return new OneSongViewHolder(convertView, listener);
            case Item.SETTINGS_TYPE:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_settings, parent, false);
                return new SettingsViewHolder(convertView);
            case Item.SIGNOUT_TYPE:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_settings_signout, parent, false);
                return new SignoutViewHolder(convertView);
            case Item.VERSION_TYPE:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_settings_version, parent, false);
                return new VersionViewHolder(convertView);
            case Item.SIGN_TYPE:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_sign, parent, false);
                return new SignViewHolder(convertView);
            case Item.DEMO_TYPE:
                // Demo rows reuse the version layout. DemoHolder finds the same two text views as
                // VersionViewHolder, but fills them with a title and a status and reacts to taps.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_settings_version, parent, false);
                return new DemoHolder(convertView);
            case Item.BLANK_TYPE:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_settings_blank, parent, false);
                return new BlankViewHolder(convertView);
            case Item.DOWNLOAD_ALL_TYPE:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_downloads_download_all, parent, false);
                return new DownloadAllViewHolder(convertView, listener);
            case Item.DOWNLOADED_SONG_TYPE:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_downloads_song, parent, false);
                return new DownloadedSongViewHolder(convertView, listener);
            case Item.DOWNLOADED_PLAYLIST_TYPE:
                // Downloaded-playlist rows inflate the shuffle layout too. The two holders differ
                // in which views they look up and in which callback a tap calls.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_downloads_shuffle_all, parent, false);
                return new DownloadedPlaylistHolder(convertView, listener);
            case Item.SHUFFLE_ALL_TYPE:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_downloads_shuffle_all, parent, false);
                return new ShuffleViewHolder(convertView, listener);
            case Item.SEE_ALL_TYPE:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_see_all, parent, false);
                return new SeeAllViewHolder(convertView, listener);
            case Item.HOME_SCREEN_ESSENTIAL_SONG:
                // Essential songs and essential playlists share one layout, and their two holders
                // look up the same three views in it.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_top_song, parent, false);
                return new HomeScreenEssentialSongViewHolder(convertView);
            case Item.HOME_SCREEN_ESSENTIAL_PLAYLIST:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_top_song, parent, false);
                return new HomeScreenEssentialPlaylistViewHolder(convertView);
            case Item.HOME_SCREEN_FEATURED_PLAYLIST:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_playlist, parent, false);
                return new HomeScreenFeaturedPlaylistViewHolder(convertView);
            case Item.HOME_SCREEN_SONG:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_song, parent, false);
                return new HomeScreenSongViewHolder(convertView);
            case Item.SEARCH_TYPE:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_old_search, parent, false);
                return new SearchHolder(convertView);
            case Item.AD_TYPE:
                // An ad row's banner is built and its ad requested inside the AdViewHolder
                // constructor, so each new ad holder makes one request at this point.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ad, parent, false);
                return new AdViewHolder(convertView);
            case Item.SEARCH_NO_RESULTS_TYPE:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_search_no_results, parent, false);
                return new SearchNoResultsViewHolder(convertView);
            case Item.SEARCH_OFFLINE_TYPE:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_search_offline, parent, false);
                return new SearchOfflineViewHolder(convertView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding reads the row directly from data. data must already hold the list that the last
        // notify call described, or the position can point past its end and throw
        // IndexOutOfBoundsException.
        Item item = data.get(position);
        // Sticky header items are left exactly as inflated, with no binding. An instanceof test is
        // false for null, so a null row passes this check and is caught by the next one.
        if (item instanceof StickyHeader) {
            return;
        }

        if (item == null) {
            return;
        }

        // depending on the viewType, populates the viewHolder with the data
        switch (item.type) {
            case Item.LIBRARY_TYPE:
                LibraryViewHolder vhlib = (LibraryViewHolder) holder;
                // set your item title...
                vhlib.mTitleTextView.setText(item.getTitle());
                // A zero or negative resource id means no icon is set. In that case the holder
                // keeps whatever background its layout or a previous binding gave it.
                if (item.getBackgroundResource() > 0) {
                    vhlib.mLeftImage.setBackgroundResource(item.getBackgroundResource());
                }
                break;
            case Item.TITLE_TYPE:
                SectionTitleViewHolder vhST = (SectionTitleViewHolder) holder;
                vhST.mTitleTextView.setText(item.getTitle());
                break;
            case Item.PLAYLIST_TYPE:
                PlaylistHolder vhP = (PlaylistHolder) holder;
                // The plain Item title is written first and is replaced by the playlist title when
                // a playlist is attached, so a row without a playlist still shows its own title.
                vhP.mTitleTextView.setText(item.getTitle());
                Playlist playlist = item.getPlaylist();
                if (playlist != null) {
                    vhP.mTitleTextView.setText(item.getPlaylist().getTitle());
                    vhP.mFollowersTextView.setText(item.getPlaylist().getCountFollowersFormattedString() + " FOLLOWERS");
                    try {
                        // Picasso loads the cover asynchronously and scales it to 200 by 189
                        // pixels, showing album_placeholder until it arrives. The catch only
                        // covers errors thrown while the request is set up, not failures of the
                        // later load.
                        Picasso.get()
                                .load(playlist.getImageURL())
                                .resize(200, 189)
                                .placeholder(R.drawable.album_placeholder)
                                .into(((PlaylistHolder) holder).mLeftImage);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case Item.PLAYLIST_TOP_TYPE:
                Playlist playlistT = item.getPlaylist();
                if (playlistT != null) {
                    PlaylistTopViewHolder vhPT = (PlaylistTopViewHolder) holder;
                    vhPT.mTextView.setText(playlistT.getTitle());
                    String uname;
                    // A missing username falls back to "example", so the byline then reads BY
                    // EXAMPLE - followed by the formatted follower count and FOLLOWERS.
                    if (playlistT.getUsername() == null) {
                        uname = "example";
                    } else {
                        uname = playlistT.getUsername();
                    }

                    // getCustom returns a Boolean that may be null. Null and false both count as
                    // not custom, so only an explicit true locks the follow toggle below.
                    boolean isCustom = (playlistT != null && playlistT.getCustom() != null) && playlistT.getCustom();
                    // The username and follower count are kept on the holder because a tap on the
                    // follow toggle passes them, together with the byline TextView, to
                    // onFollowClicked.
                    vhPT.username = uname;
                    vhPT.countFollowers = playlistT.getCountFollowers();

                    ItemCreator ic = ItemCreator.get(null, 0);
                    ic.getFollowedPlaylistCount();

                    vhPT.mFollowingTextView.setText("BY " + uname.toUpperCase() + " - " + playlistT.getCountFollowersFormattedString() + " FOLLOWERS");

                    // Custom playlists make the follow toggle unclickable. Every other playlist
                    // sets it clickable again, which matters when a recycled holder last showed a
                    // custom playlist.
                    if (isCustom) {
                        vhPT.mFollowingButton.setClickable(false);
                    } else {
                        vhPT.mFollowingButton.setClickable(true);
                    }

                    try {
                        // The header cover is requested at 600 by 600 pixels, three times the
                        // width of the 200 by 189 list thumbnails, with the same placeholder.
                        Picasso.get()
                                .load(playlistT.getImageURL())
                                .resize(600, 600)
                                .placeholder(R.drawable.album_placeholder)
                                .into(((PlaylistTopViewHolder) holder).mImageView);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            // The play-all header has nothing to bind; its holder only forwards the button tap.
            case Item.HEADER_TYPE:
                break;
            case Item.DOWNLOAD_ALL_TYPE:
                DownloadAllViewHolder vhDA = (DownloadAllViewHolder) holder;
                Playlist pl = item.getPlaylist();
                // ItemCreator is asked whether this playlist's ID is downloaded. The answer only
                // picks the label, Remove from Downloads or Download All, while the tap always
                // goes to onDownloadAllClicked.
                ItemCreator ic2 = ItemCreator.get(null, 0);
                // A row given no playlist, before the playlist's data is in, offers the download.
                boolean isDownloaded = pl != null && ic2.playlistIsDownloaded(pl.getID());
                if (isDownloaded) {
                    Log.i(LOG_TAG, "allDownloadedPlayListIds  ---  ---  ---  ---  ---   playlist is downloaded  ---  ---  ---  ---  ---  ");
                    vhDA.mDownloadAllTextView.setText("Remove from Downloads");
                } else {
                    vhDA.mDownloadAllTextView.setText("Download All");
                }
                break;
            case Item.DOWNLOADED_SONG_TYPE:
                DownloadedSongViewHolder vhdSong = (DownloadedSongViewHolder) holder;
                // As with playlist rows, the Item title shows until a song is attached, and then
                // the song's title and artwork replace it.
                vhdSong.mTitleTextView.setText(item.getTitle());
                if (item.getSong() != null) {
                    vhdSong.mTitleTextView.setText(item.getSong().getTitle());
                    try {
                        Picasso.get()
                                .load(item.getSong().getImageURL())
                                .resize(200, 189)
                                .placeholder(R.drawable.album_placeholder)
                                .into(((DownloadedSongViewHolder) holder).mLeftImage);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case Item.DOWNLOADED_PLAYLIST_TYPE:
                // With no playlist attached nothing is written, so a recycled holder keeps the
                // title and image it showed last.
                Playlist p = item.getPlaylist();
                if (p != null) {
                    DownloadedPlaylistHolder vhdPlaylist = (DownloadedPlaylistHolder) holder;
                    vhdPlaylist.mTitleTextView.setText(p.getTitle());

                    try {
                        Picasso.get()
                                .load(item.getPlaylist().getImageURL())
                                .resize(200, 189)
                                .placeholder(R.drawable.album_placeholder)
                                .into(((DownloadedPlaylistHolder) holder).mLeftImage);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;


            case Item.ONE_SONG_TYPE:
                OneSongViewHolder oneSongHolder = (OneSongViewHolder) holder;
                // The title is first set from the Item and replaced by the song title when a song
                // exists. The song, even when null, is copied onto the holder's own Item, so the
                // holder carries what it last showed.
                oneSongHolder.mTitleTextView.setText(item.getTitle());
                Song song = item.getSong();
                oneSongHolder.mItem.setSong(song);

                if (song != null) {
                    String message = " " + song.getTitle() + "  song.isDownloaded()  ---  " + song.isDownloaded();
                    Log.w("0000000", message);
                    ItemCreator ic3 = ItemCreator.get(null, 0);
                    // The download icon follows ItemCreator's record for the song's id, not the
                    // song's own isDownloaded flag logged above. It shows download_on when the id
                    // is recorded and download_off otherwise, and every binding resets it.
                    boolean songIsDownloaded = ic3.songIsDownloaded(song.getId());
                    if (songIsDownloaded) {
                        Log.w("0000000", "  ---  ---  ---  ---  ---   song is downloaded  ---  ---  ---  ---  ---  ");
                        oneSongHolder.mDownloadButton.setBackgroundResource(R.drawable.download_on);
                    } else {
                        Log.w("0000000", "  ---  ---  ---  ---  ---   song is   not   downloaded  ---  ---  ---  ---  ---  ");
                        oneSongHolder.mDownloadButton.setBackgroundResource(R.drawable.download_off);
                    }
                    oneSongHolder.mTitleTextView.setText(song.getTitle());
                    try {
                        Picasso.get()
                                .load(song.getImageURL())
                                .resize(200, 189)
                                .placeholder(R.drawable.album_placeholder)
                                .into(((OneSongViewHolder) holder).mLeftImage);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // When getID returns -1, both action buttons and both cover views become
                    // invisible. Invisible views get no touch events, so only the row tap to
                    // onSongClicked remains, and the else branch restores all four controls.
                    if (song.getID() == -1) {
                        ((OneSongViewHolder) holder).mDownloadButton.setVisibility(View.INVISIBLE);
                        ((OneSongViewHolder) holder).mMoreButton.setVisibility(View.INVISIBLE);
                        ((OneSongViewHolder) holder).mDownloadButtonCover.setVisibility(View.INVISIBLE);
                        ((OneSongViewHolder) holder).mMoreButtonCover.setVisibility(View.INVISIBLE);
                    } else {
                        // A recycled holder gets the controls of a normal song back.
                        ((OneSongViewHolder) holder).mDownloadButton.setVisibility(View.VISIBLE);
                        ((OneSongViewHolder) holder).mMoreButton.setVisibility(View.VISIBLE);
                        ((OneSongViewHolder) holder).mDownloadButtonCover.setVisibility(View.VISIBLE);
                        ((OneSongViewHolder) holder).mMoreButtonCover.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Settings rows show only the Item title. Their tap handler uses the row position, not
            // the Item.
            case Item.SETTINGS_TYPE:
                ((SettingsViewHolder) holder).mTitleTextView.setText(item.getTitle());
                break;
            // Sign-out and sign-in rows put the Item title on their button. The two differ only in
            // the boolean their tap passes to onGoToSignoutClicked.
            case Item.SIGNOUT_TYPE:
                ((SignoutViewHolder) holder).buttonText.setText(item.getTitle());
                break;
            case Item.SIGN_TYPE:
                ((SignViewHolder) holder).buttonText.setText(item.getTitle());
                break;
            case Item.DEMO_TYPE:
                String demoTitle = item.getTitle();
                ((DemoHolder) holder).demoTitle.setText(demoTitle);
                String status = "";
                // A title containing a dot, such as a.b, shows Inactive(Demo); any other title,
                // including an empty one, shows Active. The title must not be null, since contains
                // is called on it.
                if (demoTitle.contains(".")) {
                    status = "Inactive(Demo)";
                } else {
                    status = "Active";
                }
                ((DemoHolder) holder).demoName.setText(status);
                break;
            case Item.VERSION_TYPE:
                ((VersionViewHolder) holder).mTitleTextView.setText(item.getTitle());
                // The version label falls back to "1.0" if the package lookup throws
                // NameNotFoundException. Otherwise it is the versionName of the app's own package,
                // read through mContext.
                String version = "1.0";
                try {
                    PackageManager manager = mContext.getPackageManager();
                    PackageInfo info = manager.getPackageInfo(
                            mContext.getPackageName(), 0);
                    version = info.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                ((VersionViewHolder) holder).mVersionTextView.setText(version);
                break;
            case Item.BLANK_TYPE:

                break;
            case Item.SEE_ALL_TYPE:
                SeeAllViewHolder seeAllHolder = ((SeeAllViewHolder) holder);
                seeAllHolder.mTitleTextView.setText(item.getTitle());
                // The button caption is the Item's destination string, and the title goes into the
                // holder's recently_searched_text view.
                seeAllHolder.mAllButton.setText(item.getDestination());
                break;
            case Item.HOME_SCREEN_FEATURED_PLAYLIST:
                // Featured playlists show their title and formatted follower count. If no playlist
                // is attached, the row keeps whatever it showed before.
                Playlist plFeatured = item.getPlaylist();
                if (plFeatured != null) {
                    HomeScreenFeaturedPlaylistViewHolder vhPlaylist = ((HomeScreenFeaturedPlaylistViewHolder) holder);
                    vhPlaylist.mTitleTextView.setText(item.getPlaylist().getTitle());
                    vhPlaylist.mDetailTextView.setText(item.getPlaylist().getCountFollowersFormattedString() + " FOLLOWERS");
                    try {
                        Picasso.get()
                                .load(plFeatured.getImageURL())
                                .resize(200, 189)
                                .placeholder(R.drawable.album_placeholder)
                                .into(((HomeScreenFeaturedPlaylistViewHolder) holder).theImage);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case Item.HOME_SCREEN_SONG:
                // Plain home-screen songs bind only their title and artwork.
                Song songFeatured = item.getSong();
                if (songFeatured != null) {
                    ((HomeScreenSongViewHolder) holder).mTitleTextView.setText(item.getSong().getTitle());
                    try {
                        Picasso.get()
                                .load(songFeatured.getImageURL())
                                .resize(200, 189)
                                .placeholder(R.drawable.album_placeholder)
                                .into(((HomeScreenSongViewHolder) holder).theImage);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case Item.HOME_SCREEN_ESSENTIAL_PLAYLIST:
                Playlist plEssential = item.getPlaylist();
                if (plEssential != null) {
                    HomeScreenEssentialPlaylistViewHolder essentialHolder = (HomeScreenEssentialPlaylistViewHolder) holder;
                    // The holder also keeps a reference to the bound playlist in mPlaylist.
                    essentialHolder.mPlaylist = plEssential;
                    essentialHolder.mTitleTextView.setText(plEssential.getTitle());
                    essentialHolder.mDetailTextView.setText(item.getPlaylist().getCountFollowersFormattedString() + " FOLLOWERS");
                    try {
                        Picasso.get()
                                .load(plEssential.getImageURL())
                                .resize(200, 189)
                                .placeholder(R.drawable.album_placeholder)
                                .into(((HomeScreenEssentialPlaylistViewHolder) holder).theImage);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case Item.HOME_SCREEN_ESSENTIAL_SONG:
                // Essential songs show a formatted play count where the playlist rows show
                // followers.
                Song songEssential = item.getSong();
                if (songEssential != null) {
                    ((HomeScreenEssentialSongViewHolder) holder).mTitleTextView.setText(songEssential.getTitle());
                    ((HomeScreenEssentialSongViewHolder) holder).mDetailTextView.setText(songEssential.getCountPlaysFormattedString() + " PLAYS");
                    try {
                        Picasso.get()
                                .load(songEssential.getImageURL())
                                .resize(200, 189)
                                .placeholder(R.drawable.album_placeholder)
                                .into(((HomeScreenEssentialSongViewHolder) holder).theImage);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case Item.SEARCH_TYPE:
                ((SearchHolder) holder).mTitleTextView.setText(item.getTitle());
                break;
            // Ad rows only record their Item here. The banner and its request were already set up
            // in the constructor, so rebinding to another ad Item does not request a new ad.
            case Item.AD_TYPE:
                ((AdViewHolder) holder).mItem = item;
                break;
            // No-results rows show only the Item title in their info text view.
            case Item.SEARCH_NO_RESULTS_TYPE:
                String title = item.getTitle();
                ((SearchNoResultsViewHolder) holder).mTitleTextView.setText(title);
                break;
            // The offline row has no per-row data; its layout's text and button are used as
            // inflated.
            case Item.SEARCH_OFFLINE_TYPE:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each listed type maps to itself, so the view type equals Item.type, and any other value
        // yields -1. The row at this position must not be null, because its type field is read
        // directly.
        switch (data.get(position).type) {

            case Item.LIBRARY_TYPE:
                return Item.LIBRARY_TYPE;
            case Item.TITLE_TYPE:
                return Item.TITLE_TYPE;
            case Item.PLAYLIST_TYPE:
                return Item.PLAYLIST_TYPE;
            case Item.SEARCH_TYPE:
                return Item.SEARCH_TYPE;
            case Item.SETTINGS_TYPE:
                return Item.SETTINGS_TYPE;
            case Item.BLANK_TYPE:
                return Item.BLANK_TYPE;
            case Item.SIGNOUT_TYPE:
                return Item.SIGNOUT_TYPE;
            case Item.VERSION_TYPE:
                return Item.VERSION_TYPE;
            case Item.PLAY_ALL_TYPE:
                return Item.PLAY_ALL_TYPE;
            case Item.SHUFFLE_ALL_TYPE:
                return Item.SHUFFLE_ALL_TYPE;
            case Item.EDIT_TYPE:
                return Item.EDIT_TYPE;
            case Item.DOWNLOADED_SONG_TYPE:
                return Item.DOWNLOADED_SONG_TYPE;
            case Item.DOWNLOAD_ALL_TYPE:
                return Item.DOWNLOAD_ALL_TYPE;
            case Item.ONE_SONG_TYPE:
                return Item.ONE_SONG_TYPE;
            case Item.SEE_ALL_TYPE:
                return Item.SEE_ALL_TYPE;
            case Item.DOWNLOADED_PLAYLIST_TYPE:
                return Item.DOWNLOADED_PLAYLIST_TYPE;
            case Item.SEARCH_NO_RESULTS_TYPE:
                return Item.SEARCH_NO_RESULTS_TYPE;
            case Item.SEARCH_OFFLINE_TYPE:
                return Item.SEARCH_OFFLINE_TYPE;
            case Item.HOME_SCREEN_ESSENTIAL_SONG:
                return Item.HOME_SCREEN_ESSENTIAL_SONG;
            case Item.HOME_SCREEN_ESSENTIAL_PLAYLIST:
                return Item.HOME_SCREEN_ESSENTIAL_PLAYLIST;
            case Item.HOME_SCREEN_FEATURED_PLAYLIST:
                return Item.HOME_SCREEN_FEATURED_PLAYLIST;
            case Item.HOME_SCREEN_SONG:
                return Item.HOME_SCREEN_SONG;
            case Item.PLAYLIST_TOP_TYPE:
                return Item.PLAYLIST_TOP_TYPE;
            case Item.HEADER_TYPE:
                return Item.HEADER_TYPE;
            case Item.SIGN_TYPE:
                return Item.SIGN_TYPE;
            case Item.DEMO_TYPE:
                return Item.DEMO_TYPE;
            case Item.AD_TYPE:
                return Item.AD_TYPE;
            default:
                return -1;
        }
    }

    // The rest of these classes are just holders for the different types of views

    public class SearchOfflineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Each holder keeps the listener through a WeakReference. get() returns null once nothing
         * else holds the listener, and the calls below then throw NullPointerException unless a
         * catch or instanceof check comes first.
         */
        private WeakReference<ClickListener> listenerRef;
        private Item mItem;
        Button downloadButton;
        TextView mTitleTextView;

        public SearchOfflineViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            listenerRef = new WeakReference<>(listener);
            mTitleTextView = itemView.findViewById(R.id.list_item_info);
            downloadButton = itemView.findViewById(R.id.downloads_button);
            downloadButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both the row and the download button use this handler. onOther is called only when
            // the clicked view's id equals the download button's id, with the row's adapter
            // position.
            if (v.getId() == downloadButton.getId()) {
                listenerRef.get().onOther(getAdapterPosition());
            }
        }
    }


    /**
     * Ad rows build their banner entirely in the constructor: the view is made in code, pinned to
     * the edges of the layout's container and asked to load once. mItem is assigned later by
     * onBindViewHolder.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        private Item mItem;

        public AdViewHolder(final View itemView) {
            super(itemView);

            ConstraintLayout constraintLayout = itemView.findViewById(R.id.adViewHolder);


            // The banner is created with the adapter's mContext and given a fixed resource id.
            // ConstraintSet addresses views by id, so the connect calls below need it.
            PublisherAdView mPublisherAdView = new PublisherAdView(mContext);
            mPublisherAdView.setId(R.id.publisherAdView);
            if (mItem != null && mItem.getDestination() != "") {
                mPublisherAdView.setAdSizes(AdSize.BANNER);
                mPublisherAdView.setAdUnitId(mItem.getDestination());
            } else {
                mPublisherAdView.setAdSizes(AdSize.BANNER);
                mPublisherAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            }
            // The banner is added to the container before the ConstraintSet clones it, so the
            // cloned set already includes the new child. The four connects then pin its left,
            // right, top and bottom to the container's edges with no margin.
            constraintLayout.addView(mPublisherAdView);

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);

            constraintSet.connect(mPublisherAdView.getId(), ConstraintSet.LEFT, constraintLayout.getId(), ConstraintSet.LEFT, 0);
            constraintSet.connect(mPublisherAdView.getId(), ConstraintSet.RIGHT, constraintLayout.getId(), ConstraintSet.RIGHT, 0);
            constraintSet.connect(mPublisherAdView.getId(), ConstraintSet.TOP, constraintLayout.getId(), ConstraintSet.TOP, 0);
            constraintSet.connect(mPublisherAdView.getId(), ConstraintSet.BOTTOM, constraintLayout.getId(), ConstraintSet.BOTTOM, 0);
            constraintSet.applyTo(constraintLayout);

            try {
                // Any exception while building or starting the request is printed and the holder
                // is still returned, so a failed request does not stop the list from inflating.
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

                if (mPublisherAdView.getAdSize() != null || mPublisherAdView.getAdUnitId() != null) {
                    mPublisherAdView.loadAd(adRequest);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Header row of a playlist screen, with a cover, title, byline and up, more and follow
     * buttons. username and countFollowers are filled by onBindViewHolder and handed back out when
     * the follow toggle is tapped.
     */
    public class PlaylistTopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Item mItem;
        private ImageView mImageView;
        private TextView mTextView;
        private TextView mFollowingTextView;
        private Button mUpButton;
        private Button mPlaylistTopMoreButton;
        private Button mPlayAllButton;
        private WeakReference<ClickListener> listenerRef;
        private String username;
        private int countFollowers;
        private ToggleButton mFollowingButton;

        public PlaylistTopViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            listenerRef = new WeakReference<>(listener);
            mImageView = itemView.findViewById(R.id.playlist_cover_image);
            mTextView = itemView.findViewById(R.id.playlist_title_textview);
            mFollowingTextView = itemView.findViewById(R.id.playlist_followers_textview);
            mUpButton = itemView.findViewById(R.id.playlist_up_button);
            mPlaylistTopMoreButton = itemView.findViewById(R.id.playlist_more_button);
            mFollowingButton = itemView.findViewById(R.id.playlist_following_button);

            // The listener must be a ClickListenerBigPlaylist whose playlist is not null, or this
            // constructor throws. The follow toggle's checked state is set here from ItemCreator's
            // followed playlists and is not touched by binding, so it shows the state at creation.
            Playlist playlist = ((ClickListenerBigPlaylist) listenerRef.get()).getPlaylist();

            ItemCreator ic = ItemCreator.get(null, 0);
            boolean isFollowing = ic.isFollowedPlaylist(playlist.getID());
            if (isFollowing) {
                mFollowingButton.setChecked(true);
            } else {
                mFollowingButton.setChecked(false);
            }

            mUpButton.setOnClickListener(this);
            mPlaylistTopMoreButton.setOnClickListener(this);
            mFollowingButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The up, more and follow buttons each map to their own ClickListenerBigPlaylist
            // callback. A tap whose view id matches none of the three is ignored.
            if (view.getId() == mUpButton.getId()) {
                ((ClickListenerBigPlaylist) listenerRef.get()).onBackClicked();
            } else if (view.getId() == mPlaylistTopMoreButton.getId()) {
                ((ClickListenerBigPlaylist) listenerRef.get()).onTopMoreClicked();
            } else if (view.getId() == mFollowingButton.getId()) {
                ((ClickListenerBigPlaylist) listenerRef.get()).onFollowClicked(mFollowingTextView, username, countFollowers);
            }
        }
    }

    /**
     * Row for SEARCH_TYPE items: a title plus an erase button. The erase button removes the row
     * from the adapter itself as well as telling the listener.
     */
    private class SearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private WeakReference<ClickListener> listenerRef;
        private TextView mTitleTextView;
        private Button mEraseButton;
        private Item mItem;

        public SearchHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            listenerRef = new WeakReference<>(listener);
            mTitleTextView = itemView.findViewById(R.id.list_item_download_all_title);
            mEraseButton = itemView.findViewById(R.id.list_item_erase);
            mEraseButton.setOnClickListener(this);
        }

        /**
         * Inflates the search layout itself and then does the same lookups as the view
         * constructor; onCreateViewHolder uses the other one.
         */
        public SearchHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.list_item_old_search, parent, false));
            itemView.setOnClickListener(this);
            listenerRef = new WeakReference<>(listener);
            mTitleTextView = itemView.findViewById(R.id.list_item_download_all_title);
            mEraseButton = itemView.findViewById(R.id.list_item_erase);
            mEraseButton.setOnClickListener(this);

        }

        public void bind(Item item) {
            mItem = item;
            mTitleTextView.setText(mItem.getTitle());
        }

        public void onClick(View v) {
            try {
                if (v.getId() == mEraseButton.getId()) {
                    int position = getAdapterPosition();
                    // position must still fall inside data. Example: with rows [A, B, C] and erase
                    // tapped on B, the listener first gets onPositionClicked(1), then a new list
                    // [A, C] replaces data and the whole list refreshes. A new list is built
                    // instead of removing from the old one, so the list last passed to setData is
                    // left unchanged.
                    if (data != null && data.size() > position) {
                        ((ClickListenerBigPlaylist) listenerRef.get()).onPositionClicked(position);
                        List<Item> items = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            if (i != position) {
                                items.add(data.get(i));
                            }
                        }
                        data = items;
                        notifyDataSetChanged();
                    }
                    return;
                }
                ((ClickListenerBigPlaylist) listenerRef.get()).onPlaylistClicked(getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same layout and view lookups as SearchHolder, but taps are reported differently and the
     * adapter's data is never changed here.
     */
    private class ClearAllSearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private WeakReference<ClickListener> listenerRef;
        private TextView mTitleTextView;
        private Button mEraseButton;
        private Item mItem;

        public ClearAllSearchHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.list_item_old_search, parent, false));
            itemView.setOnClickListener(this);
            listenerRef = new WeakReference<>(listener);
            mTitleTextView = itemView.findViewById(R.id.list_item_download_all_title);
            mEraseButton = itemView.findViewById(R.id.list_item_erase);
            mEraseButton.setOnClickListener(this);
        }

        public ClearAllSearchHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            listenerRef = new WeakReference<>(listener);
            mTitleTextView = itemView.findViewById(R.id.list_item_download_all_title);
            mEraseButton = itemView.findViewById(R.id.list_item_erase);
            mEraseButton.setOnClickListener(this);
        }

        public void bind(Item item) {
            mItem = item;
            mTitleTextView.setText(mItem.getTitle());
        }

        @Override
        public void onClick(View v) {
            System.out.println("  " + v.getId());
            // The erase button reports through onSongClicked with a null image view. Any other tap
            // only prints to standard output.
            if (v.getId() == mEraseButton.getId()) {
                listenerRef.get().onSongClicked(getAdapterPosition(), null);
            } else {
                System.out.println(" background pressed");
            }
        }
    }

    public class SearchNoResultsViewHolder extends RecyclerView.ViewHolder {
        ImageView leftImage;
        private Item mItem;
        public TextView mTitleTextView;

        public SearchNoResultsViewHolder(View itemView) {
            super(itemView);
            mTitleTextView = itemView.findViewById(R.id.list_item_info);
        }
    }

    public class LibraryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mTitleTextView;
        ImageView mLeftImage;
        private WeakReference<ClickListener> listenerRef;

        public LibraryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            listenerRef = new WeakReference<>(listener);
            mTitleTextView = itemView.findViewById(R.id.list_item_download_all_title);
            mLeftImage = itemView.findViewById(R.id.library_leftImage);
        }

        public void bind(Item item) {
        }

        @Override
        public void onClick(View v) {
            // skip the banner row when a banner ad is shown
            int offset;
            // With a banner, layout positions shift by one. For example, a tap at layout position
            // 3 becomes 2 and opens favorites. The library rows must stay in this order:
            // downloads, playlists, favorites, an entry reported as onOther(0), then view
            // downloads; other indexes do nothing.
            if (SubscriptionInfo.getInstance().getBanner_ad_int() == 1) {
                offset = 1;
            } else {
                offset = 0;
            }
            // getLayoutPosition gives the position where the row is drawn, even if an adapter
            // update is still pending.
            int clickedViewPosition = getLayoutPosition() - offset;
            if (clickedViewPosition == 0) {
                ((ClickListenerLibrary) listenerRef.get()).onGoToLibraryDownloadsClicked();
            } else if (clickedViewPosition == 1) {
                ((ClickListenerLibrary) listenerRef.get()).onGoToLibraryPlaylistsClicked();
            } else if (clickedViewPosition == 2) {
                ((ClickListenerLibrary) listenerRef.get()).onGoToLibraryFavoritesClicked();
            } else if (clickedViewPosition == 3) {
                ((ClickListenerLibrary) listenerRef.get()).onOther(0);
            } else if (clickedViewPosition == 4) {
                Log.i(LOG_TAG, "View download clicked");
                ((ClickListenerLibrary) listenerRef.get()).onViewDownloadClicked();
            }
        }

    }

    /**
     * Section heading row; only its title is bound.
     */
    public class SectionTitleViewHolder extends RecyclerView.ViewHolder {
        TextView mTitleTextView;
        ImageView leftImage;

        public SectionTitleViewHolder(View itemView) {
            super(itemView);
            mTitleTextView = itemView.findViewById(R.id.list_item_download_all_title);
        }

    }

    private class PlaylistHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private WeakReference<ClickListener> listenerRef;
        private TextView mTitleTextView;
        private TextView mFollowersTextView;
        private ImageView mLeftImage;
        private Item mItem;

        /**
         * Inflates the one-song layout itself and looks up no picture view; onCreateViewHolder
         * uses the other constructor, which also finds list_item_picture.
         */
        public PlaylistHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.list_item_onesong, parent, false));
            listenerRef = new WeakReference<>(listener);
            itemView.setOnClickListener(this);
            mTitleTextView = itemView.findViewById(R.id.list_item_download_all_title);
            mFollowersTextView = itemView.findViewById(R.id.list_item_followers);
        }

        public PlaylistHolder(View itemView, ClickListener listener) {
            super(itemView);
            itemView.setOnClickListener(this);
            listenerRef = new WeakReference<>(listener);
            mTitleTextView = itemView.findViewById(R.id.list_item_download_all_title);
            mLeftImage = itemView.findViewById(R.id.list_item_picture);
            mFollowersTextView = itemView.findViewById(R.id.list_item_followers);
        }

        public void bind(Item item) {
            mItem = item;
            mTitleTextView.setText(mItem.getTitle());
        }

        @Override
        public void onClick(View v) {
            int offset;
            // When SubscriptionInfo's getIntId returns 1, one is subtracted before reporting, so
            // adapter position 5 is reported as 4. Otherwise the adapter position is passed
            // unchanged.
            if (SubscriptionInfo.getInstance().getIntId() == 1) {
                offset = 1;
            } else {
                offset = 0;
            }
            listenerRef.get().onPlaylistClicked(getAdapterPosition() - offset);
        }
    }

    public class DownloadedSongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Item mItem;
        private TextView mTitleTextView;
        private ImageView mLeftImage;
        private Button mMoreButton;
        private WeakReference<ClickListener> listenerRef;

        public DownloadedSongViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            itemView.setOnClickListener(this);
            mTitleTextView = itemView.findViewById(R.id.list_item_download_all_title);
            mLeftImage = itemView.findViewById(R.id.list_item_picture);
            mMoreButton = itemView.findViewById(R.id.onesong_download_button);
            listenerRef = new WeakReference<>(listener);
            mMoreButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The view stored as mMoreButton is the layout's download button. Tapping it calls the
            // one-argument onDownloadClicked, and a tap elsewhere calls onSongClicked with the
            // row's picture view, found inside the clicked row.
            if (v.getId() == mMoreButton.getId()) {
                ((ClickListenerPlaylist) listenerRef.get()).onDownloadClicked(getAdapterPosition());
            } else {
                ImageView thisImage = v.findViewById(R.id.list_item_picture);
                listenerRef.get().onSongClicked(getAdapterPosition(), thisImage);
            }
        }
    }

    public class OneSongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Button mDownloadButton;
        private TextView mTitleTextView;
        private ImageView mLeftImage;
        private Button mMoreButton;
        /**
         * Extra views that trigger the same callbacks as the download and more buttons.
         * onBindViewHolder hides or shows them together with those buttons.
         */
        public View mDownloadButtonCover;
        public View mMoreButtonCover;
        private WeakReference<ClickListener> listenerRef;
        public Item mItem;

        public OneSongViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            itemView.setOnClickListener(this);
            // mItem starts as an empty Item, so onBindViewHolder can call setSong on it from the
            // first binding.
            mItem = new Item();
            mTitleTextView = itemView.findViewById(R.id.list_item_download_all_title);
            mLeftImage = itemView.findViewById(R.id.list_item_picture);
            mDownloadButton = itemView.findViewById(R.id.onesong_download_button);
            mMoreButton = itemView.findViewById(R.id.onesong_more_button);
            mDownloadButtonCover = itemView.findViewById(R.id.download_button_cover);
            mMoreButtonCover = itemView.findViewById(R.id.more_button_cover);
            listenerRef = new WeakReference<>(listener);
            mDownloadButton.setOnClickListener(this);
            mMoreButton.setOnClickListener(this);
            mDownloadButtonCover.setOnClickListener(this);
            mMoreButtonCover.setOnClickListener(this);
        }

        /**
         * Hides the download button and disables it so it ignores taps. Its cover view is left as
         * it was.
         */
        public void hideDownloadButton() {
            mDownloadButton.setVisibility(View.INVISIBLE);
            mDownloadButton.setEnabled(false);
        }

        @Override
        public void onClick(View v) {
            // The button and its cover both route to the same callback. The download button is
            // passed in both the download and the more case, giving the listener the view whose
            // background shows the download state.
            if (v.getId() == mDownloadButtonCover.getId() || v.getId() == mDownloadButton.getId()) {
                ((ClickListenerPlaylist) listenerRef.get()).onDownloadClicked(getAdapterPosition(), mDownloadButton);
            } else if (v.getId() == mMoreButtonCover.getId() || v.getId() == mMoreButton.getId()) {
                ((ClickListenerPlaylist) listenerRef.get()).onMoreClicked(getAdapterPosition(), mDownloadButton);
            } else {
                // Only the row itself reaches this branch. findViewById searches the row's
                // children for its picture view and passes it to onSongClicked.
                ImageView thisImage = v.findViewById(R.id.list_item_picture);
                listenerRef.get().onSongClicked(getAdapterPosition(), thisImage);
            }
        }

        /**
         * Sets only the title. onBindViewHolder does its own binding and does not call this.
         */
        public void bind(Item item) {
            mItem = item;
            mTitleTextView.setText(mItem.getTitle());
        }
    }

    public class DownloadAllViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mDownloadAllTextView;
        private WeakReference<ClickListener> listenerRef;

        public DownloadAllViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            itemView.setOnClickListener(this);
            listenerRef = new WeakReference<>(listener);
            mDownloadAllTextView = itemView.findViewById(R.id.list_item_download_all_title);
        }

        /**
         * Every tap on the row goes to onDownloadAllClicked, whichever label is showing, so the
         * listener must implement ClickListenerBigPlaylist.
         */
        @Override
        public void onClick(View v) {
            ((ClickListenerBigPlaylist) listenerRef.get()).onDownloadAllClicked(getAdapterPosition());
        }
    }

    private class SeeAllViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private WeakReference<ClickListener> listenerRef;
        private TextView mTitleTextView;
        private Button mAllButton;
        private Item mItem;

        public SeeAllViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            itemView.setOnClickListener(this);
            listenerRef = new WeakReference<>(listener);
            mTitleTextView = itemView.findViewById(R.id.recently_searched_text);
            mAllButton = itemView.findViewById(R.id.all_button);
            // Only mAllButton acts, since the row's own onClick is empty. A
            // ClickListenerBigPlaylist gets onOther with the row's adapter position, and then
            // every row is marked changed and rebinds. Any other listener just gets onOther. If
            // the reference has been cleared, get() is null, both instanceof tests fail and the
            // tap does nothing.
            mAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.w("888", "see all clicked");
                    if (listenerRef.get() instanceof ClickListenerBigPlaylist){
                        Log.w("888", "see all clicked  -  ClickListenerBigPlaylist");
                        ((ClickListenerBigPlaylist) listenerRef.get()).onOther(getAdapterPosition());
                        notifyItemRangeChanged(0, data.size());
                    } else if(listenerRef.get() instanceof ClickListener){
                        Log.w("888", "see all clicked  -  ClickListener");
                        listenerRef.get().onOther(getAdapterPosition());
                    }
                }
            });
        }

        /**
         * Row taps are registered but deliberately left empty; the button's own listener above
         * handles the action.
         */
        @Override
        public void onClick(View v) {
        }

        /**
         * Shows the same title and destination caption that onBindViewHolder writes for SEE_ALL
         * rows.
         */
        public void bind(Item item) {
            mItem = item;
            mTitleTextView.setText(mItem.getTitle());
            mAllButton.setText(mItem.getDestination());
        }
    }

    private class DownloadedPlaylistHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private WeakReference<ClickListener> listenerRef;
        private TextView mTitleTextView;
        private TextView mFollowersTextView;
        private ImageView mLeftImage;
        private Item mItem;

        public DownloadedPlaylistHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.list_item_onesong, parent, false));
            listenerRef = new WeakReference<>(listener);
            itemView.setOnClickListener(this);
            mTitleTextView = itemView.findViewById(R.id.list_item_download_all_title);
            mFollowersTextView = itemView.findViewById(R.id.list_item_followers);
        }

        public DownloadedPlaylistHolder(View itemView, ClickListener listener) {
            super(itemView);

            itemView.setOnClickListener(this);
            listenerRef = new WeakReference<>(listener);
            mTitleTextView = itemView.findViewById(R.id.list_item_download_all_title);
            mLeftImage = itemView.findViewById(R.id.list_item_picture);
            mFollowersTextView = itemView.findViewById(R.id.list_item_followers);
        }

        /**
         * Reports the raw adapter position. Unlike PlaylistHolder, no banner offset is subtracted.
         */
        @Override
        public void onClick(View v) {
            listenerRef.get().onPlaylistClicked(getAdapterPosition());
        }
    }

    public class ShuffleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private WeakReference<ClickListener> listenerRef;
        private Button shuffleBtn;
        private Item mItem;

        public ShuffleViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            itemView.setOnClickListener(this);
            shuffleBtn = itemView.findViewById(R.id.list_item_playlist_shuffle);
            shuffleBtn.setOnClickListener(this);
            listenerRef = new WeakReference<>(listener);

        }

        @Override
        public void onClick(View v) {
            Log.w("www", "on other clicked");
            listenerRef.get().onOther(getAdapterPosition());
        }
    }

    private class SettingsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private WeakReference<ClickListener> listenerRef;
        private TextView mTitleTextView;
        private TextView mDateTextView;
        ImageView leftImage;
        private Item mItem;


        public SettingsViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            listenerRef = new WeakReference<>(listener);
            mTitleTextView = itemView.findViewById(R.id.list_item_settings_title);
        }

        /**
         * The layout position is passed as the settings entry index, so the order of the settings
         * rows decides which entry a tap opens.
         */
        @Override
        public void onClick(View v) {
            ((ClickListenerSettings) listenerRef.get()).onGoToSettingsClicked(getLayoutPosition());
        }
    }

    private class BlankViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitleTextView;
        private TextView mDateTextView;
        private Item mItem;

        public BlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class SignoutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The field initializer runs after super() and reads the adapter's listener field at that
         * moment, just as the other holders do in their constructors.
         */
        private WeakReference<ClickListener> listenerRef = new WeakReference<>(listener);
        private Button buttonText;

        public SignoutViewHolder(View itemView) {
            super(itemView);
            buttonText = itemView.findViewById(R.id.list_item_settings_signout_title);
            buttonText.setOnClickListener(this);
        }

        /**
         * Sign-out rows call onGoToSignoutClicked with true.
         */
        @Override
        public void onClick(View v) {
            ((ClickListenerSettings) listenerRef.get()).onGoToSignoutClicked(true);
        }
    }

    private class SignViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private WeakReference<ClickListener> listenerRef = new WeakReference<>(listener);
        private Button buttonText;

        public SignViewHolder(View itemView) {
            super(itemView);
            buttonText = itemView.findViewById(R.id.item_settings_sign_title);
            buttonText.setOnClickListener(this);
        }

        /**
         * Sign-in rows call the same callback as sign-out rows, but with false.
         */
        @Override
        public void onClick(View v) {
            ((ClickListenerSettings) listenerRef.get()).onGoToSignoutClicked(false);

        }
    }

    /**
     * Version row: the Item title on the left and the app's version name, filled by
     * onBindViewHolder, on the right.
     */
    private class VersionViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitleTextView;
        private TextView mVersionTextView;
        private Item mItem;


        public VersionViewHolder(View itemView) {
            super(itemView);
            mTitleTextView = itemView.findViewById(R.id.list_item_settings_version_title);
            mVersionTextView = itemView.findViewById(R.id.list_item_version_number);
        }
    }

    private class DemoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private WeakReference<ClickListener> listenerRef;
        private TextView demoTitle;
        private TextView demoName;
        private Item mItem;

        public DemoHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            listenerRef = new WeakReference<>(listener);
            demoTitle = itemView.findViewById(R.id.list_item_settings_version_title);
            demoName = itemView.findViewById(R.id.list_item_version_number);
        }

        @Override
        public void onClick(View v) {
            // Like the other settings rows, the layout position is the settings entry index.
            ((ClickListenerSettings) listenerRef.get()).onGoToSettingsClicked(getLayoutPosition());
        }
    }

    private static final class PlayAllViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Button mPlayAllButton;
        private WeakReference<ClickListener> listenerRef;

        PlayAllViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            itemView.setOnClickListener(this);
            listenerRef = new WeakReference<>(listener);
            mPlayAllButton = itemView.findViewById(R.id.playlist_playall);
            mPlayAllButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            System.out.println("   play all pressed   ");
            // Only the play-all button starts playback through onPlayAllClicked. A tap on the rest
            // of the header is printed and ignored.
            if (v.getId() == mPlayAllButton.getId()) {
                System.out.println("   play all   ---  the button ---   pressed   ");
                ((ClickListenerBigPlaylist) listenerRef.get()).onPlayAllClicked();
            }
        }
    }

    public void updateItem(boolean isPlaying, String id) {
    }

    public class HomeScreenSongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Item mItem;
        public TextView mTitleTextView;
        public TextView mDetailTextView;
        ImageView theImage;
        private WeakReference<ClickListener> listenerRef;

        public HomeScreenSongViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            listenerRef = new WeakReference<>(listener);
            mTitleTextView = itemView.findViewById(R.id.home_page_song_textView);
            theImage = itemView.findViewById(R.id.home_page_song_imageView);
        }

        /**
         * Passes the row's artwork view along with its adapter position to onSongClicked.
         */
        @Override
        public void onClick(View v) {
            listenerRef.get().onSongClicked(getAdapterPosition(), theImage);
        }
    }

    public class HomeScreenEssentialSongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Item mItem;
        public TextView mTitleTextView;
        public TextView mDetailTextView;
        ImageView theImage;
        private WeakReference<ClickListener> listenerRef;

        public HomeScreenEssentialSongViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            listenerRef = new WeakReference<>(listener);
            mTitleTextView = itemView.findViewById(R.id.home_page_top_song_textView_one);
            mDetailTextView = itemView.findViewById(R.id.home_page_top_song_textView_two);
            theImage = itemView.findViewById(R.id.home_page_top_song_imageView);
        }

        @Override
        public void onClick(View v) {
            listenerRef.get().onSongClicked(getAdapterPosition(), theImage);
        }
    }

    public class HomeScreenEssentialPlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Item mItem;
        public TextView mTitleTextView;
        public TextView mDetailTextView;
        ImageView theImage;
        private WeakReference<ClickListener> listenerRef;
        /**
         * Set by onBindViewHolder for each essential playlist.
         */
        private Playlist mPlaylist;

        public HomeScreenEssentialPlaylistViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            listenerRef = new WeakReference<>(listener);
            mTitleTextView = itemView.findViewById(R.id.home_page_top_song_textView_one);
            mDetailTextView = itemView.findViewById(R.id.home_page_top_song_textView_two);
            theImage = itemView.findViewById(R.id.home_page_top_song_imageView);
        }

        /**
         * Reports the adapter position to onPlaylistClicked; the stored playlist is not passed.
         */
        @Override
        public void onClick(View v) {
            listenerRef.get().onPlaylistClicked(getAdapterPosition());
        }
    }

    public class HomeScreenFeaturedPlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Item mItem;
        public TextView mTitleTextView;
        public TextView mDetailTextView;
        ImageView theImage;
        private WeakReference<ClickListener> listenerRef;

        public HomeScreenFeaturedPlaylistViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            listenerRef = new WeakReference<>(listener);
            mTitleTextView = itemView.findViewById(R.id.home_page_textView_one);
            mDetailTextView = itemView.findViewById(R.id.home_page_textView_two);
            theImage = itemView.findViewById(R.id.home_page_imageView);
        }

        /**
         * Featured playlists report their raw adapter position to onPlaylistClicked, the same as
         * essential playlists.
         */
        @Override
        public void onClick(View v) {
            listenerRef.get().onPlaylistClicked(getAdapterPosition());
        }
    }

}
