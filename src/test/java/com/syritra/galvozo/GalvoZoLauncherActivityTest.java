/*
 * Runs GalvoZoLauncherActivity both for a game fetched from the stub server and for the bundled
 * game 10001. It checks the download progress, title, icon and the splash ad in its container, and
 * that GalvoZoActivity1 starts only after the ad closes, with the game's id, name and an existing
 * package file in GalvoZoParam. An unknown id starts nothing. GalvoZoSchedulerTest.forgetGames
 * runs before and after every test so each one downloads or copies its game afresh.
 */
package com.syritra.galvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.AdSlotRegistry;
import app.galvozo.file.GameFileInfo;

import com.syritra.mirrorspace.AppHost;
import com.syritra.mirrorspace.GalvoZoActivity1;
import com.syritra.zminifwk.ad.ZAdCenter;

import org.cocos2dx.lib.R;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GalvoZoLauncherActivityTest {
    @BeforeClass
    public static void useServer() {
        AppHost.useServer();
    }

    /**
     * Running on both sides keeps game files from one test out of the next.
     */
    @Before
    @After
    public void fresh() throws Exception {
        GalvoZoSchedulerTest.forgetGames();
    }

    /** A server game is downloaded with progress, icon and title; entry waits for the ad to close. */
    @Test
    public void downloadsShowsAndEntersOnceTheAdCloses() {
        // a splash-form slot for the launcher's request, so the ad centre shows an ad (1 s countdown)
        ZAdCenter.getInstance().registerSlot(new ZAdCenter.SlotInfo(AdSlotRegistry.AD_SDK_TYPE_TT, ZAdCenter.SLOT_TYPE_SPLASH, 0, "launcher"));
        // The launcher is opened by the same ndg: link form the portal page uses.
        ActivityController<GalvoZoLauncherActivity> c = Robolectric.buildActivity(GalvoZoLauncherActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ndg://game?id=10002"))).create();
        GalvoZoLauncherActivity a = c.get();
        View decor = a.getWindow().getDecorView(); // the first layout pass, before any load result arrives
        // Measures and lays out the decor at exactly 480 by 800 pixels.
        decor.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        c.start().resume().visible();
        TextView progress = a.findViewById(R.id.progress_text);
        ImageView icon = a.findViewById(R.id.icon);
        // Polls in real time for up to 10 s, because loading runs off the main thread. It stops
        // once progress reads "100" and the icon is set.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && !(progress.getText().toString().equals("100") && icon.getDrawable() != null); ) {
            shadowOf(Looper.getMainLooper()).idle(); // the clock stands still: the ad stays up
            sleep(20);
        }
        assertEquals("100", progress.getText().toString());
        assertEquals("跳跃小球", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertNotNull(icon.getDrawable());
        // The ad view sits in the container.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.ad_container)).getChildCount());
        assertFalse(a.isFinishing());
        // No game start yet while the ad is open.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(Arrays.asList("req", "fill", "show"), adEvents()); // the ad is up: not closed yet

        // Advancing the looper clock 2 s passes the ad's 1 s countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the ad times out and closes
        assertEquals(Arrays.asList("req", "fill", "show", "close"), adEvents()); // no reward for a splash
        Intent game = shadowOf(a).getNextStartedActivity();
        assertEquals(GalvoZoActivity1.class.getName(), game.getComponent().getClassName());
        GalvoZoScheduler.GalvoZoParam p = GalvoZoScheduler.GalvoZoParam.fromIntent(game);
        assertEquals("10002", p.gameId);
        assertEquals("跳跃小球", p.gameName);
        // gamePath names the downloaded package file, which exists.
        assertTrue(new File(p.gamePath).isFile());
        assertTrue(a.isFinishing());
    }

    /** The bundled package is copied from assets; an unknown id fails the load, starts no game and leaves the loading screen. */
    @Test
    public void bundledGameIsCopiedAndUnknownIdStartsNothing() {
        // Started from the application context; until waits for the game activity to reach the
        // top.
        AppHost host = new AppHost();
        GalvoZoLauncherActivity.startById(RuntimeEnvironment.getApplication(), "10001");
        host.until(() -> host.top() instanceof GalvoZoActivity1, 10000);
        GalvoZoScheduler.GalvoZoParam p = GalvoZoScheduler.GalvoZoParam.fromIntent(host.top().getIntent());
        assertEquals("方块消除", p.gameName);
        // The bundled game's path equals the package file path that GameFileInfo derives for id
        // 10001 from assets.
        assertEquals(GameFileInfo.createFromAssets(host.top(), "10001", "x").getObbFile().getPath(), p.gamePath);
        assertTrue(new File(p.gamePath).isFile());

        // Clearing the host's activity stack means the check below sees only activities from the
        // second start.
        host.stack.clear();
        GalvoZoLauncherActivity.startById(RuntimeEnvironment.getApplication(), "99999");
        // After 3000 ms an empty stack shows that no activity from the unknown id's start remains.
        host.settle(3000);
        assertTrue(host.stack.isEmpty());
    }

    /** The events the splash request tracked, in order. */
    private static List<String> adEvents() {
        // Keeps the first word of each AdCallback log message in log order; a message starting
        // "show" becomes "show".
        return ShadowLog.getLogsForTag("AdCallback").stream().map(l -> l.msg.split(" ")[0]).collect(Collectors.toList());
    }

    /**
     * A real sleep gives background loading threads time to run between looper idles. An
     * interruption fails the test as an AssertionError.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
