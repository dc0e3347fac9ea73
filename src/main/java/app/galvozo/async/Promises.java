package app.galvozo.async;

import android.os.Handler;
import android.os.Looper;

import org.jdeferred.android.AndroidDeferredManager;

/**
 * The async helper: background work through a deferred manager whose callbacks run on the main
 * thread, a plain sleep, and posts to the main thread.
 */
public final class Promises {
    private static final AndroidDeferredManager MANAGER = new AndroidDeferredManager();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Promises() {
    }

    public static AndroidDeferredManager defer() {
        return MANAGER;
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
