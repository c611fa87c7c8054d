/*
 * Backs one `playlist` table through Room. createOpenHelper builds a delegate that creates, drops,
 * validates and opens the schema, then passes it to the SQLite helper factory taken from the
 * configuration. When the file opens, the delegate stores the database and sets up the
 * invalidation tracker, which watches the table named in createInvalidationTracker. clearAllTables
 * empties the table in a transaction and then compacts the file. getPlaylistDao lazily builds one
 * PlaylistDao_Impl that every caller shares.
 */
package com.nortalio.player;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room database implementation with a single `playlist` table at schema version 7.
 */
@SuppressWarnings("unchecked")
public class PlaylistDatabase_Impl extends PlaylistDatabase {
  /**
   * Volatile so the unlocked null check in getPlaylistDao sees a fully built instance.
   */
  private volatile PlaylistDao _playlistDao;

  /**
   * Every create, upgrade and open of the database file goes through the delegate built here, so
   * the table SQL, the validation map and the identity hashes have to describe the same schema.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 7 is the schema version. The hash strings after the delegate are checked against the
    // hash stored in room_master_table when the file is opened.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      // Runs on a new file and after dropAllTables; IF NOT EXISTS stops a repeated call from
      // failing on tables that are already there.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and NOT NULL flags must match validateMigration exactly, or opening
        // after a migration throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `playlist` (`mID` INTEGER NOT NULL, `mTitle` TEXT, `mUserID` TEXT, `mCreateTime` TEXT, `mUpdateTime` TEXT, `mImage` TEXT, `mDescription` TEXT, `mIsFeature` TEXT, `mSortOver` TEXT, `mPrivate` TEXT, `mImageArt` TEXT, `mTrending` TEXT, `mTrendingPosition` INTEGER NOT NULL, `mTrendingPlay` INTEGER NOT NULL, `mDefault` TEXT, `mDefaultSortOrder` INTEGER NOT NULL, `mMetaDescription` TEXT, `mMetaOgTitle` TEXT, `mUsername` TEXT, `mTrackCount` INTEGER NOT NULL, `mImageURL` TEXT, `mCountFollowers` INTEGER NOT NULL, `mFollowers` INTEGER NOT NULL, `mCurrentlyFollowed` INTEGER, `isCustom` INTEGER, `mPlaylistPictureDrawable` INTEGER NOT NULL, `mPlaylistPictureID` INTEGER NOT NULL, `mLocalPictureURL` TEXT, `mSongIdListString` TEXT, PRIMARY KEY(`mID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash. It must equal the first hash passed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"289565a49c3591fe9937c0fab8d5405e\")");
      }

      // Only playlist is dropped; room_master_table stays, and createAllTables overwrites its hash
      // row through INSERT OR REPLACE.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `playlist`");
      }

      // Runs once, after the tables exist on a new file; each registered callback gets onCreate in
      // list order. mCallbacks is null when no callbacks were added, hence the check.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker and callbacks run, so they can use the open
        // database.
        mDatabase = _db;
        // The tracker is set up on this connection before any callback runs, so writes made from a
        // callback's onOpen can already reach observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations and compares the expected playlist layout with what TableInfo.read
      // finds in the file. In each TableInfo.Column, the boolean is the NOT NULL flag and the last
      // number is the primary key position: 1 for mID and 0 for every other column.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsPlaylist = new HashMap<String, TableInfo.Column>(29);
        _columnsPlaylist.put("mID", new TableInfo.Column("mID", "INTEGER", true, 1));
        _columnsPlaylist.put("mTitle", new TableInfo.Column("mTitle", "TEXT", false, 0));
        _columnsPlaylist.put("mUserID", new TableInfo.Column("mUserID", "TEXT", false, 0));
        _columnsPlaylist.put("mCreateTime", new TableInfo.Column("mCreateTime", "TEXT", false, 0));
        _columnsPlaylist.put("mUpdateTime", new TableInfo.Column("mUpdateTime", "TEXT", false, 0));
        _columnsPlaylist.put("mImage", new TableInfo.Column("mImage", "TEXT", false, 0));
        _columnsPlaylist.put("mDescription", new TableInfo.Column("mDescription", "TEXT", false, 0));
        _columnsPlaylist.put("mIsFeature", new TableInfo.Column("mIsFeature", "TEXT", false, 0));
        _columnsPlaylist.put("mSortOver", new TableInfo.Column("mSortOver", "TEXT", false, 0));
        _columnsPlaylist.put("mPrivate", new TableInfo.Column("mPrivate", "TEXT", false, 0));
        _columnsPlaylist.put("mImageArt", new TableInfo.Column("mImageArt", "TEXT", false, 0));
        _columnsPlaylist.put("mTrending", new TableInfo.Column("mTrending", "TEXT", false, 0));
        _columnsPlaylist.put("mTrendingPosition", new TableInfo.Column("mTrendingPosition", "INTEGER", true, 0));
        _columnsPlaylist.put("mTrendingPlay", new TableInfo.Column("mTrendingPlay", "INTEGER", true, 0));
        _columnsPlaylist.put("mDefault", new TableInfo.Column("mDefault", "TEXT", false, 0));
        _columnsPlaylist.put("mDefaultSortOrder", new TableInfo.Column("mDefaultSortOrder", "INTEGER", true, 0));
        _columnsPlaylist.put("mMetaDescription", new TableInfo.Column("mMetaDescription", "TEXT", false, 0));
        _columnsPlaylist.put("mMetaOgTitle", new TableInfo.Column("mMetaOgTitle", "TEXT", false, 0));
        _columnsPlaylist.put("mUsername", new TableInfo.Column("mUsername", "TEXT", false, 0));
        _columnsPlaylist.put("mTrackCount", new TableInfo.Column("mTrackCount", "INTEGER", true, 0));
        _columnsPlaylist.put("mImageURL", new TableInfo.Column("mImageURL", "TEXT", false, 0));
        _columnsPlaylist.put("mCountFollowers", new TableInfo.Column("mCountFollowers", "INTEGER", true, 0));
        _columnsPlaylist.put("mFollowers", new TableInfo.Column("mFollowers", "INTEGER", true, 0));
        _columnsPlaylist.put("mCurrentlyFollowed", new TableInfo.Column("mCurrentlyFollowed", "INTEGER", false, 0));
        _columnsPlaylist.put("isCustom", new TableInfo.Column("isCustom", "INTEGER", false, 0));
        _columnsPlaylist.put("mPlaylistPictureDrawable", new TableInfo.Column("mPlaylistPictureDrawable", "INTEGER", true, 0));
        _columnsPlaylist.put("mPlaylistPictureID", new TableInfo.Column("mPlaylistPictureID", "INTEGER", true, 0));
        _columnsPlaylist.put("mLocalPictureURL", new TableInfo.Column("mLocalPictureURL", "TEXT", false, 0));
        _columnsPlaylist.put("mSongIdListString", new TableInfo.Column("mSongIdListString", "TEXT", false, 0));
        // No foreign keys or indices are expected, so an index left behind by a migration also
        // makes the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylist = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlaylist = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlaylist = new TableInfo("playlist", _columnsPlaylist, _foreignKeysPlaylist, _indicesPlaylist);
        final TableInfo _existingPlaylist = TableInfo.read(_db, "playlist");
        // For example, if a migration left mTrackCount nullable, its read flag is false, the
        // column maps differ, and opening throws with both table descriptions in the message.
        if (! _infoPlaylist.equals(_existingPlaylist)) {
          throw new IllegalStateException("Migration didn't properly handle playlist(com.nortalio.player.Playlist).\n"
                  + " Expected:\n" + _infoPlaylist + "\n"
                  + " Found:\n" + _existingPlaylist);
        }
      }
    }, "289565a49c3591fe9937c0fab8d5405e", "7f14eb97227df86dfac084f51af837a4");
    // The database file name comes from the configuration, and the factory in the configuration
    // decides which SQLite helper actually opens it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * playlist is the only table in this database, so it is the only one whose changes can notify
   * observers.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "playlist");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The DELETE runs in a transaction, so a failure rolls back and leaves the rows as they
      // were; the finally block always ends the transaction.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `playlist`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after endTransaction because VACUUM cannot run inside a
      // transaction. If the caller holds an outer transaction, the check skips VACUUM.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked locking: once the DAO is set, callers skip the lock. The second null check
   * inside synchronized stops two threads that both saw null from each creating their own
   * instance.
   */
  @Override
  public PlaylistDao getPlaylistDao() {
    if (_playlistDao != null) {
      return _playlistDao;
    } else {
        synchronized(this) {
        if(_playlistDao == null) {
          _playlistDao = new PlaylistDao_Impl(this);
        }
        return _playlistDao;
      }
    }
  }
}
