package com.syritra.galvozo.database;

import a.v.b0;
import a.v.c0;
import a.v.c_2;

import android.content.Context;

import app.launcher.db.LauncherGame;

@c_2(entities = { LauncherGame.class }, version = 2)
public abstract class GalvoZoDatabase extends c0 {

    private static final String DATABASE_NAME = "nd_game";
    private static GalvoZoDatabase instance = null;

    public abstract GalvoZoLauncherDao launcherDao();

    // Double-checked lazy init: the second null check under the lock stops two threads building
    // separate databases. The context matters only on the first call.
    public static GalvoZoDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (GalvoZoDatabase.class) {
                if (instance == null) {
                    instance = b0.databaseBuilder(context, GalvoZoDatabase.class, DATABASE_NAME)
                            .h().d();
                }
            }
        }
        return instance;
    }
}
