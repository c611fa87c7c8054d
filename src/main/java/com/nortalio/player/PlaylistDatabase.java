/*
 * Room database holding the single Playlist table at schema version 7; getInstance gives every
 * caller one shared instance.
 */
package com.nortalio.player;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.support.annotation.NonNull;

@Database(entities = {Playlist.class}, version = 7, exportSchema = false)
public abstract class PlaylistDatabase extends RoomDatabase {
    public abstract PlaylistDao getPlaylistDao();

    // volatile, together with the synchronized getter, lets each thread see an instance that
    // another thread built.
    private static volatile PlaylistDatabase instance;

    private static final String DB_NAME = "playlistDatabase.db";

    // Runs no SQL, so moving from version 6 to 7 keeps the existing playlist table as it is.
    static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

        }
    };

    static synchronized PlaylistDatabase getInstance(Context context) {
        if (instance == null) {
            instance = create(context);
            // Built on the application context so the instance holds no activity. Databases at
            // versions 1 to 5 are dropped and recreated instead of migrated, and version 6 goes
            // through MIGRATION_6_7.
            instance = Room.databaseBuilder(context.getApplicationContext(), PlaylistDatabase.class, DB_NAME).addMigrations(MIGRATION_6_7).fallbackToDestructiveMigrationFrom(1,2,3,4,5).build();

        }
        return instance;
    }

    private static PlaylistDatabase create(final Context context) {
        return Room.databaseBuilder(context, PlaylistDatabase.class, DB_NAME).build();
    }
}
