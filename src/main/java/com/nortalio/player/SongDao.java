/*
 * Room data-access interface for the song table; Room generates the implementation. Inserts and
 * updates replace any row whose mID clashes, and the queries fetch by id, by title pattern or by
 * parent playlist id.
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
public interface SongDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Song... songs);
        //insert must be run in a separate thread

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(Song... song);

    @Delete
    void delete(Song... song);

    @Query("SELECT * FROM song WHERE mID=:id")
    Song getSong(int id);

    @Query("SELECT * FROM song")
    List<Song> getAllSongs();

    /**
     * The term is used as a LIKE pattern exactly as given, so callers add their own wildcards,
     * e.g. "%rain%".
     */
    @Query("SELECT * FROM song WHERE mTitle LIKE :term")
    List<Song> searchForSong(String term);

    @Query("SELECT * FROM song WHERE mParentPlaylistID=:id")
    List<Song> getAllSongsWithPlaylistID(int id);


}
