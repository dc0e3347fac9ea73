package com.syritra.galvozo.database;

import a.v.b_2;
import a.v.o;
import a.v.q;
import a.v.q0;
import a.v.x;

import android.database.Cursor;

import app.launcher.db.LauncherGame;

import java.util.List;

@b_2
public interface GalvoZoLauncherDao {

    @o
    int addToLauncher(String name, String gameId, String path);
    /**
     * game_id has no unique constraint, so several rows can match. Only one is returned, and with
     * no ORDER BY which one is not fixed.
     */
    @x("SELECT * FROM nd_game_launcher WHERE game_id = :gameId")
    LauncherGame findGame(final String gameId);
    @x("SELECT * FROM nd_game_launcher")
    List<LauncherGame> findAllList();
    /**
     * Returns a raw Cursor that the caller must close.
     */
    @x("SELECT * FROM nd_game_launcher")
    Cursor findAll();
    @q
    long insert(LauncherGame launcherGame);
    @q0
    int update(LauncherGame launcherGame);
    @x("DELETE FROM nd_game_launcher WHERE id = :id ")
    int delete(final long id);
}
