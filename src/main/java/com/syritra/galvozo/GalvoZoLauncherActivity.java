/*
 * Runs the loading screen for one game. It reads the game id from the starting intent, loads the
 * icon and the game files through GameFileCtrl, and moves the progress bar as load progress
 * arrives. Once the ad container has a non-zero size, it asks ZAdCenter for an interstitial sized
 * to that container. enterGame is the only caller of launchGame. It is called again from the load
 * callback, from the ad's onDestroy and from onResume, so whichever of these comes last hands the
 * game on.
 */
package com.syritra.galvozo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.galvozo.file.GameFileCtrl;
import app.galvozo.file.GameFileInfo;
import app.sdk.track.AdCallback;
import app.sdk.slot.AdSlot2;

import app.support.text.util.StringUtil;

import com.bumptech.glide.Glide;
import com.syritra.zminifwk.ad.ZAdCenter;

import java.io.File;

import org.cocos2dx.lib.R;

/**
 * Loading screen. It shows the icon, load progress and an interstitial ad, then passes the loaded
 * game to GalvoZoScheduler and finishes.
 */
public class GalvoZoLauncherActivity extends Activity {
    private static final String TAG = "GalvoZoLauncherActivity";
    private ProgressBar progressBar = null;
    private TextView progressText = null;
    private ImageView iconView = null;
    private TextView titleView = null;
    private FrameLayout adContainer = null;
    /**
     * Set while an interstitial is being requested or shown; enterGame will not leave until the
     * ad's onDestroy clears it.
     */
    private boolean adLoading = false;
    /**
     * The loaded game is kept here until every condition in enterGame holds; a later call with
     * null never overwrites it.
     */
    private GameFileInfo pendingInfo = null;
    private boolean paused = false;
    /**
     * Guards against handing the game to the scheduler twice, since enterGame can be reached from
     * several callbacks.
     */
    private boolean gameLaunched = false;

    /**
     * Hands the game on at most once, but finishes the screen on every call.
     */
    private void launchGame(GameFileInfo info) {
        if (!gameLaunched) {
            GalvoZoScheduler.launcherGame(this, info.loadInfo(this));
        }
        gameLaunched = true;
        GalvoZoLauncherActivity.this.finish();
    }

    private void showIcon(File file) {
        if (file != null) {
            Glide.with(iconView).load(file).into(iconView);
        }
    }

    /**
     * Called with the loaded info from the load callback, and with null from onResume and the ad's
     * onDestroy, where null just re-checks with the stored info. Example: the load finishes while
     * the ad is showing, so the info is stored and the call returns; when the ad closes,
     * enterGame(null) launches the stored info.
     */
    private void enterGame(GameFileInfo info) {
        if (info != null) {
            pendingInfo = info;
        }
        if (adLoading || paused || pendingInfo == null) {
            Log.i(TAG, StringUtil.newBuilder("ignore enter game ").append(adLoading).append(" ").append(paused).append(" ").append(gameLaunched).append(" ").append(pendingInfo).toString());
            return;
        }
        launchGame(pendingInfo);
    }

    private void updateProgress(GameFileCtrl.Progress loadingInfo) {
        // The cast truncates, so a progress of 42.9 shows as 42 in both the bar and the text.
        int progress = (int) loadingInfo.getProgress();
        titleView.setText(loadingInfo.getTitle());
        progressBar.setProgress(progress);
        progressText.setText(String.valueOf(progress));
    }

    /**
     * Can be called from any Context, hence NEW_TASK. The intent has no launcher bundle or path,
     * so GalvoZoParam.fromIntent takes the id from the ndg_id extra. A failed start returns false
     * instead of throwing.
     */
    public static boolean startById(Context context, String gameId) {
        boolean success;
        try {
            Intent intent = new Intent(context, GalvoZoLauncherActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ndg_id", gameId);
            context.startActivity(intent);
            success = true;
        } catch (Throwable ignore) {
            ignore.printStackTrace();
            success = false;
        }
        return success;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nd_game_launcher);

        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.progress_text);
        iconView = findViewById(R.id.icon);
        titleView = findViewById(R.id.title);
        adContainer = findViewById(R.id.ad_container);

        // The ad is requested only after the container is laid out with a non-zero size, because
        // the slot's express view size comes from the measured width and height.
        adContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Log.i(TAG, StringUtil.newBuilder("onLayoutChange ").append(right - left > 0 && bottom - top > 0).toString());
                if (right - left > 0 && bottom - top > 0) {
                    if (adContainer == null) {
                        return;
                    }
                    // Removing the listener first keeps later layout passes from requesting
                    // another ad.
                    adContainer.removeOnLayoutChangeListener(this);
                    // Set before the request, so a load that finishes in the meantime cannot leave
                    // the screen while the ad is up.
                    adLoading = true;

                    AdSlot2 slot = new AdSlot2.Builder()
                            .setExpressViewHeight(adContainer.getMeasuredHeight())
                            .setExpressViewWidth(adContainer.getMeasuredWidth())
                            .build();

                    ZAdCenter.getInstance().showInteraction(GalvoZoLauncherActivity.this,
                            slot,
                            new AdCallback(-1, ""),
                            new ZAdCenter.IAdListener() {
                                @Override
                                public void onLoad(ZAdCenter.IAdControl control) {
                                    if (adContainer != null) {
                                        adContainer.addView(control.getAdView());
                                    } else {
                                        // With no container the ad is dropped and the block on
                                        // leaving is lifted.
                                        adLoading = false;
                                    }
                                }

                                @Override
                                public void onDestroy() {
                                    // When the ad closes, the block is lifted and enterGame
                                    // retries with any info already stored.
                                    adLoading = false;
                                    enterGame(null);
                                }
                            });
                }
            }
        });

        GalvoZoScheduler.GalvoZoParam param = GalvoZoScheduler.GalvoZoParam.fromIntent(getIntent());

        // showIcon skips a null file, so a missing icon just leaves the view empty.
        GameFileCtrl.getInstance().getIconFileAsync(param.gameId).done(this::showIcon);

        // A failed load leaves the loading screen, which would otherwise wait for ever.
        GameFileCtrl.getInstance().loadGame(param.gameId, true).done(this::enterGame).fail(t -> {
            t.printStackTrace();
            finish();
        }).progress(this::updateProgress);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Retries a launch that was held back while paused. If the game has already been launched,
        // the screen is closed.
        enterGame(null);

        if (gameLaunched) {
            finish();
        }
    }
}
