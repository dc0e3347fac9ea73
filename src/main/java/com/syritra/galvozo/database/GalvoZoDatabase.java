/*
 * Supplies one shared Room database stored in the file "nd_game", holding LauncherGame rows;
 * callers get it through getInstance and reach queries through launcherDao().
 */
package com.syritra.galvozo.database;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import android.content.Context;

import app.launcher.db.LauncherGame;

@Database(entities = { LauncherGame.class }, version = 2)
public abstract class GalvoZoDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "nd_game";
    private static volatile GalvoZoDatabase instance = null;

    public abstract GalvoZoLauncherDao launcherDao();

    public static GalvoZoDatabase getInstance(Context context) {
        // Double-checked locking on the volatile field lets only the first caller build the
        // database. On a version change with no migration, the tables are dropped and recreated,
        // so stored rows are lost.
        if (instance == null) {
            synchronized (GalvoZoDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context, GalvoZoDatabase.class, DATABASE_NAME)
                            .fallbackToDestructiveMigration().build();
                }
            }
        }
        return instance;
    }
}
