/*
 * Builds a sorted set of four load-package callbacks at priorities 10 and 90 and two at
 * PRIORITY_DEFAULT, plus one resources callback and one view callback. It then calls every
 * callback with each of three parameter kinds. The log shows that the load callbacks logged only
 * for the load parameter, highest priority first and lowest last. It also shows that the resources
 * and view callbacks each logged just once.
 */
package xposed.hook;

import static org.junit.Assert.*;

import com.swift.sandhook.xposedcompat.XposedCompat;

import de.robv.android.xposed.XposedBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Hook callbacks on XposedHook, dispatched with any HookParam, in priority order. */
@RunWith(RobolectricTestRunner.class)
public class HookCallbacksTest {
    /**
     * Each call logs the tag, the parameter's packageName and the package name of its appInfo.
     */
    static class Load extends LoadPackageCallback {
        final List<String> log;
        final String tag;

        Load(int priority, String tag, List<String> log) {
            super(priority);
            this.tag = tag;
            this.log = log;
        }

        @Override
        public void handleLoadPackage(LoadPackageParam p) {
            log.add(tag + ":" + p.packageName + ":" + p.appInfo.packageName);
        }
    }

    @Test
    public void callbacksHandleOnlyTheirParamInPriorityOrder() throws Throwable {
        // These statics supply the load parameter's values: the log shows packageName as
        // hooked.pkg, while appInfo carries the application's own package.
        XposedCompat.context = RuntimeEnvironment.getApplication();
        XposedCompat.packageName = "hooked.pkg";
        List<String> log = new ArrayList<>();
        XposedBridge.CopyOnWriteSortedSet<LoadPackageCallback> loads = new XposedBridge.CopyOnWriteSortedSet<>();
        loads.add(new Load(10, "low", log));
        loads.add(new Load(90, "high", log));
        // Two callbacks at the same priority are both kept in the set, since a and b each appear
        // in the log.
        loads.add(new Load(XposedHook.PRIORITY_DEFAULT, "a", log));
        loads.add(new Load(XposedHook.PRIORITY_DEFAULT, "b", log));
        InitResourcesCallback res = new InitResourcesCallback() {
            @Override
            public void handleInitPackageResources(InitResourcesParam p) {
                log.add("res");
            }
        };
        ViewCallback view = new ViewCallback(70) {
            @Override
            public void handleView(ViewHookParam p) {
                log.add("view");
            }
        };
        // Only the load parameter is built over the loads set; the other two get empty sets.
        HookParam[] params = {
                new LoadPackageCallback.LoadPackageParam(loads),
                new InitResourcesCallback.InitResourcesParam(new XposedBridge.CopyOnWriteSortedSet<>()),
                new ViewCallback.ViewHookParam(new XposedBridge.CopyOnWriteSortedSet<>())};
        for (HookParam p : params) {
            // params[0] is the load parameter, so each load callback is called with all three
            // kinds yet logs only for its own.
            for (Object cb : params[0].callbacks) {
                ((XposedHook) cb).call(p);
            }
            // Called with all three parameters, these two still log once each, so each handles
            // only its own kind.
            res.call(p);
            view.call(p);
        }
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        assertEquals("high:hooked.pkg:" + pkg, log.get(0));
        // Entries of equal priority may come in either order.
        assertTrue(log.get(1).startsWith("a:") || log.get(1).startsWith("b:"));
        assertTrue(log.get(2).startsWith("a:") || log.get(2).startsWith("b:"));
        assertEquals("low:hooked.pkg:" + pkg, log.get(3));
        assertEquals("[res, view]", log.subList(4, log.size()).toString());
        // An unhook made from the view callback hands back that same callback.
        assertSame(view, view.new ViewUnhook("v", 1).getCallback());
    }
}
