package com.syritra.mirrorspace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lody.virtual.client.core.VirtualCore;
import com.syritra.galvozo.GalvoZoLauncherActivity;
import com.syritra.galvozo.GalvoZoScheduler;
import com.syritra.galvozo.database.GalvoZoDatabase;
import com.syritra.zminifwk.ad.ZAdCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import app.ads.AdSlotRegistry;
import app.ads.TtAdCenter;
import app.galvozo.file.GameFileCtrl;
import app.page.stub.PlaceholderPage;
import app.sdk.SdkEntry;
import app.sdk.track.TrackCenter;
import io.busniess.va.home.repo.GalvoZoRepository;

/** What NdApplication sets up when the app starts (a game saved by an earlier run in Room). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStartTest.SavedGameApp.class)
public class AppStartTest {

    /** The manifest's application, started with one game already in the Room table (as after an earlier run). */
    public static class SavedGameApp extends NdApplication {
        @Override
        public void onCreate() {
            Thread t = new Thread(() -> GalvoZoDatabase.getInstance(this).launcherDao().addToLauncher("90210", "Saved Game", "/saved.ndg"));
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    private static Object field(Class<?> c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void applicationStartSetsUpHostSdkAndGames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app.getBaseContext(), field(VirtualCore.class, VirtualCore.get(), "context"));
        assertTrue(ZAdCenter.getInstance() instanceof TtAdCenter);
        assertNotNull(ZAdCenter.getInstance().getSlotInfoOfType(AdSlotRegistry.SLOT_GAME_SPLASH, AdSlotRegistry.AD_SDK_TYPE_TT, ZAdCenter.SLOT_TYPE_SPLASH));
        assertTrue(TrackCenter.getInstance() instanceof PlaceholderPage);
        assertEquals("com.syritra.mirrorspace", SdkEntry.getAppTag());
        assertEquals("101", SdkEntry.getAppVersionName());
        assertEquals("AD_N1023", SdkEntry.getAppChannel());

        AppHost host = new AppHost();
        Map<?, ?> assets = (Map<?, ?>) field(GameFileCtrl.class, GameFileCtrl.getInstance(), "assetNames");
        assertTrue(host.until(() -> "10001_blocks.ndg".equals(assets.get("10001")), 10000));
        assertSame(app, field(GameFileCtrl.class, GameFileCtrl.getInstance(), "application"));
        List<?> slots = (List<?>) field(GalvoZoScheduler.class, null, "slots");
        assertEquals(2, slots.size());
        assertEquals(GalvoZoActivity1.class, field(GalvoZoScheduler.GameActivitySlot.class, slots.get(0), "activityClass"));
        assertEquals(GalvoZoActivity2.class, field(GalvoZoScheduler.GameActivitySlot.class, slots.get(1), "activityClass"));

        assertTrue("saved game replayed", host.until(() -> GalvoZoRepository.getInstance().getGameList().stream()
                .anyMatch(g -> "90210".equals(g.pkg) && "Saved Game".equals(g.name)), 10000));

        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        GalvoZoRepository.getInstance().startGame(main, "90210");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GalvoZoLauncherActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("90210", started.getStringExtra("ndg_id"));
    }
}
