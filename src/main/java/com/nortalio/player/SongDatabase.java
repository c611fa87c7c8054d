/*
 * Process-wide Room database at schema version 7, holding only the Song table. getInstance builds
 * it lazily under the class lock and caches it in a volatile field, so every caller shares one
 * instance bound to the application context. Opening a version 6 file runs MIGRATION_6_7. Files at
 * versions 1 through 5 are dropped and recreated, losing their rows.
 */
package com.nortalio.player;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.support.annotation.NonNull;

@Database(entities = {Song.class}, version = 7,exportSchema = false)
public abstract class SongDatabase extends RoomDatabase {

    private static final String DB_NAME = "songDatabase.db";
    private static volatile SongDatabase instance;

    // This migration runs no SQL. It lets Room open a version 6 database as version 7 and keep its
    // data.
    static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
        }
    };


    public abstract SongDao getSongDao();

    static synchronized SongDatabase getInstance(Context context) {
        if (instance == null) {
            instance = create(context);
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    SongDatabase.class, DB_NAME)
                    .addMigrations(MIGRATION_6_7)
                    .fallbackToDestructiveMigrationFrom(1,2,3,4,5)
                    .build();
        }
        return instance;
    }

    private static SongDatabase create(final Context context) {
        return Room.databaseBuilder(
                context,
                SongDatabase.class,
                DB_NAME).build();
    }

}
