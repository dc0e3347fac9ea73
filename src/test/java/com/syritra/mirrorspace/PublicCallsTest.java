/*
 * Calls the app's helper classes directly, as a caller would. The first test round-trips an
 * AppInfoLite through a Parcel, then runs the two loading drawables against a counting callback
 * and counting canvases. The second drives a bottom sheet mask inside a real CoordinatorLayout,
 * then checks unit conversions, number formatting, the one-shot PageInfo and the order of TaskPool
 * work. Work posted to the main looper runs only when the Robolectric shadow looper is idled, so
 * each posting step is followed by idle or idleFor.
 */
package com.syritra.mirrorspace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.common.AppUtils;
import app.loading.BaseAnimDrawable;
import app.loading.GridPulseDrawable;
import app.loading.ScaleDotsDrawable;
import app.ui.BottomSheetMaskController;
import app.util.DeviceInfo;
import app.util.DisplayUtils;
import app.util.TaskPool;
import app.window.AppInfo;
import app.window.WindowHelper;
import io.busniess.va.home.models.AppInfoLite;
import ui.page.PageFragment;
import ui.page.PageInfo;

/** The remaining public calls, as a caller would make them. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    /** Runs the drawable (started twice, as a view may) for 1.5 s; returns its redraw requests and drawn circles. */
    private static int[] run(BaseAnimDrawable d) {
        // n[0] counts invalidate calls during the run and n[1] counts circles drawn in one final
        // frame; an array lets the anonymous classes update them.
        int[] n = new int[2];
        Drawable.Callback cb = new Drawable.Callback() {
            public void invalidateDrawable(Drawable who) { n[0]++; }
            public void scheduleDrawable(Drawable who, Runnable what, long when) { }
            public void unscheduleDrawable(Drawable who, Runnable what) { }
        };
        d.setCallback(cb); // held weakly by the drawable
        d.start();
        // The second start is made before any frame runs; the counts below still expect normal
        // output.
        d.start();
        // Advances the fake clock by 1.5 s, running whatever the drawable posted to the main
        // looper in that span, since the callback itself schedules nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        d.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) { n[1]++; }
        });
        d.stop();
        // Keeps cb strongly reachable until after stop, so the weakly held callback cannot be
        // collected mid-run and the redraw count stays meaningful.
        java.lang.ref.Reference.reachabilityFence(cb);
        return n;
    }

    @Test
    public void parcelAndLoadingDrawables() {
        AppInfoLite in = new AppInfoLite("p.k", "/data/p.apk", "L", false, 33, new String[]{"perm.A"});
        Parcel parcel = Parcel.obtain();
        in.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it must be rewound to 0 before the creator
        // reads the fields back.
        parcel.setDataPosition(0);
        AppInfoLite out = AppInfoLite.CREATOR.createFromParcel(parcel);
        assertEquals("p.k /data/p.apk L false 33 [perm.A]", out.packageName + " " + out.path + " " + out.label + " "
                + out.dynamic + " " + out.targetSdkVersion + " " + Arrays.toString(out.requestedPermissions));
        // getPackageUri depends on dynamic: false gives a file URI of the path, and true gives a
        // package URI of the package name.
        assertEquals("file:///data/p.apk", out.getPackageUri().toString());
        out.dynamic = true;
        assertEquals("package:p.k", out.getPackageUri().toString());

        GridPulseDrawable grid = new GridPulseDrawable();
        grid.setBounds(0, 0, 100, 100);
        int[] g = run(grid);
        // The grid draws nine circles per frame; the dots drawable below draws three.
        assertTrue(g[0] > 0 && g[1] == 9);
        // rows centred on the height; a drawable never started draws its own full alphas
        GridPulseDrawable still = new GridPulseDrawable();
        still.setBounds(0, 0, 100, 60);
        // TreeSets drop duplicates and sort, so the string below lists each distinct row offset
        // and alpha once, in order.
        java.util.Set<Float> rows = new java.util.TreeSet<>();
        java.util.Set<Integer> alphas = new java.util.TreeSet<>();
        still.draw(new Canvas(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888)) {
            @Override
            public void translate(float dx, float dy) { rows.add(dy); }
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) { alphas.add(paint.getAlpha()); }
        });
        // With a 60 px height, the middle translate is 30, half the height, with the other rows 32
        // px on either side.
        assertEquals("[-2.0, 30.0, 62.0] [255]", rows + " " + alphas);
        assertFalse(still.isRunning());
        ScaleDotsDrawable dots = new ScaleDotsDrawable();
        dots.setBounds(0, 0, 100, 60);
        int[] s = run(dots);
        assertTrue(s[0] > 0 && s[1] == 3);
        // Running the same drawable again after stop must give more than one redraw, so a stopped
        // drawable can be restarted.
        assertTrue("a stopped drawable animates again", run(dots)[0] > 1);
    }

    @Test
    public void bottomSheetMaskAndHelpers() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        CoordinatorLayout root = new CoordinatorLayout(act);
        View mask = new View(act);
        FrameLayout sheet = new FrameLayout(act);
        // The sheet is 300 px tall with a 50 px peek, inside a CoordinatorLayout so the behaviour
        // can lay it out, and the mask fills the root behind it.
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(-1, 300);
        BottomSheetBehavior<View> behavior = new BottomSheetBehavior<>();
        behavior.setPeekHeight(50);
        lp.setBehavior(behavior);
        root.addView(mask, -1, -1);
        root.addView(sheet, lp);
        act.setContentView(root);
        BottomSheetMaskController controller = new BottomSheetMaskController(sheet, mask);
        // Idle once so layout, and anything posted while the controller was built, runs before the
        // toggle.
        shadowOf(Looper.getMainLooper()).idle();
        controller.toggleSheet();
        // Two seconds of fake time let the settle animation end; the mask is then fully opaque.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.getState());
        assertEquals(1f, mask.getAlpha(), 0.01f);
        // Clicking the mask collapses the sheet, fades the mask to zero and makes it unclickable
        // again.
        mask.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.getState());
        assertEquals(0f, mask.getAlpha(), 0.01f);
        assertFalse(mask.isClickable());

        Context ctx = RuntimeEnvironment.getApplication();
        float density = ctx.getResources().getDisplayMetrics().density;
        DeviceInfo device = new DeviceInfo();
        device.loadDeviceInfo(ctx);
        // Expected values are built from density so the line holds on any screen. dip2px rounds 10
        // dp, dpToPx returns the unrounded float, and px2Dp rounds 75 divided by density.
        // formatBigNum gives 1.2万 for 12345 and 0 for text that is not a number, and replaceTrim
        // drops spaces and tabs.
        assertEquals("易开空间 1.0.1 " + Math.round(10 * density) + " " + 10 * density + " " + Math.round(75 / density) + " "
                        + WindowHelper.getDisplayWidth(ctx) + "x" + WindowHelper.getDisplayHeight(ctx) + " 1.2万 0 abc",
                AppInfo.getAppName(ctx) + " " + AppInfo.getVersionName(ctx) + " " + AppUtils.dip2px(ctx, 10) + " "
                        + WindowHelper.dpToPx(ctx, 10) + " " + DisplayUtils.px2Dp(ctx, 75) + " " + device.getScreenWidth() + "x"
                        + device.getScreenHeight() + " " + AppUtils.formatBigNum("12345") + " " + AppUtils.formatBigNum("x")
                        + " " + AppUtils.replaceTrim(" a b\tc"));
        PageInfo info = new PageInfo(1, PageFragment.class);
        // consumeOnce is true on the first call only.
        assertTrue(info.consumeOnce());
        assertFalse(info.consumeOnce());
        ArrayList<String> order = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        // The asserted order w1, w2 needs the worker to run posts one at a time in posting order;
        // the latch waits for the second.
        TaskPool.getInstance().postToWorker(() -> order.add("w1"));
        TaskPool.getInstance().postToWorker(() -> { order.add("w2"); done.countDown(); });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The main-thread post runs only at the idle below, after both worker tasks, so main comes
        // last.
        TaskPool.getInstance().postToMainThread(() -> order.add("main"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[w1, w2, main]", order.toString());
    }
}
