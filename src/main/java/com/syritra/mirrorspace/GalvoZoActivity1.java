/*
 * Adds to the base game activity only two things: AdCenter initialisation after the base onCreate,
 * and DebugHelper Start and Finish tracks around onCreate, onResume and onWindowFocusChanged. The
 * remaining overrides just call super.
 */
package com.syritra.mirrorspace;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import app.ads.AdCenter;
import app.util.DebugHelper;

import com.syritra.galvozo.cocos.GalvoZoBaseActivity;

/**
 * Game activity used as a scheduler slot. GalvoZoActivity2 subclasses it so that a second slot has
 * its own class.
 */
public class GalvoZoActivity1 extends GalvoZoBaseActivity {
    private static final String TAG = "GalvoZoActivity";

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugHelper.track("GalvoZoActivity1 onCreate Start");
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so AdCenter receives an activity the base class has already
        // created.
        AdCenter.init(this);
        DebugHelper.track("GalvoZoActivity1 onCreate Finish");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isTaskRoot()) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        DebugHelper.track("GalvoZoActivity1 onResume Start");
        super.onResume();
        DebugHelper.track("GalvoZoActivity1 onResume Finish");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        DebugHelper.track("GalvoZoActivity1 onWindowFocusChanged Start");
        super.onWindowFocusChanged(hasFocus);
        DebugHelper.track("GalvoZoActivity1 onWindowFocusChanged Finish");
    }
}
