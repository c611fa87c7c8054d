/*
 * Persists Playlist objects in the SQLite table `playlist` through Room, and reads them back. The
 * constructor builds three statement adapters over one RoomDatabase, and each adapter turns a
 * Playlist's getters into bound parameters for the insert, delete or update SQL. The write methods
 * wrap a whole batch in one transaction. The read methods acquire a pooled query, copy each cursor
 * row into a new Playlist through its setters, then close the cursor and release the query. The
 * column lists in the SQL text, the parameter indexes in each bind method and the column names
 * read back must all stay in step.
 */
package com.nortalio.player;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PlaylistDao against the RoomDatabase handed to the constructor. It has no mutable
 * fields, so every call works only through that database and the three adapters created once up
 * front.
 */
public class PlaylistDao_Impl implements PlaylistDao
{
    /**
     * Database that owns every transaction and query issued here; the constructor also gives it to
     * each adapter so their compiled statements belong to it.
     */
    private final RoomDatabase __db;
    /**
     * Writes one `playlist` row per Playlist with INSERT OR REPLACE, filling all 29 columns from
     * the object's getters.
     */
    private final EntityInsertionAdapter __insertionAdapterOfPlaylist;
    /**
     * Removes rows by `mID` alone; no other field of the Playlist passed in affects which row is
     * deleted.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPlaylist;
    /**
     * Rewrites all 29 columns of the row whose `mID` equals the Playlist's ID, using the same
     * value encoding as the insertion adapter.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfPlaylist;

    /**
     * Each adapter is an anonymous subclass supplying two things: the SQL text with `?`
     * placeholders, and a bind method that fills those placeholders from one Playlist. The
     * adapters only hold the database reference here; the write methods later use them inside
     * their own transactions.
     */
    public PlaylistDao_Impl(RoomDatabase __db)
    {
        this.__db = __db;
        this.__insertionAdapterOfPlaylist = new EntityInsertionAdapter<Playlist>(__db)
        {
            public String createQuery()
            {
                // Lists 29 columns and 29 placeholders, and the bind method must fill indexes 1 to
                // 29 in exactly this order. OR REPLACE means that when a new row clashes with an
                // existing one on a unique or primary-key constraint, SQLite deletes the old row
                // and stores the new one, so insert also overwrites. Adding a column means adding
                // its name here, another `?`, and a bind call at the matching index.
                return "INSERT OR REPLACE INTO `playlist`(`mID`,`mTitle`,`mUserID`,`mCreateTime`,`mUpdateTime`,`mImage`,`mDescription`,`mIsFeature`,`mSortOver`,`mPrivate`,`mImageArt`,`mTrending`,`mTrendingPosition`,`mTrendingPlay`,`mDefault`,`mDefaultSortOrder`,`mMetaDescription`,`mMetaOgTitle`,`mUsername`,`mTrackCount`,`mImageURL`,`mCountFollowers`,`mFollowers`,`mCurrentlyFollowed`,`isCustom`,`mPlaylistPictureDrawable`,`mPlaylistPictureID`,`mLocalPictureURL`,`mSongIdListString`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Parameter indexes are 1-based and follow the column list. For example, `mTitle` is
            // the second column, so getTitle is bound at index 2, and `mSongIdListString` is the
            // 29th, bound at index 29. A shifted index would store a value under the wrong column
            // without any error, as long as the types are accepted.
            public void bind(SupportSQLiteStatement stmt, Playlist value)
            {
                // The ID getter returns a primitive int, so it cannot be null; it is widened to
                // long because the statement binds integers only as long.
                stmt.bindLong(1, (long) value.getID());
                // Each String field is tested for null first, so a missing value is written as SQL
                // NULL rather than being passed to bindString; the same pattern repeats for every
                // text column below.
                if(value.getTitle() == null)
                {
                    stmt.bindNull(2);
                }
                else
                {
                    stmt.bindString(2, value.getTitle());
                }
                if(value.getUserID() == null)
                {
                    stmt.bindNull(3);
                }
                else
                {
                    stmt.bindString(3, value.getUserID());
                }
                if(value.getCreateTime() == null)
                {
                    stmt.bindNull(4);
                }
                else
                {
                    stmt.bindString(4, value.getCreateTime());
                }
                if(value.getUpdateTime() == null)
                {
                    stmt.bindNull(5);
                }
                else
                {
                    stmt.bindString(5, value.getUpdateTime());
                }
                if(value.getImage() == null)
                {
                    stmt.bindNull(6);
                }
                else
                {
                    stmt.bindString(6, value.getImage());
                }
                if(value.getDescription() == null)
                {
                    stmt.bindNull(7);
                }
                else
                {
                    stmt.bindString(7, value.getDescription());
                }
                if(value.getIsFeature() == null)
                {
                    stmt.bindNull(8);
                }
                else
                {
                    stmt.bindString(8, value.getIsFeature());
                }
                if(value.getSortOver() == null)
                {
                    stmt.bindNull(9);
                }
                else
                {
                    stmt.bindString(9, value.getSortOver());
                }
                if(value.getPrivate() == null)
                {
                    stmt.bindNull(10);
                }
                else
                {
                    stmt.bindString(10, value.getPrivate());
                }
                if(value.getImageArt() == null)
                {
                    stmt.bindNull(11);
                }
                else
                {
                    stmt.bindString(11, value.getImageArt());
                }
                if(value.getTrending() == null)
                {
                    stmt.bindNull(12);
                }
                else
                {
                    stmt.bindString(12, value.getTrending());
                }
                // Trending position and play count are primitive ints, bound directly with no null
                // branch, so these columns always receive a number from this adapter.
                stmt.bindLong(13, (long) value.getTrendingPosition());
                stmt.bindLong(14, (long) value.getTrendingPlay());
                if(value.getDefault() == null)
                {
                    stmt.bindNull(15);
                }
                else
                {
                    stmt.bindString(15, value.getDefault());
                }
                // Default sort order is an int, bound as long between two text columns; the index
                // jumps from 15 to 16 only because the column list puts it there.
                stmt.bindLong(16, (long) value.getDefaultSortOrder());
                if(value.getMetaDescription() == null)
                {
                    stmt.bindNull(17);
                }
                else
                {
                    stmt.bindString(17, value.getMetaDescription());
                }
                if(value.getMetaOgTitle() == null)
                {
                    stmt.bindNull(18);
                }
                else
                {
                    stmt.bindString(18, value.getMetaOgTitle());
                }
                if(value.getUsername() == null)
                {
                    stmt.bindNull(19);
                }
                else
                {
                    stmt.bindString(19, value.getUsername());
                }
                // Track count, like the two follower counts below, is an int bound as long with no
                // null branch.
                stmt.bindLong(20, (long) value.getTrackCount());
                if(value.getImageURL() == null)
                {
                    stmt.bindNull(21);
                }
                else
                {
                    stmt.bindString(21, value.getImageURL());
                }
                stmt.bindLong(22, (long) value.getCountFollowers());
                stmt.bindLong(23, (long) value.getFollowers());
                // CurrentlyFollowed is a nullable Boolean stored as an integer with three states:
                // null becomes SQL NULL, true becomes 1 and false becomes 0. The intermediate
                // Integer keeps null apart from false, which a primitive would lose.
                final Integer _tmp;
                if(value.getCurrentlyFollowed() == null)
                {
                    _tmp = null;
                }
                else
                {
                    // The Boolean is unboxed only in this branch, after the null test above, so a
                    // null value never reaches the conditional expression.
                    _tmp = (value.getCurrentlyFollowed()) ? 1 : 0;
                }
                if(_tmp == null)
                {
                    stmt.bindNull(24);
                }
                else
                {
                    stmt.bindLong(24, (long) _tmp);
                }
                // The custom flag uses the same null, 1 or 0 encoding, stored in `isCustom`, the
                // one column whose name does not start with `m`. The read methods look it up by
                // that exact name.
                final Integer _tmp_1;
                if(value.getCustom() == null)
                {
                    _tmp_1 = null;
                }
                else
                {
                    _tmp_1 = (value.getCustom()) ? 1 : 0;
                }
                if(_tmp_1 == null)
                {
                    stmt.bindNull(25);
                }
                else
                {
                    stmt.bindLong(25, (long) _tmp_1);
                }
                // Picture drawable and picture ID are primitive ints written at indexes 26 and 27,
                // with no null handling.
                stmt.bindLong(26, (long) value.getPlaylistPictureDrawable());
                stmt.bindLong(27, (long) value.getPlaylistPictureID());
                if(value.getLocalPictureURL() == null)
                {
                    stmt.bindNull(28);
                }
                else
                {
                    stmt.bindString(28, value.getLocalPictureURL());
                }
                // The song ID list is written as one text value. Whatever format the string uses
                // is set by Playlist, not by this adapter, so the queries return it unchanged.
                if(value.getSongIdListString() == null)
                {
                    stmt.bindNull(29);
                }
                else
                {
                    stmt.bindString(29, value.getSongIdListString());
                }
            }
        };
        // The deletion adapter binds a single parameter. A Playlist whose ID matches no row
        // deletes nothing and raises no error.
        this.__deletionAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter<Playlist>(__db)
        {
            public String createQuery()
            {
                return "DELETE FROM `playlist` WHERE `mID` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, Playlist value)
            {
                // Only the ID matters here. For example, a Playlist with ID 7 and any other
                // contents runs `DELETE FROM playlist WHERE mID = 7`.
                stmt.bindLong(1, (long) value.getID());
            }
        };
        // The update adapter reuses the insertion column order for its SET list, then adds one
        // more placeholder for the WHERE clause, so its statement takes 30 parameters instead of
        // 29.
        this.__updateAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter<Playlist>(__db)
        {
            public String createQuery()
            {
                // OR REPLACE applies to constraint conflicts caused by the new values. If the
                // updated row would clash with another row on a unique constraint, SQLite deletes
                // that other row instead of failing. A Playlist whose ID matches no row updates
                // nothing.
                return "UPDATE OR REPLACE `playlist` SET `mID` = ?,`mTitle` = ?,`mUserID` = ?,`mCreateTime` = ?,`mUpdateTime` = ?,`mImage` = ?,`mDescription` = ?,`mIsFeature` = ?,`mSortOver` = ?,`mPrivate` = ?,`mImageArt` = ?,`mTrending` = ?,`mTrendingPosition` = ?,`mTrendingPlay` = ?,`mDefault` = ?,`mDefaultSortOrder` = ?,`mMetaDescription` = ?,`mMetaOgTitle` = ?,`mUsername` = ?,`mTrackCount` = ?,`mImageURL` = ?,`mCountFollowers` = ?,`mFollowers` = ?,`mCurrentlyFollowed` = ?,`isCustom` = ?,`mPlaylistPictureDrawable` = ?,`mPlaylistPictureID` = ?,`mLocalPictureURL` = ?,`mSongIdListString` = ? WHERE `mID` = ?";
            }

            // Indexes 1 to 29 receive exactly what the insertion adapter binds, encoded the same
            // way, including the null, 1 or 0 handling of the two Boolean fields. Index 30 feeds
            // the WHERE clause.
            public void bind(SupportSQLiteStatement stmt, Playlist value)
            {
                // `mID` is both set and matched using getID, so the row keeps its key. For
                // example, ID 7 gives `SET mID = 7, ... WHERE mID = 7`.
                stmt.bindLong(1, (long) value.getID());
                if(value.getTitle() == null)
                {
                    stmt.bindNull(2);
                }
                else
                {
                    stmt.bindString(2, value.getTitle());
                }
                if(value.getUserID() == null)
                {
                    stmt.bindNull(3);
                }
                else
                {
                    stmt.bindString(3, value.getUserID());
                }
                if(value.getCreateTime() == null)
                {
                    stmt.bindNull(4);
                }
                else
                {
                    stmt.bindString(4, value.getCreateTime());
                }
                if(value.getUpdateTime() == null)
                {
                    stmt.bindNull(5);
                }
                else
                {
                    stmt.bindString(5, value.getUpdateTime());
                }
                if(value.getImage() == null)
                {
                    stmt.bindNull(6);
                }
                else
                {
                    stmt.bindString(6, value.getImage());
                }
                if(value.getDescription() == null)
                {
                    stmt.bindNull(7);
                }
                else
                {
                    stmt.bindString(7, value.getDescription());
                }
                if(value.getIsFeature() == null)
                {
                    stmt.bindNull(8);
                }
                else
                {
                    stmt.bindString(8, value.getIsFeature());
                }
                if(value.getSortOver() == null)
                {
                    stmt.bindNull(9);
                }
                else
                {
                    stmt.bindString(9, value.getSortOver());
                }
                if(value.getPrivate() == null)
                {
                    stmt.bindNull(10);
                }
                else
                {
                    stmt.bindString(10, value.getPrivate());
                }
                if(value.getImageArt() == null)
                {
                    stmt.bindNull(11);
                }
                else
                {
                    stmt.bindString(11, value.getImageArt());
                }
                if(value.getTrending() == null)
                {
                    stmt.bindNull(12);
                }
                else
                {
                    stmt.bindString(12, value.getTrending());
                }
                stmt.bindLong(13, (long) value.getTrendingPosition());
                stmt.bindLong(14, (long) value.getTrendingPlay());
                if(value.getDefault() == null)
                {
                    stmt.bindNull(15);
                }
                else
                {
                    stmt.bindString(15, value.getDefault());
                }
                stmt.bindLong(16, (long) value.getDefaultSortOrder());
                if(value.getMetaDescription() == null)
                {
                    stmt.bindNull(17);
                }
                else
                {
                    stmt.bindString(17, value.getMetaDescription());
                }
                if(value.getMetaOgTitle() == null)
                {
                    stmt.bindNull(18);
                }
                else
                {
                    stmt.bindString(18, value.getMetaOgTitle());
                }
                if(value.getUsername() == null)
                {
                    stmt.bindNull(19);
                }
                else
                {
                    stmt.bindString(19, value.getUsername());
                }
                stmt.bindLong(20, (long) value.getTrackCount());
                if(value.getImageURL() == null)
                {
                    stmt.bindNull(21);
                }
                else
                {
                    stmt.bindString(21, value.getImageURL());
                }
                stmt.bindLong(22, (long) value.getCountFollowers());
                stmt.bindLong(23, (long) value.getFollowers());
                // Same three-state encoding as in the insertion adapter. Changing one side without
                // the other would make updated rows read back differently from inserted ones.
                final Integer _tmp;
                if(value.getCurrentlyFollowed() == null)
                {
                    _tmp = null;
                }
                else
                {
                    _tmp = (value.getCurrentlyFollowed()) ? 1 : 0;
                }
                if(_tmp == null)
                {
                    stmt.bindNull(24);
                }
                else
                {
                    stmt.bindLong(24, (long) _tmp);
                }
                // Custom flag encoding, matching the insertion adapter: null becomes NULL, true
                // becomes 1 and false becomes 0.
                final Integer _tmp_1;
                if(value.getCustom() == null)
                {
                    _tmp_1 = null;
                }
                else
                {
                    _tmp_1 = (value.getCustom()) ? 1 : 0;
                }
                if(_tmp_1 == null)
                {
                    stmt.bindNull(25);
                }
                else
                {
                    stmt.bindLong(25, (long) _tmp_1);
                }
                stmt.bindLong(26, (long) value.getPlaylistPictureDrawable());
                stmt.bindLong(27, (long) value.getPlaylistPictureID());
                if(value.getLocalPictureURL() == null)
                {
                    stmt.bindNull(28);
                }
                else
                {
                    stmt.bindString(28, value.getLocalPictureURL());
                }
                if(value.getSongIdListString() == null)
                {
                    stmt.bindNull(29);
                }
                else
                {
                    stmt.bindString(29, value.getSongIdListString());
                }
                // The 30th parameter is the ID again, this time selecting the row to change.
                // Reordering the SET list would not affect it, but dropping it would leave the
                // WHERE placeholder unbound.
                stmt.bindLong(30, (long) value.getID());
            }
        };
    }

    /**
     * Inserts or replaces every given Playlist as one unit. Either all rows are written or, if any
     * statement throws, none are. An empty argument list opens and commits a transaction that
     * changes nothing.
     */
    @Override
    public void insert(Playlist... playlists)
    {
        // Must come before the adapter call so that every per-row execution inside the adapter
        // joins this one transaction.
        this.__db.beginTransaction();

        try
        {
            this.__insertionAdapterOfPlaylist.insert(playlists);
            // Marking success is the last step in the try block. If insert throws, this line is
            // skipped, and endTransaction then rolls back every row already written in this batch.
            this.__db.setTransactionSuccessful();
        }
        finally
        {
            // Runs on success and on failure alike. It commits when success was marked and rolls
            // back otherwise; skipping it would leave the transaction open on this thread.
            this.__db.endTransaction();
        }
    }

    /**
     * Deletes each given Playlist by ID inside one transaction, so a failure part-way leaves every
     * row in place.
     */
    @Override
    public void delete(Playlist... playlists)
    {
        this.__db.beginTransaction();

        try
        {
            // handleMultiple binds and runs the DELETE once per element. It counts affected rows,
            // but that count is not passed back, so a caller cannot tell which playlists were
            // present.
            this.__deletionAdapterOfPlaylist.handleMultiple(playlists);
            this.__db.setTransactionSuccessful();
        }
        finally
        {
            this.__db.endTransaction();
        }
    }

    /**
     * Rewrites each given Playlist's row inside one transaction, with the same all-or-nothing
     * rollback as insert and delete.
     */
    @Override
    public void update(Playlist... playlists)
    {
        this.__db.beginTransaction();

        try
        {
            // Unlike insert, an update for an ID with no row adds nothing. Callers who need the
            // row to exist afterwards must use insert, whose OR REPLACE also overwrites.
            this.__updateAdapterOfPlaylist.handleMultiple(playlists);
            this.__db.setTransactionSuccessful();
        }
        finally
        {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns every stored playlist as new Playlist objects. The SQL has no ORDER BY, so list
     * order is whatever SQLite produces and may change after rows are replaced.
     */
    @Override
    public List<Playlist> getAllPlaylists()
    {
        final String _sql = "SELECT * FROM playlist";
        // The second argument is the number of bound parameters; the statement comes from Room's
        // shared query pool, so it must be released once the cursor is finished.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The query runs without an explicit transaction; all rows are copied into objects before
        // the cursor is closed, so later writes cannot change the returned list.
        final Cursor _cursor = this.__db.query(_statement);

        try
        {
            // Column positions are looked up once by name, before any row is read.
            // getColumnIndexOrThrow throws IllegalArgumentException when a name is absent, for
            // example after a column rename, and the finally block still closes the cursor.
            final int _cursorIndexOfID = _cursor.getColumnIndexOrThrow("mID");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("mTitle");
            final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("mUserID");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("mCreateTime");
            final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("mUpdateTime");
            final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("mImage");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("mDescription");
            final int _cursorIndexOfIsFeature = _cursor.getColumnIndexOrThrow("mIsFeature");
            final int _cursorIndexOfSortOver = _cursor.getColumnIndexOrThrow("mSortOver");
            final int _cursorIndexOfPrivate = _cursor.getColumnIndexOrThrow("mPrivate");
            final int _cursorIndexOfImageArt = _cursor.getColumnIndexOrThrow("mImageArt");
            final int _cursorIndexOfTrending = _cursor.getColumnIndexOrThrow("mTrending");
            final int _cursorIndexOfTrendingPosition = _cursor.getColumnIndexOrThrow("mTrendingPosition");
            final int _cursorIndexOfTrendingPlay = _cursor.getColumnIndexOrThrow("mTrendingPlay");
            final int _cursorIndexOfDefault = _cursor.getColumnIndexOrThrow("mDefault");
            final int _cursorIndexOfDefaultSortOrder = _cursor.getColumnIndexOrThrow("mDefaultSortOrder");
            final int _cursorIndexOfMetaDescription = _cursor.getColumnIndexOrThrow("mMetaDescription");
            final int _cursorIndexOfMetaOgTitle = _cursor.getColumnIndexOrThrow("mMetaOgTitle");
            final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("mUsername");
            final int _cursorIndexOfTrackCount = _cursor.getColumnIndexOrThrow("mTrackCount");
            final int _cursorIndexOfImageURL = _cursor.getColumnIndexOrThrow("mImageURL");
            final int _cursorIndexOfCountFollowers = _cursor.getColumnIndexOrThrow("mCountFollowers");
            final int _cursorIndexOfFollowers = _cursor.getColumnIndexOrThrow("mFollowers");
            final int _cursorIndexOfCurrentlyFollowed = _cursor.getColumnIndexOrThrow("mCurrentlyFollowed");
            final int _cursorIndexOfCustom = _cursor.getColumnIndexOrThrow("isCustom");
            final int _cursorIndexOfPlaylistPictureDrawable = _cursor.getColumnIndexOrThrow("mPlaylistPictureDrawable");
            final int _cursorIndexOfPlaylistPictureID = _cursor.getColumnIndexOrThrow("mPlaylistPictureID");
            final int _cursorIndexOfLocalPictureURL = _cursor.getColumnIndexOrThrow("mLocalPictureURL");
            final int _cursorIndexOfSongIdListString = _cursor.getColumnIndexOrThrow("mSongIdListString");
            // The row count only sizes the list. An empty table skips the loop and returns an
            // empty list, never null.
            final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());

            // moveToNext starts before the first row, so the first call lands on row one and the
            // loop ends after the last. Each row gets a fresh Playlist filled through its setters.
            while(_cursor.moveToNext())
            {
                final Playlist _item;
                _item = new Playlist();
                final int _tmpID;
                // Integer columns are read with getInt and no isNull test, unlike the two Boolean
                // columns below.
                _tmpID = _cursor.getInt(_cursorIndexOfID);
                _item.setID(_tmpID);
                final String _tmpTitle;
                // Text columns are read with getString and passed to the setters as they come.
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle);
                final String _tmpUserID;
                _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
                _item.setUserID(_tmpUserID);
                final String _tmpCreateTime;
                _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                final String _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                _item.setUpdateTime(_tmpUpdateTime);
                final String _tmpImage;
                _tmpImage = _cursor.getString(_cursorIndexOfImage);
                _item.setImage(_tmpImage);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                final String _tmpIsFeature;
                _tmpIsFeature = _cursor.getString(_cursorIndexOfIsFeature);
                _item.setIsFeature(_tmpIsFeature);
                final String _tmpSortOver;
                _tmpSortOver = _cursor.getString(_cursorIndexOfSortOver);
                _item.setSortOver(_tmpSortOver);
                final String _tmpPrivate;
                _tmpPrivate = _cursor.getString(_cursorIndexOfPrivate);
                _item.setPrivate(_tmpPrivate);
                final String _tmpImageArt;
                _tmpImageArt = _cursor.getString(_cursorIndexOfImageArt);
                _item.setImageArt(_tmpImageArt);
                final String _tmpTrending;
                _tmpTrending = _cursor.getString(_cursorIndexOfTrending);
                _item.setTrending(_tmpTrending);
                final int _tmpTrendingPosition;
                _tmpTrendingPosition = _cursor.getInt(_cursorIndexOfTrendingPosition);
                _item.setTrendingPosition(_tmpTrendingPosition);
                final int _tmpTrendingPlay;
                _tmpTrendingPlay = _cursor.getInt(_cursorIndexOfTrendingPlay);
                _item.setTrendingPlay(_tmpTrendingPlay);
                final String _tmpDefault;
                _tmpDefault = _cursor.getString(_cursorIndexOfDefault);
                _item.setDefault(_tmpDefault);
                final int _tmpDefaultSortOrder;
                _tmpDefaultSortOrder = _cursor.getInt(_cursorIndexOfDefaultSortOrder);
                _item.setDefaultSortOrder(_tmpDefaultSortOrder);
                final String _tmpMetaDescription;
                _tmpMetaDescription = _cursor.getString(_cursorIndexOfMetaDescription);
                _item.setMetaDescription(_tmpMetaDescription);
                final String _tmpMetaOgTitle;
                _tmpMetaOgTitle = _cursor.getString(_cursorIndexOfMetaOgTitle);
                _item.setMetaOgTitle(_tmpMetaOgTitle);
                final String _tmpUsername;
                _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                _item.setUsername(_tmpUsername);
                final int _tmpTrackCount;
                _tmpTrackCount = _cursor.getInt(_cursorIndexOfTrackCount);
                _item.setTrackCount(_tmpTrackCount);
                final String _tmpImageURL;
                _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
                _item.setImageURL(_tmpImageURL);
                final int _tmpCountFollowers;
                _tmpCountFollowers = _cursor.getInt(_cursorIndexOfCountFollowers);
                _item.setCountFollowers(_tmpCountFollowers);
                final int _tmpFollowers;
                _tmpFollowers = _cursor.getInt(_cursorIndexOfFollowers);
                _item.setFollowers(_tmpFollowers);
                // The Boolean is decoded in two steps. The isNull test keeps NULL as null instead
                // of letting getInt turn it into a number, then any nonzero value becomes true. A
                // stored 1 reads as true, 0 as false, and 2 also as true.
                final Integer _tmp;
                if(_cursor.isNull(_cursorIndexOfCurrentlyFollowed))
                {
                    _tmp = null;
                }
                else
                {
                    _tmp = _cursor.getInt(_cursorIndexOfCurrentlyFollowed);
                }
                final Boolean _tmp_1;
                if(_tmp == null)
                {
                    _tmp_1 = null;
                }
                else
                {
                    _tmp_1 = _tmp != 0;
                }
                _item.setCurrentlyFollowed(_tmp_1);
                // Same decoding for `isCustom`: NULL stays null and any nonzero integer becomes
                // true, mirroring the 1 or 0 written by the adapters.
                final Integer _tmp_2;
                if(_cursor.isNull(_cursorIndexOfCustom))
                {
                    _tmp_2 = null;
                }
                else
                {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfCustom);
                }
                final Boolean _tmp_3;
                if(_tmp_2 == null)
                {
                    _tmp_3 = null;
                }
                else
                {
                    _tmp_3 = _tmp_2 != 0;
                }
                _item.setCustom(_tmp_3);
                final int _tmpPlaylistPictureDrawable;
                _tmpPlaylistPictureDrawable = _cursor.getInt(_cursorIndexOfPlaylistPictureDrawable);
                _item.setPlaylistPictureDrawable(_tmpPlaylistPictureDrawable);
                final int _tmpPlaylistPictureID;
                _tmpPlaylistPictureID = _cursor.getInt(_cursorIndexOfPlaylistPictureID);
                _item.setPlaylistPictureID(_tmpPlaylistPictureID);
                final String _tmpLocalPictureURL;
                _tmpLocalPictureURL = _cursor.getString(_cursorIndexOfLocalPictureURL);
                _item.setLocalPictureURL(_tmpLocalPictureURL);
                final String _tmpSongIdListString;
                _tmpSongIdListString = _cursor.getString(_cursorIndexOfSongIdListString);
                _item.setSongIdListString(_tmpSongIdListString);
                // The item is added only after every column has been copied, so each list entry is
                // a fully populated Playlist.
                _result.add(_item);
            }

            return _result;
        }
        finally
        {
            // Always runs, even when a column lookup throws. The cursor is closed first, then the
            // query is returned to the pool, because the cursor was opened from that query.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up one playlist by ID. It returns null when no row matches, so callers must check for
     * null before using the result.
     */
    @Override
    public Playlist getPlaylist(int playlistID)
    {
        final String _sql = "SELECT * FROM playlist WHERE mID=?";
        // The argument count of 1 matches the single `?` in the WHERE clause.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int ID is widened to long and bound at index 1; no null case exists because the
        // parameter is primitive.
        _statement.bindLong(_argIndex, (long) playlistID);
        final Cursor _cursor = this.__db.query(_statement);

        try
        {
            // Same column lookup as getAllPlaylists, and a missing column makes it throw before
            // any row is read.
            final int _cursorIndexOfID = _cursor.getColumnIndexOrThrow("mID");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("mTitle");
            final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("mUserID");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("mCreateTime");
            final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("mUpdateTime");
            final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("mImage");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("mDescription");
            final int _cursorIndexOfIsFeature = _cursor.getColumnIndexOrThrow("mIsFeature");
            final int _cursorIndexOfSortOver = _cursor.getColumnIndexOrThrow("mSortOver");
            final int _cursorIndexOfPrivate = _cursor.getColumnIndexOrThrow("mPrivate");
            final int _cursorIndexOfImageArt = _cursor.getColumnIndexOrThrow("mImageArt");
            final int _cursorIndexOfTrending = _cursor.getColumnIndexOrThrow("mTrending");
            final int _cursorIndexOfTrendingPosition = _cursor.getColumnIndexOrThrow("mTrendingPosition");
            final int _cursorIndexOfTrendingPlay = _cursor.getColumnIndexOrThrow("mTrendingPlay");
            final int _cursorIndexOfDefault = _cursor.getColumnIndexOrThrow("mDefault");
            final int _cursorIndexOfDefaultSortOrder = _cursor.getColumnIndexOrThrow("mDefaultSortOrder");
            final int _cursorIndexOfMetaDescription = _cursor.getColumnIndexOrThrow("mMetaDescription");
            final int _cursorIndexOfMetaOgTitle = _cursor.getColumnIndexOrThrow("mMetaOgTitle");
            final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("mUsername");
            final int _cursorIndexOfTrackCount = _cursor.getColumnIndexOrThrow("mTrackCount");
            final int _cursorIndexOfImageURL = _cursor.getColumnIndexOrThrow("mImageURL");
            final int _cursorIndexOfCountFollowers = _cursor.getColumnIndexOrThrow("mCountFollowers");
            final int _cursorIndexOfFollowers = _cursor.getColumnIndexOrThrow("mFollowers");
            final int _cursorIndexOfCurrentlyFollowed = _cursor.getColumnIndexOrThrow("mCurrentlyFollowed");
            final int _cursorIndexOfCustom = _cursor.getColumnIndexOrThrow("isCustom");
            final int _cursorIndexOfPlaylistPictureDrawable = _cursor.getColumnIndexOrThrow("mPlaylistPictureDrawable");
            final int _cursorIndexOfPlaylistPictureID = _cursor.getColumnIndexOrThrow("mPlaylistPictureID");
            final int _cursorIndexOfLocalPictureURL = _cursor.getColumnIndexOrThrow("mLocalPictureURL");
            final int _cursorIndexOfSongIdListString = _cursor.getColumnIndexOrThrow("mSongIdListString");
            final Playlist _result;

            // moveToFirst is false when the cursor is empty. When several rows share the ID, only
            // the first is read and the rest are ignored.
            if(_cursor.moveToFirst())
            {
                _result = new Playlist();
                final int _tmpID;
                _tmpID = _cursor.getInt(_cursorIndexOfID);
                _result.setID(_tmpID);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _result.setTitle(_tmpTitle);
                final String _tmpUserID;
                _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
                _result.setUserID(_tmpUserID);
                final String _tmpCreateTime;
                _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                _result.setCreateTime(_tmpCreateTime);
                final String _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                _result.setUpdateTime(_tmpUpdateTime);
                final String _tmpImage;
                _tmpImage = _cursor.getString(_cursorIndexOfImage);
                _result.setImage(_tmpImage);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _result.setDescription(_tmpDescription);
                final String _tmpIsFeature;
                _tmpIsFeature = _cursor.getString(_cursorIndexOfIsFeature);
                _result.setIsFeature(_tmpIsFeature);
                final String _tmpSortOver;
                _tmpSortOver = _cursor.getString(_cursorIndexOfSortOver);
                _result.setSortOver(_tmpSortOver);
                final String _tmpPrivate;
                _tmpPrivate = _cursor.getString(_cursorIndexOfPrivate);
                _result.setPrivate(_tmpPrivate);
                final String _tmpImageArt;
                _tmpImageArt = _cursor.getString(_cursorIndexOfImageArt);
                _result.setImageArt(_tmpImageArt);
                final String _tmpTrending;
                _tmpTrending = _cursor.getString(_cursorIndexOfTrending);
                _result.setTrending(_tmpTrending);
                final int _tmpTrendingPosition;
                _tmpTrendingPosition = _cursor.getInt(_cursorIndexOfTrendingPosition);
                _result.setTrendingPosition(_tmpTrendingPosition);
                final int _tmpTrendingPlay;
                _tmpTrendingPlay = _cursor.getInt(_cursorIndexOfTrendingPlay);
                _result.setTrendingPlay(_tmpTrendingPlay);
                final String _tmpDefault;
                _tmpDefault = _cursor.getString(_cursorIndexOfDefault);
                _result.setDefault(_tmpDefault);
                final int _tmpDefaultSortOrder;
                _tmpDefaultSortOrder = _cursor.getInt(_cursorIndexOfDefaultSortOrder);
                _result.setDefaultSortOrder(_tmpDefaultSortOrder);
                final String _tmpMetaDescription;
                _tmpMetaDescription = _cursor.getString(_cursorIndexOfMetaDescription);
                _result.setMetaDescription(_tmpMetaDescription);
                final String _tmpMetaOgTitle;
                _tmpMetaOgTitle = _cursor.getString(_cursorIndexOfMetaOgTitle);
                _result.setMetaOgTitle(_tmpMetaOgTitle);
                final String _tmpUsername;
                _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                _result.setUsername(_tmpUsername);
                final int _tmpTrackCount;
                _tmpTrackCount = _cursor.getInt(_cursorIndexOfTrackCount);
                _result.setTrackCount(_tmpTrackCount);
                final String _tmpImageURL;
                _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
                _result.setImageURL(_tmpImageURL);
                final int _tmpCountFollowers;
                _tmpCountFollowers = _cursor.getInt(_cursorIndexOfCountFollowers);
                _result.setCountFollowers(_tmpCountFollowers);
                final int _tmpFollowers;
                _tmpFollowers = _cursor.getInt(_cursorIndexOfFollowers);
                _result.setFollowers(_tmpFollowers);
                final Integer _tmp;

                // Three-state decode of the followed flag: NULL becomes null, 0 becomes false, and
                // any other integer becomes true.
                if(_cursor.isNull(_cursorIndexOfCurrentlyFollowed))
                {
                    _tmp = null;
                }
                else
                {
                    _tmp = _cursor.getInt(_cursorIndexOfCurrentlyFollowed);
                }

                final Boolean _tmp_1;

                if(_tmp == null)
                {
                    _tmp_1 = null;
                }
                else
                {
                    _tmp_1 = _tmp != 0;
                }

                _result.setCurrentlyFollowed(_tmp_1);
                final Integer _tmp_2;

                // Same decode for the `isCustom` column.
                if(_cursor.isNull(_cursorIndexOfCustom))
                {
                    _tmp_2 = null;
                }
                else
                {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfCustom);
                }

                final Boolean _tmp_3;

                if(_tmp_2 == null)
                {
                    _tmp_3 = null;
                }
                else
                {
                    _tmp_3 = _tmp_2 != 0;
                }

                _result.setCustom(_tmp_3);
                final int _tmpPlaylistPictureDrawable;
                _tmpPlaylistPictureDrawable = _cursor.getInt(_cursorIndexOfPlaylistPictureDrawable);
                _result.setPlaylistPictureDrawable(_tmpPlaylistPictureDrawable);
                final int _tmpPlaylistPictureID;
                _tmpPlaylistPictureID = _cursor.getInt(_cursorIndexOfPlaylistPictureID);
                _result.setPlaylistPictureID(_tmpPlaylistPictureID);
                final String _tmpLocalPictureURL;
                _tmpLocalPictureURL = _cursor.getString(_cursorIndexOfLocalPictureURL);
                _result.setLocalPictureURL(_tmpLocalPictureURL);
                final String _tmpSongIdListString;
                _tmpSongIdListString = _cursor.getString(_cursorIndexOfSongIdListString);
                _result.setSongIdListString(_tmpSongIdListString);
            }
            else
            {
                // No matching row: the method returns null rather than an empty Playlist.
                _result = null;
            }

            return _result;
        }
        finally
        {
            // Closes the cursor and releases the pooled query whether or not a row was found or an
            // exception was thrown.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Matches titles with SQL LIKE, using the argument itself as the pattern; no wildcards are
     * added. For example, "%rock%" matches any title containing rock, while "rock" matches only
     * titles equal to it, ignoring ASCII letter case under SQLite's default LIKE.
     */
    @Override
    public List<Playlist> searchForPlaylist(String title)
    {
        final String _sql = "SELECT * FROM playlist WHERE mTitle LIKE ?";
        // One parameter, for the LIKE pattern.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;

        // A null title is bound as SQL NULL. `mTitle LIKE NULL` evaluates to NULL for every row,
        // so the result is an empty list rather than an exception.
        if(title == null)
        {
            _statement.bindNull(_argIndex);
        }
        else
        {
            _statement.bindString(_argIndex, title);
        }

        final Cursor _cursor = this.__db.query(_statement);

        try
        {
            // Column positions are resolved exactly as in the other queries, so renaming a column
            // requires changing all three read methods.
            final int _cursorIndexOfID = _cursor.getColumnIndexOrThrow("mID");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("mTitle");
            final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("mUserID");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("mCreateTime");
            final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("mUpdateTime");
            final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("mImage");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("mDescription");
            final int _cursorIndexOfIsFeature = _cursor.getColumnIndexOrThrow("mIsFeature");
            final int _cursorIndexOfSortOver = _cursor.getColumnIndexOrThrow("mSortOver");
            final int _cursorIndexOfPrivate = _cursor.getColumnIndexOrThrow("mPrivate");
            final int _cursorIndexOfImageArt = _cursor.getColumnIndexOrThrow("mImageArt");
            final int _cursorIndexOfTrending = _cursor.getColumnIndexOrThrow("mTrending");
            final int _cursorIndexOfTrendingPosition = _cursor.getColumnIndexOrThrow("mTrendingPosition");
            final int _cursorIndexOfTrendingPlay = _cursor.getColumnIndexOrThrow("mTrendingPlay");
            final int _cursorIndexOfDefault = _cursor.getColumnIndexOrThrow("mDefault");
            final int _cursorIndexOfDefaultSortOrder = _cursor.getColumnIndexOrThrow("mDefaultSortOrder");
            final int _cursorIndexOfMetaDescription = _cursor.getColumnIndexOrThrow("mMetaDescription");
            final int _cursorIndexOfMetaOgTitle = _cursor.getColumnIndexOrThrow("mMetaOgTitle");
            final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("mUsername");
            final int _cursorIndexOfTrackCount = _cursor.getColumnIndexOrThrow("mTrackCount");
            final int _cursorIndexOfImageURL = _cursor.getColumnIndexOrThrow("mImageURL");
            final int _cursorIndexOfCountFollowers = _cursor.getColumnIndexOrThrow("mCountFollowers");
            final int _cursorIndexOfFollowers = _cursor.getColumnIndexOrThrow("mFollowers");
            final int _cursorIndexOfCurrentlyFollowed = _cursor.getColumnIndexOrThrow("mCurrentlyFollowed");
            final int _cursorIndexOfCustom = _cursor.getColumnIndexOrThrow("isCustom");
            final int _cursorIndexOfPlaylistPictureDrawable = _cursor.getColumnIndexOrThrow("mPlaylistPictureDrawable");
            final int _cursorIndexOfPlaylistPictureID = _cursor.getColumnIndexOrThrow("mPlaylistPictureID");
            final int _cursorIndexOfLocalPictureURL = _cursor.getColumnIndexOrThrow("mLocalPictureURL");
            final int _cursorIndexOfSongIdListString = _cursor.getColumnIndexOrThrow("mSongIdListString");
            // Sized from the match count; with no matches, the caller gets an empty list.
            final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());

            // Each matching row becomes its own Playlist. The order is unspecified because the
            // query has no ORDER BY.
            while(_cursor.moveToNext())
            {
                final Playlist _item;
                _item = new Playlist();
                final int _tmpID;
                _tmpID = _cursor.getInt(_cursorIndexOfID);
                _item.setID(_tmpID);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle);
                final String _tmpUserID;
                _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
                _item.setUserID(_tmpUserID);
                final String _tmpCreateTime;
                _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                final String _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                _item.setUpdateTime(_tmpUpdateTime);
                final String _tmpImage;
                _tmpImage = _cursor.getString(_cursorIndexOfImage);
                _item.setImage(_tmpImage);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                final String _tmpIsFeature;
                _tmpIsFeature = _cursor.getString(_cursorIndexOfIsFeature);
                _item.setIsFeature(_tmpIsFeature);
                final String _tmpSortOver;
                _tmpSortOver = _cursor.getString(_cursorIndexOfSortOver);
                _item.setSortOver(_tmpSortOver);
                final String _tmpPrivate;
                _tmpPrivate = _cursor.getString(_cursorIndexOfPrivate);
                _item.setPrivate(_tmpPrivate);
                final String _tmpImageArt;
                _tmpImageArt = _cursor.getString(_cursorIndexOfImageArt);
                _item.setImageArt(_tmpImageArt);
                final String _tmpTrending;
                _tmpTrending = _cursor.getString(_cursorIndexOfTrending);
                _item.setTrending(_tmpTrending);
                final int _tmpTrendingPosition;
                _tmpTrendingPosition = _cursor.getInt(_cursorIndexOfTrendingPosition);
                _item.setTrendingPosition(_tmpTrendingPosition);
                final int _tmpTrendingPlay;
                _tmpTrendingPlay = _cursor.getInt(_cursorIndexOfTrendingPlay);
                _item.setTrendingPlay(_tmpTrendingPlay);
                final String _tmpDefault;
                _tmpDefault = _cursor.getString(_cursorIndexOfDefault);
                _item.setDefault(_tmpDefault);
                final int _tmpDefaultSortOrder;
                _tmpDefaultSortOrder = _cursor.getInt(_cursorIndexOfDefaultSortOrder);
                _item.setDefaultSortOrder(_tmpDefaultSortOrder);
                final String _tmpMetaDescription;
                _tmpMetaDescription = _cursor.getString(_cursorIndexOfMetaDescription);
                _item.setMetaDescription(_tmpMetaDescription);
                final String _tmpMetaOgTitle;
                _tmpMetaOgTitle = _cursor.getString(_cursorIndexOfMetaOgTitle);
                _item.setMetaOgTitle(_tmpMetaOgTitle);
                final String _tmpUsername;
                _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                _item.setUsername(_tmpUsername);
                final int _tmpTrackCount;
                _tmpTrackCount = _cursor.getInt(_cursorIndexOfTrackCount);
                _item.setTrackCount(_tmpTrackCount);
                final String _tmpImageURL;
                _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
                _item.setImageURL(_tmpImageURL);
                final int _tmpCountFollowers;
                _tmpCountFollowers = _cursor.getInt(_cursorIndexOfCountFollowers);
                _item.setCountFollowers(_tmpCountFollowers);
                final int _tmpFollowers;
                _tmpFollowers = _cursor.getInt(_cursorIndexOfFollowers);
                _item.setFollowers(_tmpFollowers);
                final Integer _tmp;

                // Followed flag decoded with the null check first, so NULL stays null and any
                // nonzero value reads as true.
                if(_cursor.isNull(_cursorIndexOfCurrentlyFollowed))
                {
                    _tmp = null;
                }
                else
                {
                    _tmp = _cursor.getInt(_cursorIndexOfCurrentlyFollowed);
                }

                final Boolean _tmp_1;

                if(_tmp == null)
                {
                    _tmp_1 = null;
                }
                else
                {
                    _tmp_1 = _tmp != 0;
                }

                _item.setCurrentlyFollowed(_tmp_1);
                final Integer _tmp_2;

                // Custom flag decoded from `isCustom` the same way.
                if(_cursor.isNull(_cursorIndexOfCustom))
                {
                    _tmp_2 = null;
                }
                else
                {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfCustom);
                }

                final Boolean _tmp_3;

                if(_tmp_2 == null)
                {
                    _tmp_3 = null;
                }
                else
                {
                    _tmp_3 = _tmp_2 != 0;
                }

                _item.setCustom(_tmp_3);
                final int _tmpPlaylistPictureDrawable;
                _tmpPlaylistPictureDrawable = _cursor.getInt(_cursorIndexOfPlaylistPictureDrawable);
                _item.setPlaylistPictureDrawable(_tmpPlaylistPictureDrawable);
                final int _tmpPlaylistPictureID;
                _tmpPlaylistPictureID = _cursor.getInt(_cursorIndexOfPlaylistPictureID);
                _item.setPlaylistPictureID(_tmpPlaylistPictureID);
                final String _tmpLocalPictureURL;
                _tmpLocalPictureURL = _cursor.getString(_cursorIndexOfLocalPictureURL);
                _item.setLocalPictureURL(_tmpLocalPictureURL);
                final String _tmpSongIdListString;
                _tmpSongIdListString = _cursor.getString(_cursorIndexOfSongIdListString);
                _item.setSongIdListString(_tmpSongIdListString);
                // Appends the finished item to the result list.
                _result.add(_item);
            }

            return _result;
        }
        finally
        {
            // Cleanup runs on every path: the cursor is closed before the query is released back
            // to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }
}
