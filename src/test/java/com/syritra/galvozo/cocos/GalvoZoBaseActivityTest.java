package com.syritra.galvozo.cocos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.view.View;

import app.ads.AdCenter;
import app.game.ad.GameObbLoader;

import com.syritra.galvozo.GalvoZoScheduler;
import com.syritra.mirrorspace.AppHost;
import com.syritra.mirrorspace.GalvoZoActivity1;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GalvoZoBaseActivityTest {

    /** Loading view until the first frame, the link to the slot, the package path and secret, the ad factory. */
    @Test
    public void gameStartsFromItsPackageAndLinksBack() throws Exception {
        String path = gamePackage(RuntimeEnvironment.getApplication(), "not encrypted".getBytes());
        List<Message> got = new ArrayList<>();
        Messenger slot = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        });
        Intent intent = gameIntent(path);
        Bundle data = new Bundle();
        data.putBinder("server", slot.getBinder());
        intent.putExtra("ndLauncherData", data);
        GalvoZoAdCtrl.setFactory(null);
        CountDownLatch engine = new CountDownLatch(1);
        new Cocos2dxActivity().runOnGLThread(() -> await(engine)); // hold the engine before its first frame

        AppHost host = new AppHost();
        GalvoZoActivity1 game = host.launch(GalvoZoActivity1.class, intent);
        assertEquals(View.VISIBLE, game.loadingView.getVisibility());
        assertEquals(0, game.gameContainer.getChildCount());
        engine.countDown();
        assertTrue(host.until(() -> game.loadingView.getVisibility() == View.GONE, 10000));
        assertEquals(1, game.gameContainer.getChildCount());
        assertEquals(path, GameObbLoader.getGameZipPath());
        assertEquals("", GameObbLoader.getGameSecret());

        Field factory = GalvoZoAdCtrl.class.getDeclaredField("factory");
        factory.setAccessible(true);
        assertTrue(((GalvoZoAdCtrl.IFactory) factory.get(null)).createCtrl(
                new GalvoZoAdCtrl.AdInfo(1, "2003", 3, 0, 0, 0, 0, 0), null) instanceof AdCenter.RewardCtrl);
        assertEquals(game, AdCenter.getActivity());

        // a full-screen ad that is tapped still reports its close to the game
        GalvoZoAdCtrl.NullCtrl[] ad = new GalvoZoAdCtrl.NullCtrl[1];
        GalvoZoAdCtrl.setFactory((info, event) -> ad[0] = new GalvoZoAdCtrl.NullCtrl(info, event));
        new GalvoZoAdCtrl().addAd(new GalvoZoAdCtrl.AdInfo(7, "2002", 2, 0, 0, 0, 0, 0));
        ad[0].event.onClicked(ad[0]);
        ad[0].event.onClosed(ad[0], false);
        assertTrue(host.until(() -> Cocos2dxJavascriptJavaBridge.evaluated().contains("window.adsdk_request_result('onClose', 7,false);"), 5000));

        assertEquals(GalvoZoScheduler.GameClient.CMD_C2S_INIT, got.get(0).what);
        got.get(0).replyTo.send(Message.obtain(null, GalvoZoScheduler.GameClient.CMD_S2C_KILL));
        host.settle(100);
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // the next game of the slot, whose package has no settingsV3.json, starts from an empty secret
        Field secret = GameObbLoader.class.getDeclaredField("gameSecret");
        secret.setAccessible(true);
        secret.set(null, "secret of the last game"); // as a package whose config holds one leaves it
        GalvoZoActivity1 next = host.launch(GalvoZoActivity1.class, gameIntent(gamePackage(RuntimeEnvironment.getApplication(), null)));
        assertTrue(host.until(() -> next.loadingView.getVisibility() == View.GONE, 10000));
        assertEquals("", GameObbLoader.getGameSecret());
    }

    /** An intent for the game at path, as the scheduler's slot writes it. */
    public static Intent gameIntent(String path) {
        GalvoZoScheduler.GalvoZoParam p = new GalvoZoScheduler.GalvoZoParam();
        p.gameId = "10001";
        p.gamePath = path;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalvoZoActivity1.class);
        GalvoZoScheduler.GalvoZoParam.writeTo(p, intent);
        return intent;
    }

    /** Writes a game package whose config entry holds the given bytes (no entry for null); returns its path. */
    public static String gamePackage(Context context, byte[] config) throws Exception {
        File f = new File(context.getFilesDir(), "game.ndg");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            zip.putNextEntry(new ZipEntry("game_info.json"));
            zip.write("{\"game_code\":\"10001\",\"game_name\":\"方块消除\"}".getBytes("UTF-8"));
            if (config != null) {
                zip.putNextEntry(new ZipEntry("settingsV3.json"));
                zip.write(config);
            }
        }
        return f.getAbsolutePath();
    }

    private static void await(CountDownLatch latch) {
        try {
            latch.await(60, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
