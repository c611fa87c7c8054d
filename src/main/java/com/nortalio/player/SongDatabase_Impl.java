/*
 * Supplies the concrete Room database for songs: it builds the SQLite open helper whose delegate
 * creates, drops, opens and checks the single `song` table, registers that table with the
 * invalidation tracker, and hands out one shared SongDao. Room calls createOpenHelper with the
 * configuration. The helper then runs createAllTables when the file is first created,
 * validateMigration after a migration, and onOpen on each open, which stores the database and
 * starts invalidation tracking before any user callback runs. Other code calls clearAllTables and
 * getSongDao directly.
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

@SuppressWarnings("unchecked")
public class SongDatabase_Impl extends SongDatabase {
  /**
   * Volatile so that a DAO assigned inside the synchronized block in getSongDao is seen by threads
   * that read it without taking the lock.
   */
  private volatile SongDao _songDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 7 is the schema version. The two hash strings after the delegate are what Room compares
    // with room_master_table to tell whether the file on disk matches this schema.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This column list must match the TableInfo built in validateMigration column for column;
        // mID is the primary key and every INTEGER column is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `song` (`mID` INTEGER NOT NULL, `mTitle` TEXT, `mUsername` TEXT, `mUserID` TEXT, `mDuration` TEXT, `mCountPlays` INTEGER NOT NULL, `mCreateTime` TEXT, `mNewListPosition` TEXT, `mHotTrackPosition` TEXT, `mStreamURL` TEXT, `mImageURL` TEXT, `mArtist` TEXT, `mTrackListTitle` TEXT, `mPlaylistPictureDrawable` INTEGER NOT NULL, `mPlays` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `mSongPictureID` INTEGER NOT NULL, `mSortOrder` INTEGER NOT NULL, `mCountDownloads` INTEGER NOT NULL, `downloadable` INTEGER NOT NULL, `mLocalSongURL` TEXT, `mLocalPictureURL` TEXT, `mParentPlaylistID` INTEGER NOT NULL, PRIMARY KEY(`mID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 records the identity hash for later opens, so any change to the table needs this
        // value and the matching constructor argument changed together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ddc0a4661eef27407e4c285cf5b49733\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only `song` is dropped; room_master_table stays.
        _db.execSQL("DROP TABLE IF EXISTS `song`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, so the loop is skipped rather than
        // failing.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // Runs before the callbacks so tracking is already in place when they touch the database.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The expected schema: the boolean is NOT NULL and the last argument is the position in
        // the primary key, so mID is ("INTEGER", true, 1) and mCountPlays is ("INTEGER", true, 0).
        final HashMap<String, TableInfo.Column> _columnsSong = new HashMap<String, TableInfo.Column>(24);
        _columnsSong.put("mID", new TableInfo.Column("mID", "INTEGER", true, 1));
        _columnsSong.put("mTitle", new TableInfo.Column("mTitle", "TEXT", false, 0));
        _columnsSong.put("mUsername", new TableInfo.Column("mUsername", "TEXT", false, 0));
        _columnsSong.put("mUserID", new TableInfo.Column("mUserID", "TEXT", false, 0));
        _columnsSong.put("mDuration", new TableInfo.Column("mDuration", "TEXT", false, 0));
        _columnsSong.put("mCountPlays", new TableInfo.Column("mCountPlays", "INTEGER", true, 0));
        _columnsSong.put("mCreateTime", new TableInfo.Column("mCreateTime", "TEXT", false, 0));
        _columnsSong.put("mNewListPosition", new TableInfo.Column("mNewListPosition", "TEXT", false, 0));
        _columnsSong.put("mHotTrackPosition", new TableInfo.Column("mHotTrackPosition", "TEXT", false, 0));
        _columnsSong.put("mStreamURL", new TableInfo.Column("mStreamURL", "TEXT", false, 0));
        _columnsSong.put("mImageURL", new TableInfo.Column("mImageURL", "TEXT", false, 0));
        _columnsSong.put("mArtist", new TableInfo.Column("mArtist", "TEXT", false, 0));
        _columnsSong.put("mTrackListTitle", new TableInfo.Column("mTrackListTitle", "TEXT", false, 0));
        _columnsSong.put("mPlaylistPictureDrawable", new TableInfo.Column("mPlaylistPictureDrawable", "INTEGER", true, 0));
        _columnsSong.put("mPlays", new TableInfo.Column("mPlays", "INTEGER", true, 0));
        _columnsSong.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0));
        _columnsSong.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0));
        _columnsSong.put("mSongPictureID", new TableInfo.Column("mSongPictureID", "INTEGER", true, 0));
        _columnsSong.put("mSortOrder", new TableInfo.Column("mSortOrder", "INTEGER", true, 0));
        _columnsSong.put("mCountDownloads", new TableInfo.Column("mCountDownloads", "INTEGER", true, 0));
        _columnsSong.put("downloadable", new TableInfo.Column("downloadable", "INTEGER", true, 0));
        _columnsSong.put("mLocalSongURL", new TableInfo.Column("mLocalSongURL", "TEXT", false, 0));
        _columnsSong.put("mLocalPictureURL", new TableInfo.Column("mLocalPictureURL", "TEXT", false, 0));
        _columnsSong.put("mParentPlaylistID", new TableInfo.Column("mParentPlaylistID", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSong = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSong = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSong = new TableInfo("song", _columnsSong, _foreignKeysSong, _indicesSong);
        // Reads the table as it exists after migration; a changed type, nullability, added or
        // missing column makes the comparison fail.
        final TableInfo _existingSong = TableInfo.read(_db, "song");
        if (! _infoSong.equals(_existingSong)) {
          // Failing here stops the DAO from running against a table that does not match, and the
          // message prints both schemas for comparison.
          throw new IllegalStateException("Migration didn't properly handle song(com.nortalio.player.Song).\n"
                  + " Expected:\n" + _infoSong + "\n"
                  + " Found:\n" + _existingSong);
        }
      }
    }, "ddc0a4661eef27407e4c285cf5b49733", "5ba4e00d81ccd64f80d9538c3fab97cc");
    // The RoomOpenHelper becomes the SQLite callback, so its delegate methods run at the
    // framework's create, upgrade and open points; the factory from the configuration builds the
    // actual helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists `song` as the table whose changes are reported to observers.
    return new InvalidationTracker(this, "song");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If the delete throws, the transaction is not marked successful and endTransaction in
      // finally rolls it back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `song`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM shrink the file after the delete; VACUUM cannot run inside a
      // transaction, so it is skipped when this call is nested in an outer one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SongDao getSongDao() {
    // The first check avoids the lock once the DAO exists; the second, under the lock, keeps two
    // racing threads from each building a SongDao_Impl.
    if (_songDao != null) {
      return _songDao;
    } else {
      synchronized(this) {
        if(_songDao == null) {
          _songDao = new SongDao_Impl(this);
        }
        return _songDao;
      }
    }
  }
}
