/*
 * A Cocos activity base that runs the onPreCreate hook before the framework's onCreate, then
 * inflates a layout holding the game container and a loading view. Afterwards its s override
 * builds launch info from the current intent and initializes GameObbLoader with the game path,
 * then defers to the superclass. onNewIntent stores each new intent so that getIntent returns it
 * afterwards.
 */
package com.syritra.galvozo.cocos;

import androidx.annotation.Nullable;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import app.game.ad.GameObbLoader;

import com.syritra.galvozo.GalvoZoScheduler;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.R;

public class GalvoZoBaseActivity extends Cocos2dxActivity {
    private static final String TAG = "GalvoZoBaseActivity";
    public GalvoZoScheduler.GameClient launchInfo = null;
    public FrameLayout gameContainer = null;
    public FrameLayout loadingView = null;

    /**
     * When the view is attached, hiding is posted to its handler so that it runs after pending UI
     * work; when it is detached, the view is hidden at once.
     */
    public void hideLoading() {
        if (loadingView != null) {
            if (loadingView.getHandler() != null) {
                loadingView.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                    }
                }, 0);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.w(TAG, "onCreate");
        onPreCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nd_game_base);
        gameContainer = findViewById(R.id.game_container);
        loadingView = findViewById(R.id.game_loading);
        // onCreate runs on the UI thread, so runOnUiThread runs s right away, after the container
        // and loading views have been found.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s();
            }
        });
    }

    public void onPreCreate() {

    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.w(TAG, "onNewIntent");
        super.onNewIntent(intent);
        this.setIntent(intent);
    }

    @Override
    public void s() {
        // Reads whichever intent is current; the game id is used only for logging here.
        launchInfo = new GalvoZoScheduler.GameClient(this, getIntent());
        String game = launchInfo.param.gameId;
        Log.i(TAG, "afterOnCreate " + game + " " + this.getClass());
        GameObbLoader.init(this, gameContainer, launchInfo.param.gamePath);
        super.s();
    }
}
