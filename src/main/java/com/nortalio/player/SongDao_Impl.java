/*
 * Maps Song objects to rows of the song table and back, using the RoomDatabase passed to the
 * constructor. The constructor builds three statement adapters, one each for insert, delete and
 * update. Each adapter's bind method copies Song getters into numbered SQL placeholders. The
 * insert, delete and update methods wrap those adapters in a transaction, so a batch of songs is
 * written as a whole or not at all. The four read methods each acquire a pooled query, bind at
 * most one argument, walk the cursor and copy each column into a new Song through its setters,
 * then close the cursor and release the query in a finally block. The column order in the insert
 * and update SQL must line up with the numbered bind calls, and every column name read back must
 * exist in the table or the reads throw.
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
 * Silences the raw-type warnings from the three adapter fields, which are declared without a type
 * argument even though each holds an adapter for Song.
 */
@SuppressWarnings("unchecked")
public class SongDao_Impl implements SongDao {
  /**
   * Database that every statement and query here runs against; the adapters below are built on the
   * same instance, so their writes join the transactions the write methods open on it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE text and the bind logic for all 24 columns; used only by insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSong;

  /**
   * Matches rows by mID alone, so only the id of each Song passed to delete has any effect.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSong;

  /**
   * Rewrites all 24 columns of the row whose mID equals the Song's id; used only by update.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSong;

  /**
   * Builds the three write adapters once per instance, so the SQL text and bind logic are not
   * rebuilt on each write call.
   */
  public SongDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insertion adapter supplies the SQL through createQuery and fills its placeholders from
    // one Song through bind.
    this.__insertionAdapterOfSong = new EntityInsertionAdapter<Song>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes SQLite delete any existing row that clashes with the new one on
        // a unique or primary key constraint and then write the new row in its place. Inserting a
        // song that clashes therefore overwrites the old row instead of failing. The 24
        // placeholders are filled in column order by bind.
        return "INSERT OR REPLACE INTO `song`(`mID`,`mTitle`,`mUsername`,`mUserID`,`mDuration`,`mCountPlays`,`mCreateTime`,`mNewListPosition`,`mHotTrackPosition`,`mStreamURL`,`mImageURL`,`mArtist`,`mTrackListTitle`,`mPlaylistPictureDrawable`,`mPlays`,`isFavorite`,`isDownloaded`,`mSongPictureID`,`mSortOrder`,`mCountDownloads`,`downloadable`,`mLocalSongURL`,`mLocalPictureURL`,`mParentPlaylistID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Song value) {
        // The id goes to bindLong directly, with no null branch, unlike the text columns that
        // follow.
        stmt.bindLong(1, value.getID());
        // Each text field is checked for null first, because bindString needs a value. A null
        // field is stored as SQL NULL and reads back as null through getString.
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUsername());
        }
        if (value.getUserID() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserID());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDuration());
        }
        // The play count is bound as a number, between the text-valued duration and create time
        // columns.
        stmt.bindLong(6, value.getCountPlays());
        if (value.getCreateTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreateTime());
        }
        // The list positions are stored as text, not numbers, so any ordering done on these
        // columns in SQL would compare them as strings.
        if (value.getNewListPosition() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNewListPosition());
        }
        if (value.getHotTrackPosition() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getHotTrackPosition());
        }
        if (value.getStreamURL() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStreamURL());
        }
        if (value.getImageURL() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getImageURL());
        }
        if (value.getArtist() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getArtist());
        }
        if (value.getTrackListTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTrackListTitle());
        }
        // Picture drawable and plays are bound as longs with no null check.
        stmt.bindLong(14, value.getPlaylistPictureDrawable());
        stmt.bindLong(15, value.getPlays());
        final int _tmp;
        // Booleans are stored as integers: true becomes 1 and false becomes 0. The read methods
        // turn them back with a nonzero test.
        _tmp = value.isFavorite() ? 1 : 0;
        stmt.bindLong(16, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(17, _tmp_1);
        // Picture id, sort order, download count and downloadable are all bound as plain integers.
        // Downloadable is an int, not a boolean, so whatever number the Song holds is kept as is.
        stmt.bindLong(18, value.getSongPictureID());
        stmt.bindLong(19, value.getSortOrder());
        stmt.bindLong(20, value.getCountDownloads());
        stmt.bindLong(21, value.getDownloadable());
        // Local file locations follow the same null-to-NULL rule as the remote URLs above.
        if (value.getLocalSongURL() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getLocalSongURL());
        }
        if (value.getLocalPictureURL() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getLocalPictureURL());
        }
        // Parent playlist id fills the last placeholder, 24; getAllSongsWithPlaylistID filters on
        // this column.
        stmt.bindLong(24, value.getParentPlaylistID());
      }
    };
    // The deletion adapter binds a single value, the id.
    this.__deletionAdapterOfSong = new EntityDeletionOrUpdateAdapter<Song>(__db) {
      @Override
      public String createQuery() {
        // Matches on mID only. A Song whose id has no row deletes nothing and raises no error.
        return "DELETE FROM `song` WHERE `mID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Song value) {
        // Only the id is read from the Song, so its other fields are ignored here.
        stmt.bindLong(1, value.getID());
      }
    };
    // The update adapter binds the same 24 columns as insertion plus one extra value for the WHERE
    // clause.
    this.__updateAdapterOfSong = new EntityDeletionOrUpdateAdapter<Song>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE changes what happens when the new values clash with a unique constraint on
        // another row: SQLite removes that other row instead of aborting. The SET list repeats
        // mID, and the WHERE clause picks the row to change.
        return "UPDATE OR REPLACE `song` SET `mID` = ?,`mTitle` = ?,`mUsername` = ?,`mUserID` = ?,`mDuration` = ?,`mCountPlays` = ?,`mCreateTime` = ?,`mNewListPosition` = ?,`mHotTrackPosition` = ?,`mStreamURL` = ?,`mImageURL` = ?,`mArtist` = ?,`mTrackListTitle` = ?,`mPlaylistPictureDrawable` = ?,`mPlays` = ?,`isFavorite` = ?,`isDownloaded` = ?,`mSongPictureID` = ?,`mSortOrder` = ?,`mCountDownloads` = ?,`downloadable` = ?,`mLocalSongURL` = ?,`mLocalPictureURL` = ?,`mParentPlaylistID` = ? WHERE `mID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Song value) {
        stmt.bindLong(1, value.getID());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUsername());
        }
        if (value.getUserID() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserID());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDuration());
        }
        stmt.bindLong(6, value.getCountPlays());
        if (value.getCreateTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreateTime());
        }
        if (value.getNewListPosition() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNewListPosition());
        }
        if (value.getHotTrackPosition() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getHotTrackPosition());
        }
        if (value.getStreamURL() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStreamURL());
        }
        if (value.getImageURL() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getImageURL());
        }
        if (value.getArtist() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getArtist());
        }
        if (value.getTrackListTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTrackListTitle());
        }
        // These numeric and flag bindings mirror the insertion adapter; the placeholder numbers
        // must stay aligned with the SET list above.
        stmt.bindLong(14, value.getPlaylistPictureDrawable());
        stmt.bindLong(15, value.getPlays());
        final int _tmp;
        _tmp = value.isFavorite() ? 1 : 0;
        stmt.bindLong(16, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(17, _tmp_1);
        stmt.bindLong(18, value.getSongPictureID());
        stmt.bindLong(19, value.getSortOrder());
        stmt.bindLong(20, value.getCountDownloads());
        stmt.bindLong(21, value.getDownloadable());
        if (value.getLocalSongURL() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getLocalSongURL());
        }
        if (value.getLocalPictureURL() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getLocalPictureURL());
        }
        stmt.bindLong(24, value.getParentPlaylistID());
        // Placeholders 1 and 25 both come from getID, so the row keeps its id. For a Song with id
        // 7, the statement sets mID = 7 WHERE mID = 7. A Song whose id has no row updates nothing.
        stmt.bindLong(25, value.getID());
      }
    };
  }

  /**
   * Writes every given song inside one transaction. Called with no arguments, it opens and commits
   * an empty transaction.
   */
  @Override
  public void insert(Song... song) {
    // Opening the transaction before the adapter runs makes the batch atomic. If the third of five
    // inserts throws, the first two are rolled back as well.
    __db.beginTransaction();
    try {
      // The adapter runs its statement once per song in array order, so a later song that clashes
      // with an earlier one replaces it.
      __insertionAdapterOfSong.insert(song);
      // Reached only if every insert succeeded. An exception skips this call, and endTransaction
      // then rolls back instead of committing.
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is closed on every path, whether it
      // commits or rolls back.
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row matching each given song's id, all inside one transaction.
   */
  @Override
  public void delete(Song... song) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per song and returns the total rows affected. That
      // total is dropped here, so callers cannot tell whether any row matched.
      __deletionAdapterOfSong.handleMultiple(song);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Applies each given song to its row by id within one transaction; a failure on any song undoes
   * the whole batch.
   */
  @Override
  public void update(Song... song) {
    __db.beginTransaction();
    try {
      // As with delete, the combined row count is discarded, so an update of an id that has no row
      // passes silently.
      __updateAdapterOfSong.handleMultiple(song);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reads every row of the song table into a list. The query has no ORDER BY, so the order is
   * whatever SQLite returns. An empty table gives an empty list, never null.
   */
  @Override
  public List<Song> getAllSongs() {
    final String _sql = "SELECT * FROM song";
    // acquire takes a query object from a shared pool, sized for the given number of arguments
    // (here zero). It must be handed back with release, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once, before the loop, rather than per row.
      // getColumnIndexOrThrow throws IllegalArgumentException for a name the result lacks, so
      // renaming a column without changing these strings fails at the first read.
      final int _cursorIndexOfID = _cursor.getColumnIndexOrThrow("mID");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("mTitle");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("mUsername");
      final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("mUserID");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("mDuration");
      final int _cursorIndexOfCountPlays = _cursor.getColumnIndexOrThrow("mCountPlays");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("mCreateTime");
      final int _cursorIndexOfNewListPosition = _cursor.getColumnIndexOrThrow("mNewListPosition");
      final int _cursorIndexOfHotTrackPosition = _cursor.getColumnIndexOrThrow("mHotTrackPosition");
      final int _cursorIndexOfStreamURL = _cursor.getColumnIndexOrThrow("mStreamURL");
      final int _cursorIndexOfImageURL = _cursor.getColumnIndexOrThrow("mImageURL");
      final int _cursorIndexOfArtist = _cursor.getColumnIndexOrThrow("mArtist");
      final int _cursorIndexOfTrackListTitle = _cursor.getColumnIndexOrThrow("mTrackListTitle");
      final int _cursorIndexOfPlaylistPictureDrawable = _cursor.getColumnIndexOrThrow("mPlaylistPictureDrawable");
      final int _cursorIndexOfPlays = _cursor.getColumnIndexOrThrow("mPlays");
      final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
      final int _cursorIndexOfSongPictureID = _cursor.getColumnIndexOrThrow("mSongPictureID");
      final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("mSortOrder");
      final int _cursorIndexOfCountDownloads = _cursor.getColumnIndexOrThrow("mCountDownloads");
      final int _cursorIndexOfDownloadable = _cursor.getColumnIndexOrThrow("downloadable");
      final int _cursorIndexOfLocalSongURL = _cursor.getColumnIndexOrThrow("mLocalSongURL");
      final int _cursorIndexOfLocalPictureURL = _cursor.getColumnIndexOrThrow("mLocalPictureURL");
      final int _cursorIndexOfParentPlaylistID = _cursor.getColumnIndexOrThrow("mParentPlaylistID");
      // The list is sized from the cursor's row count, so it does not have to grow while filling.
      final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one and the
      // loop ends after the last. With no rows, the body never runs.
      while(_cursor.moveToNext()) {
        final Song _item;
        _item = new Song();
        final int _tmpMID;
        // getInt yields 0 for a NULL column, so numeric fields never come back null.
        _tmpMID = _cursor.getInt(_cursorIndexOfID);
        _item.setID(_tmpMID);
        final String _tmpMTitle;
        // getString returns null for a NULL column, matching how bind stored null strings.
        _tmpMTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpMTitle);
        final String _tmpMUsername;
        _tmpMUsername = _cursor.getString(_cursorIndexOfUsername);
        _item.setUsername(_tmpMUsername);
        final String _tmpMUserID;
        _tmpMUserID = _cursor.getString(_cursorIndexOfUserID);
        _item.setUserID(_tmpMUserID);
        final String _tmpMDuration;
        _tmpMDuration = _cursor.getString(_cursorIndexOfDuration);
        _item.setDuration(_tmpMDuration);
        final int _tmpMCountPlays;
        _tmpMCountPlays = _cursor.getInt(_cursorIndexOfCountPlays);
        _item.setCountPlays(_tmpMCountPlays);
        final String _tmpMCreateTime;
        _tmpMCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpMCreateTime);
        final String _tmpMNewListPosition;
        _tmpMNewListPosition = _cursor.getString(_cursorIndexOfNewListPosition);
        _item.setNewListPosition(_tmpMNewListPosition);
        final String _tmpMHotTrackPosition;
        _tmpMHotTrackPosition = _cursor.getString(_cursorIndexOfHotTrackPosition);
        _item.setHotTrackPosition(_tmpMHotTrackPosition);
        final String _tmpMStreamURL;
        _tmpMStreamURL = _cursor.getString(_cursorIndexOfStreamURL);
        _item.setStreamURL(_tmpMStreamURL);
        final String _tmpMImageURL;
        _tmpMImageURL = _cursor.getString(_cursorIndexOfImageURL);
        _item.setImageURL(_tmpMImageURL);
        final String _tmpMArtist;
        _tmpMArtist = _cursor.getString(_cursorIndexOfArtist);
        _item.setArtist(_tmpMArtist);
        final String _tmpMTrackListTitle;
        _tmpMTrackListTitle = _cursor.getString(_cursorIndexOfTrackListTitle);
        _item.setTrackListTitle(_tmpMTrackListTitle);
        final int _tmpMPlaylistPictureDrawable;
        _tmpMPlaylistPictureDrawable = _cursor.getInt(_cursorIndexOfPlaylistPictureDrawable);
        _item.setPlaylistPictureDrawable(_tmpMPlaylistPictureDrawable);
        final int _tmpMPlays;
        _tmpMPlays = _cursor.getInt(_cursorIndexOfPlays);
        _item.setPlays(_tmpMPlays);
        final boolean _tmpIsFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        // Any nonzero value reads as true, so a row holding 2 in isFavorite still loads as a
        // favorite.
        _tmpIsFavorite = _tmp != 0;
        _item.setFavorite(_tmpIsFavorite);
        final boolean _tmpIsDownloaded;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp_1 != 0;
        _item.setDownloaded(_tmpIsDownloaded);
        final int _tmpMSongPictureID;
        _tmpMSongPictureID = _cursor.getInt(_cursorIndexOfSongPictureID);
        _item.setSongPictureID(_tmpMSongPictureID);
        final int _tmpMSortOrder;
        _tmpMSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        _item.setSortOrder(_tmpMSortOrder);
        final int _tmpMCountDownloads;
        _tmpMCountDownloads = _cursor.getInt(_cursorIndexOfCountDownloads);
        _item.setCountDownloads(_tmpMCountDownloads);
        final int _tmpDownloadable;
        _tmpDownloadable = _cursor.getInt(_cursorIndexOfDownloadable);
        // Downloadable is read back as a raw int with no conversion, mirroring how it was bound.
        _item.setDownloadable(_tmpDownloadable);
        final String _tmpMLocalSongURL;
        _tmpMLocalSongURL = _cursor.getString(_cursorIndexOfLocalSongURL);
        _item.setLocalSongURL(_tmpMLocalSongURL);
        final String _tmpMLocalPictureURL;
        _tmpMLocalPictureURL = _cursor.getString(_cursorIndexOfLocalPictureURL);
        _item.setLocalPictureURL(_tmpMLocalPictureURL);
        final int _tmpMParentPlaylistID;
        _tmpMParentPlaylistID = _cursor.getInt(_cursorIndexOfParentPlaylistID);
        _item.setParentPlaylistID(_tmpMParentPlaylistID);
        // Each row becomes a fresh Song, so changing a returned object does not touch the database
        // until update is called with it.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released back to the pool. Both steps run even if
      // a column lookup or setter throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the songs whose mParentPlaylistID equals the given id. An id with no songs gives an
   * empty list.
   */
  @Override
  public List<Song> getAllSongsWithPlaylistID(int playlistID) {
    final String _sql = "SELECT * FROM song WHERE mParentPlaylistID=?";
    // Acquired with room for one argument, matching the single placeholder in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to a long for binding; argument positions, like column positions,
    // start at 1.
    _statement.bindLong(_argIndex, playlistID);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Reading by column name rather than by fixed position keeps the mapping correct, since
      // SELECT * decides the cursor's column order.
      final int _cursorIndexOfID = _cursor.getColumnIndexOrThrow("mID");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("mTitle");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("mUsername");
      final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("mUserID");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("mDuration");
      final int _cursorIndexOfCountPlays = _cursor.getColumnIndexOrThrow("mCountPlays");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("mCreateTime");
      final int _cursorIndexOfNewListPosition = _cursor.getColumnIndexOrThrow("mNewListPosition");
      final int _cursorIndexOfHotTrackPosition = _cursor.getColumnIndexOrThrow("mHotTrackPosition");
      final int _cursorIndexOfStreamURL = _cursor.getColumnIndexOrThrow("mStreamURL");
      final int _cursorIndexOfImageURL = _cursor.getColumnIndexOrThrow("mImageURL");
      final int _cursorIndexOfArtist = _cursor.getColumnIndexOrThrow("mArtist");
      final int _cursorIndexOfTrackListTitle = _cursor.getColumnIndexOrThrow("mTrackListTitle");
      final int _cursorIndexOfPlaylistPictureDrawable = _cursor.getColumnIndexOrThrow("mPlaylistPictureDrawable");
      final int _cursorIndexOfPlays = _cursor.getColumnIndexOrThrow("mPlays");
      final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
      final int _cursorIndexOfSongPictureID = _cursor.getColumnIndexOrThrow("mSongPictureID");
      final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("mSortOrder");
      final int _cursorIndexOfCountDownloads = _cursor.getColumnIndexOrThrow("mCountDownloads");
      final int _cursorIndexOfDownloadable = _cursor.getColumnIndexOrThrow("downloadable");
      final int _cursorIndexOfLocalSongURL = _cursor.getColumnIndexOrThrow("mLocalSongURL");
      final int _cursorIndexOfLocalPictureURL = _cursor.getColumnIndexOrThrow("mLocalPictureURL");
      final int _cursorIndexOfParentPlaylistID = _cursor.getColumnIndexOrThrow("mParentPlaylistID");
      final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
      // Every matching row becomes its own Song, so a playlist with three rows yields a list of
      // three.
      while(_cursor.moveToNext()) {
        final Song _item;
        _item = new Song();
        final int _tmpMID;
        _tmpMID = _cursor.getInt(_cursorIndexOfID);
        _item.setID(_tmpMID);
        final String _tmpMTitle;
        _tmpMTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpMTitle);
        final String _tmpMUsername;
        _tmpMUsername = _cursor.getString(_cursorIndexOfUsername);
        _item.setUsername(_tmpMUsername);
        final String _tmpMUserID;
        _tmpMUserID = _cursor.getString(_cursorIndexOfUserID);
        _item.setUserID(_tmpMUserID);
        final String _tmpMDuration;
        _tmpMDuration = _cursor.getString(_cursorIndexOfDuration);
        _item.setDuration(_tmpMDuration);
        final int _tmpMCountPlays;
        _tmpMCountPlays = _cursor.getInt(_cursorIndexOfCountPlays);
        _item.setCountPlays(_tmpMCountPlays);
        final String _tmpMCreateTime;
        _tmpMCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpMCreateTime);
        final String _tmpMNewListPosition;
        _tmpMNewListPosition = _cursor.getString(_cursorIndexOfNewListPosition);
        _item.setNewListPosition(_tmpMNewListPosition);
        final String _tmpMHotTrackPosition;
        _tmpMHotTrackPosition = _cursor.getString(_cursorIndexOfHotTrackPosition);
        _item.setHotTrackPosition(_tmpMHotTrackPosition);
        final String _tmpMStreamURL;
        _tmpMStreamURL = _cursor.getString(_cursorIndexOfStreamURL);
        _item.setStreamURL(_tmpMStreamURL);
        final String _tmpMImageURL;
        _tmpMImageURL = _cursor.getString(_cursorIndexOfImageURL);
        _item.setImageURL(_tmpMImageURL);
        final String _tmpMArtist;
        _tmpMArtist = _cursor.getString(_cursorIndexOfArtist);
        _item.setArtist(_tmpMArtist);
        final String _tmpMTrackListTitle;
        _tmpMTrackListTitle = _cursor.getString(_cursorIndexOfTrackListTitle);
        _item.setTrackListTitle(_tmpMTrackListTitle);
        final int _tmpMPlaylistPictureDrawable;
        _tmpMPlaylistPictureDrawable = _cursor.getInt(_cursorIndexOfPlaylistPictureDrawable);
        _item.setPlaylistPictureDrawable(_tmpMPlaylistPictureDrawable);
        final int _tmpMPlays;
        _tmpMPlays = _cursor.getInt(_cursorIndexOfPlays);
        _item.setPlays(_tmpMPlays);
        final boolean _tmpIsFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _tmpIsFavorite = _tmp != 0;
        _item.setFavorite(_tmpIsFavorite);
        final boolean _tmpIsDownloaded;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp_1 != 0;
        _item.setDownloaded(_tmpIsDownloaded);
        final int _tmpMSongPictureID;
        _tmpMSongPictureID = _cursor.getInt(_cursorIndexOfSongPictureID);
        _item.setSongPictureID(_tmpMSongPictureID);
        final int _tmpMSortOrder;
        _tmpMSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        _item.setSortOrder(_tmpMSortOrder);
        final int _tmpMCountDownloads;
        _tmpMCountDownloads = _cursor.getInt(_cursorIndexOfCountDownloads);
        _item.setCountDownloads(_tmpMCountDownloads);
        final int _tmpDownloadable;
        _tmpDownloadable = _cursor.getInt(_cursorIndexOfDownloadable);
        _item.setDownloadable(_tmpDownloadable);
        final String _tmpMLocalSongURL;
        _tmpMLocalSongURL = _cursor.getString(_cursorIndexOfLocalSongURL);
        _item.setLocalSongURL(_tmpMLocalSongURL);
        final String _tmpMLocalPictureURL;
        _tmpMLocalPictureURL = _cursor.getString(_cursorIndexOfLocalPictureURL);
        _item.setLocalPictureURL(_tmpMLocalPictureURL);
        final int _tmpMParentPlaylistID;
        _tmpMParentPlaylistID = _cursor.getInt(_cursorIndexOfParentPlaylistID);
        // The parent id is read back too, so each returned Song carries the playlist id that
        // selected it.
        _item.setParentPlaylistID(_tmpMParentPlaylistID);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Same cleanup order as in getAllSongs: close the cursor, then return the query to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one song by id and returns null when no row has that id, so callers must check the
   * result.
   */
  @Override
  public Song getSong(int id) {
    final String _sql = "SELECT * FROM song WHERE mID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound as a number, so it is compared numerically against mID.
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The same 24 name lookups as the list queries; a column added to the table needs a lookup
      // and a setter in each of the four read methods.
      final int _cursorIndexOfID = _cursor.getColumnIndexOrThrow("mID");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("mTitle");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("mUsername");
      final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("mUserID");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("mDuration");
      final int _cursorIndexOfCountPlays = _cursor.getColumnIndexOrThrow("mCountPlays");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("mCreateTime");
      final int _cursorIndexOfNewListPosition = _cursor.getColumnIndexOrThrow("mNewListPosition");
      final int _cursorIndexOfHotTrackPosition = _cursor.getColumnIndexOrThrow("mHotTrackPosition");
      final int _cursorIndexOfStreamURL = _cursor.getColumnIndexOrThrow("mStreamURL");
      final int _cursorIndexOfImageURL = _cursor.getColumnIndexOrThrow("mImageURL");
      final int _cursorIndexOfArtist = _cursor.getColumnIndexOrThrow("mArtist");
      final int _cursorIndexOfTrackListTitle = _cursor.getColumnIndexOrThrow("mTrackListTitle");
      final int _cursorIndexOfPlaylistPictureDrawable = _cursor.getColumnIndexOrThrow("mPlaylistPictureDrawable");
      final int _cursorIndexOfPlays = _cursor.getColumnIndexOrThrow("mPlays");
      final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
      final int _cursorIndexOfSongPictureID = _cursor.getColumnIndexOrThrow("mSongPictureID");
      final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("mSortOrder");
      final int _cursorIndexOfCountDownloads = _cursor.getColumnIndexOrThrow("mCountDownloads");
      final int _cursorIndexOfDownloadable = _cursor.getColumnIndexOrThrow("downloadable");
      final int _cursorIndexOfLocalSongURL = _cursor.getColumnIndexOrThrow("mLocalSongURL");
      final int _cursorIndexOfLocalPictureURL = _cursor.getColumnIndexOrThrow("mLocalPictureURL");
      final int _cursorIndexOfParentPlaylistID = _cursor.getColumnIndexOrThrow("mParentPlaylistID");
      final Song _result;
      // moveToFirst reads only the first row, so if several rows shared an id the rest would be
      // ignored. On an empty cursor it returns false, and the method falls through to null.
      if(_cursor.moveToFirst()) {
        // The Song is created only after a row is found, so a missing id never yields an empty
        // object.
        _result = new Song();
        final int _tmpMID;
        _tmpMID = _cursor.getInt(_cursorIndexOfID);
        _result.setID(_tmpMID);
        final String _tmpMTitle;
        _tmpMTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpMTitle);
        final String _tmpMUsername;
        _tmpMUsername = _cursor.getString(_cursorIndexOfUsername);
        _result.setUsername(_tmpMUsername);
        final String _tmpMUserID;
        _tmpMUserID = _cursor.getString(_cursorIndexOfUserID);
        _result.setUserID(_tmpMUserID);
        final String _tmpMDuration;
        _tmpMDuration = _cursor.getString(_cursorIndexOfDuration);
        _result.setDuration(_tmpMDuration);
        final int _tmpMCountPlays;
        _tmpMCountPlays = _cursor.getInt(_cursorIndexOfCountPlays);
        _result.setCountPlays(_tmpMCountPlays);
        final String _tmpMCreateTime;
        _tmpMCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        _result.setCreateTime(_tmpMCreateTime);
        final String _tmpMNewListPosition;
        _tmpMNewListPosition = _cursor.getString(_cursorIndexOfNewListPosition);
        _result.setNewListPosition(_tmpMNewListPosition);
        final String _tmpMHotTrackPosition;
        _tmpMHotTrackPosition = _cursor.getString(_cursorIndexOfHotTrackPosition);
        _result.setHotTrackPosition(_tmpMHotTrackPosition);
        final String _tmpMStreamURL;
        _tmpMStreamURL = _cursor.getString(_cursorIndexOfStreamURL);
        _result.setStreamURL(_tmpMStreamURL);
        final String _tmpMImageURL;
        _tmpMImageURL = _cursor.getString(_cursorIndexOfImageURL);
        _result.setImageURL(_tmpMImageURL);
        final String _tmpMArtist;
        _tmpMArtist = _cursor.getString(_cursorIndexOfArtist);
        _result.setArtist(_tmpMArtist);
        final String _tmpMTrackListTitle;
        _tmpMTrackListTitle = _cursor.getString(_cursorIndexOfTrackListTitle);
        _result.setTrackListTitle(_tmpMTrackListTitle);
        final int _tmpMPlaylistPictureDrawable;
        _tmpMPlaylistPictureDrawable = _cursor.getInt(_cursorIndexOfPlaylistPictureDrawable);
        _result.setPlaylistPictureDrawable(_tmpMPlaylistPictureDrawable);
        final int _tmpMPlays;
        _tmpMPlays = _cursor.getInt(_cursorIndexOfPlays);
        _result.setPlays(_tmpMPlays);
        final boolean _tmpIsFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _tmpIsFavorite = _tmp != 0;
        _result.setFavorite(_tmpIsFavorite);
        final boolean _tmpIsDownloaded;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp_1 != 0;
        _result.setDownloaded(_tmpIsDownloaded);
        final int _tmpMSongPictureID;
        _tmpMSongPictureID = _cursor.getInt(_cursorIndexOfSongPictureID);
        _result.setSongPictureID(_tmpMSongPictureID);
        final int _tmpMSortOrder;
        _tmpMSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        _result.setSortOrder(_tmpMSortOrder);
        final int _tmpMCountDownloads;
        _tmpMCountDownloads = _cursor.getInt(_cursorIndexOfCountDownloads);
        _result.setCountDownloads(_tmpMCountDownloads);
        final int _tmpDownloadable;
        _tmpDownloadable = _cursor.getInt(_cursorIndexOfDownloadable);
        _result.setDownloadable(_tmpDownloadable);
        final String _tmpMLocalSongURL;
        _tmpMLocalSongURL = _cursor.getString(_cursorIndexOfLocalSongURL);
        _result.setLocalSongURL(_tmpMLocalSongURL);
        final String _tmpMLocalPictureURL;
        _tmpMLocalPictureURL = _cursor.getString(_cursorIndexOfLocalPictureURL);
        _result.setLocalPictureURL(_tmpMLocalPictureURL);
        final int _tmpMParentPlaylistID;
        _tmpMParentPlaylistID = _cursor.getInt(_cursorIndexOfParentPlaylistID);
        _result.setParentPlaylistID(_tmpMParentPlaylistID);
      } else {
        // Null here is the only signal of a missing id; no exception is thrown.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the songs whose title matches the given LIKE pattern, or an empty list when none do.
   */
  @Override
  public List<Song> searchForSong(String search) {
    // The argument is used as the whole pattern, with no wildcards added, so the caller supplies %
    // and _. Passing "rain" matches only a title equal to rain, while "%rain%" matches any title
    // containing it. SQLite's LIKE ignores case for ASCII letters by default, so "%Rain%" also
    // finds "rain".
    final String _sql = "SELECT * FROM song WHERE mTitle LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null search is bound as SQL NULL. mTitle LIKE NULL is never true, so the result is then an
    // empty list.
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    // The query runs as soon as the pattern is bound; the pattern is handed to SQLite as a bound
    // value, not pasted into the SQL text.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfID = _cursor.getColumnIndexOrThrow("mID");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("mTitle");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("mUsername");
      final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("mUserID");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("mDuration");
      final int _cursorIndexOfCountPlays = _cursor.getColumnIndexOrThrow("mCountPlays");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("mCreateTime");
      final int _cursorIndexOfNewListPosition = _cursor.getColumnIndexOrThrow("mNewListPosition");
      final int _cursorIndexOfHotTrackPosition = _cursor.getColumnIndexOrThrow("mHotTrackPosition");
      final int _cursorIndexOfStreamURL = _cursor.getColumnIndexOrThrow("mStreamURL");
      final int _cursorIndexOfImageURL = _cursor.getColumnIndexOrThrow("mImageURL");
      final int _cursorIndexOfArtist = _cursor.getColumnIndexOrThrow("mArtist");
      final int _cursorIndexOfTrackListTitle = _cursor.getColumnIndexOrThrow("mTrackListTitle");
      final int _cursorIndexOfPlaylistPictureDrawable = _cursor.getColumnIndexOrThrow("mPlaylistPictureDrawable");
      final int _cursorIndexOfPlays = _cursor.getColumnIndexOrThrow("mPlays");
      final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
      final int _cursorIndexOfSongPictureID = _cursor.getColumnIndexOrThrow("mSongPictureID");
      final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("mSortOrder");
      final int _cursorIndexOfCountDownloads = _cursor.getColumnIndexOrThrow("mCountDownloads");
      final int _cursorIndexOfDownloadable = _cursor.getColumnIndexOrThrow("downloadable");
      final int _cursorIndexOfLocalSongURL = _cursor.getColumnIndexOrThrow("mLocalSongURL");
      final int _cursorIndexOfLocalPictureURL = _cursor.getColumnIndexOrThrow("mLocalPictureURL");
      final int _cursorIndexOfParentPlaylistID = _cursor.getColumnIndexOrThrow("mParentPlaylistID");
      // As in the other list reads, the list starts at the matched row count.
      final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
      // Rows whose mTitle is NULL never satisfy LIKE, so untitled songs are never returned by a
      // search.
      while(_cursor.moveToNext()) {
        final Song _item;
        _item = new Song();
        final int _tmpMID;
        _tmpMID = _cursor.getInt(_cursorIndexOfID);
        _item.setID(_tmpMID);
        final String _tmpMTitle;
        _tmpMTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpMTitle);
        final String _tmpMUsername;
        _tmpMUsername = _cursor.getString(_cursorIndexOfUsername);
        _item.setUsername(_tmpMUsername);
        final String _tmpMUserID;
        _tmpMUserID = _cursor.getString(_cursorIndexOfUserID);
        _item.setUserID(_tmpMUserID);
        final String _tmpMDuration;
        _tmpMDuration = _cursor.getString(_cursorIndexOfDuration);
        _item.setDuration(_tmpMDuration);
        final int _tmpMCountPlays;
        _tmpMCountPlays = _cursor.getInt(_cursorIndexOfCountPlays);
        _item.setCountPlays(_tmpMCountPlays);
        final String _tmpMCreateTime;
        _tmpMCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpMCreateTime);
        final String _tmpMNewListPosition;
        _tmpMNewListPosition = _cursor.getString(_cursorIndexOfNewListPosition);
        _item.setNewListPosition(_tmpMNewListPosition);
        final String _tmpMHotTrackPosition;
        _tmpMHotTrackPosition = _cursor.getString(_cursorIndexOfHotTrackPosition);
        _item.setHotTrackPosition(_tmpMHotTrackPosition);
        final String _tmpMStreamURL;
        _tmpMStreamURL = _cursor.getString(_cursorIndexOfStreamURL);
        _item.setStreamURL(_tmpMStreamURL);
        final String _tmpMImageURL;
        _tmpMImageURL = _cursor.getString(_cursorIndexOfImageURL);
        _item.setImageURL(_tmpMImageURL);
        final String _tmpMArtist;
        _tmpMArtist = _cursor.getString(_cursorIndexOfArtist);
        _item.setArtist(_tmpMArtist);
        final String _tmpMTrackListTitle;
        _tmpMTrackListTitle = _cursor.getString(_cursorIndexOfTrackListTitle);
        _item.setTrackListTitle(_tmpMTrackListTitle);
        final int _tmpMPlaylistPictureDrawable;
        _tmpMPlaylistPictureDrawable = _cursor.getInt(_cursorIndexOfPlaylistPictureDrawable);
        _item.setPlaylistPictureDrawable(_tmpMPlaylistPictureDrawable);
        final int _tmpMPlays;
        _tmpMPlays = _cursor.getInt(_cursorIndexOfPlays);
        _item.setPlays(_tmpMPlays);
        final boolean _tmpIsFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        // The same nonzero test as elsewhere decides the favorite and downloaded flags.
        _tmpIsFavorite = _tmp != 0;
        _item.setFavorite(_tmpIsFavorite);
        final boolean _tmpIsDownloaded;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp_1 != 0;
        _item.setDownloaded(_tmpIsDownloaded);
        final int _tmpMSongPictureID;
        _tmpMSongPictureID = _cursor.getInt(_cursorIndexOfSongPictureID);
        _item.setSongPictureID(_tmpMSongPictureID);
        final int _tmpMSortOrder;
        _tmpMSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        _item.setSortOrder(_tmpMSortOrder);
        final int _tmpMCountDownloads;
        _tmpMCountDownloads = _cursor.getInt(_cursorIndexOfCountDownloads);
        _item.setCountDownloads(_tmpMCountDownloads);
        final int _tmpDownloadable;
        _tmpDownloadable = _cursor.getInt(_cursorIndexOfDownloadable);
        _item.setDownloadable(_tmpDownloadable);
        final String _tmpMLocalSongURL;
        _tmpMLocalSongURL = _cursor.getString(_cursorIndexOfLocalSongURL);
        _item.setLocalSongURL(_tmpMLocalSongURL);
        final String _tmpMLocalPictureURL;
        _tmpMLocalPictureURL = _cursor.getString(_cursorIndexOfLocalPictureURL);
        _item.setLocalPictureURL(_tmpMLocalPictureURL);
        final int _tmpMParentPlaylistID;
        _tmpMParentPlaylistID = _cursor.getInt(_cursorIndexOfParentPlaylistID);
        _item.setParentPlaylistID(_tmpMParentPlaylistID);
        // Songs are appended in cursor order, which has no defined sort because the query has no
        // ORDER BY.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup mirrors the other reads. Without release, the pooled query would never return to
      // the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
