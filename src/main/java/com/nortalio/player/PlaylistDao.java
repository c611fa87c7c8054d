/*
 * Room access to the playlist table. Insert and update replace any row whose primary key mID
 * already exists, and delete removes rows by key. The queries read all rows, one row by id, or the
 * rows whose title matches a LIKE pattern.
 */
package com.nortalio.player;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface PlaylistDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Playlist... playlist);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(Playlist... playlist);

    @Delete
    void delete(Playlist ... playlist);

    @Query("SELECT * FROM playlist")
    List<Playlist> getAllPlaylists();

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM playlist WHERE mID=:id")
    Playlist getPlaylist(int id);

    /**
     * The term is matched as given, so a partial match needs wildcards from the caller, e.g.
     * "%rock%".
     */
    @Query("SELECT * FROM playlist WHERE mTitle LIKE :term")
    List<Playlist> searchForPlaylist(String term);
}
