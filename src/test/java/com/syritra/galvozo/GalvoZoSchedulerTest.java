package com.syritra.galvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.galvozo.file.GameFileCtrl;

import com.syritra.galvozo.cocos.GalvoZoBaseActivity;
import com.syritra.galvozo.database.GalvoZoDatabase;
import com.syritra.mirrorspace.AppHost;
import com.syritra.mirrorspace.MainActivity;

import e.a.a.g.k0.GalvoZo;
import io.busniess.va.home.repo.GalvoZoRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class GalvoZoSchedulerTest {
    @BeforeClass
    public static void useServer() {
        AppHost.useServer();
    }

    @Before
    @After
    public void fresh() throws Exception {
        forgetGames();
    }

    /** Slots, kill message, the nd_game_launcher row, the home list at once and after a restart, a tap there. */
    @Test
    public void gamesRunInSlotsAndReachTheHomeList() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.launch(MainActivity.class, new Intent());
        for (String slot : new String[]{"1", "2"}) { // each slot runs in its own process, one instance
            ActivityInfo info = main.getPackageManager().getActivityInfo(
                    new ComponentName(main, "com.syritra.mirrorspace.GalvoZoActivity" + slot), 0);
            assertEquals(main.getPackageName() + ":game" + slot + " " + ActivityInfo.LAUNCH_SINGLE_TASK,
                    info.processName + " " + info.launchMode);
        }
        Activity first = play(host, "10001");
        assertTrue(host.until(() -> shown(main, "方块消除"), 5000)); // told once the row is written
        assertEquals(first.getIntent().getBundleExtra("ndLauncherParam").getString("gamePath"),
                off(() -> GalvoZoDatabase.getInstance(main).launcherDao().findGame("10001").getGamePath()));

        assertEquals(first.getClass(), play(host, "10001").getClass()); // same path, same slot
        Activity again = host.top();
        ShadowProcess.clearKilledProcesses();
        Activity second = play(host, "10002");
        assertNotEquals(first.getClass(), second.getClass());
        assertTrue(again.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // restart: the statics are rebuilt and the home list is filled by the replay of the table
        forgetGames();
        host.settle(100);
        assertFalse(shown(main, "跳跃小球"));
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(host.until(() -> shown(main, "跳跃小球"), 5000));
        for (int i = host.stack.size() - 1; i > 0; i--) {
            host.stack.get(i).get().finish();
        }
        host.settle(100);
        host.tap("跳跃小球");
        assertTrue(host.until(() -> host.top() instanceof GalvoZoBaseActivity, 10000));
        assertEquals(second.getClass(), host.top().getClass());
    }

    /** Two games linked by id alone, with no path, are two games: each gets its own slot. */
    @Test
    public void gamesWithoutAPathGetSlotsOfTheirOwn() {
        MainActivity main = new AppHost().launch(MainActivity.class, new Intent());
        GalvoZoScheduler.launcherGame(main, new Intent(Intent.ACTION_VIEW, Uri.parse("ndg://game?id=10001")));
        Intent first = shadowOf(main).getNextStartedActivity();
        GalvoZoScheduler.launcherGame(main, new Intent(Intent.ACTION_VIEW, Uri.parse("ndg://game?id=10002")));
        assertNotEquals(first.getComponent(), shadowOf(main).getNextStartedActivity().getComponent());
    }

    /** Starts the game as the launcher does and returns the game activity the scheduler started. */
    private static Activity play(AppHost host, String id) {
        Activity before = host.top();
        GalvoZoLauncherActivity.startById(before, id);
        host.until(() -> host.top() != before && host.top() instanceof GalvoZoBaseActivity, 10000);
        assertTrue(host.top() instanceof GalvoZoBaseActivity);
        return host.top();
    }

    private static boolean shown(Activity a, String text) {
        return shown(a.getWindow().getDecorView(), text);
    }

    private static boolean shown(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shown(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Runs a database call off the main thread, as Room requires. */
    static <T> T off(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        return task.get();
    }

    /** Forgets the games state a test of this sandbox leaves in statics: file caches, the open database, the home list. */
    public static void forgetGames() throws Exception {
        for (String name : new String[]{"fileInfos", "remoteInfos"}) {
            Field f = GameFileCtrl.class.getDeclaredField(name);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(GameFileCtrl.getInstance())).clear();
        }
        Field db = GalvoZoDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        for (GalvoZo game : new ArrayList<>(GalvoZoRepository.getInstance().getGameList())) {
            GalvoZoRepository.getInstance().postRemoveGame(game.pkg);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
