/*
 * Declares the Room reads and writes on nd_game_launcher rows, each mapped to LauncherGame;
 * GalvoZoDatabase_Impl supplies GalvoZoLauncherDaoImpl as the implementation.
 */
package com.syritra.galvozo.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import android.database.Cursor;

import app.launcher.db.LauncherGame;

import java.util.List;

@Dao
public interface GalvoZoLauncherDao {

    @Transaction
    int addToLauncher(String gameId, String name, String path);
    @Query("SELECT * FROM nd_game_launcher WHERE game_id = :gameId")
    LauncherGame findGame(final String gameId);
    @Query("SELECT * FROM nd_game_launcher")
    List<LauncherGame> findAllList();
    /**
     * Returns a raw Cursor over the same rows as findAllList, and the caller must close it.
     */
    @Query("SELECT * FROM nd_game_launcher")
    Cursor findAll();
    @Insert
    long insert(LauncherGame launcherGame);
    @Update
    int update(LauncherGame launcherGame);
    /**
     * Returns the number of rows removed, which is 0 when no row has that id.
     */
    @Query("DELETE FROM nd_game_launcher WHERE id = :id ")
    int delete(final long id);
}
