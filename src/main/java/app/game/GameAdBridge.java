/*
 * Static bridge between the game's JavaScript and native ad and score handling. Calls from JS such
 * as createAdObject, loadAd, showAd and getStorage are forwarded to the delegates of the GameImpl
 * stored by init. Results travel back as JS call strings that evalJs runs on the Cocos GL thread.
 * init must run before any forwarding call, because each one reads sGameImpl; before that, the
 * resulting NullPointerException is caught and only printed. Ad objects are identified by integer
 * ids drawn from one shared counter.
 */
package app.game;

import android.util.Log;

import app.game.ad.GameAdHelper;

import com.syritra.galvozo.cocos.GameImpl;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class GameAdBridge {

    private static final String LOG_TAG = "GamePub";

    /**
     * Held weakly so the bridge does not keep a finished activity alive; once the reference is
     * cleared, evalJs silently drops every script.
     */
    private static WeakReference<Cocos2dxActivity> activityRef;

    private final static int KEY_SCORE = 1;
    private final static int KEY_LEVEL = 2;
    private final static int KEY_EXTRA = 3;

    public static GameImpl sGameImpl;
    /**
     * Banner and non-banner ads share this counter, and ids start at 1000; getAndIncrement keeps
     * them unique across threads, so the first two creations return 1000 and then 1001.
     */
    private static final AtomicInteger adIdCounter = new AtomicInteger(1000);

    private static void sendStorageResult(int key, long value) {
        String arg = "window.z_game_store_result(0, 'store', " + key + ", " + value + ")";
        evalJs(arg);
    }

    /**
     * Reads the weak reference into a local once, so the null check and get() see the same object.
     * It then posts the script to the GL thread, where the Cocos JS engine is driven; failures
     * while posting or evaluating are printed, not thrown.
     */
    private static void evalJs(final String script) {
        Log.w(LOG_TAG, "sendAdCommandToJs " + script);
        try {
            WeakReference<Cocos2dxActivity> ref = activityRef;
            Cocos2dxActivity act = ref != null ? ref.get() : null;
            if (act != null) {
                act.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Cocos2dxJavascriptJavaBridge.evalString(script);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                });
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Registers a non-banner ad of the given slot type, with zero interval, position and size. It
     * returns the new id even if the delegate call threw, so the caller always gets an id back.
     */
    public static int createAdObject(final String adid, int type) {
        int jObjId = adIdCounter.getAndIncrement();
        Log.w(LOG_TAG, "createAdObject " + jObjId + " " + adid + " " + type);
        try {
            sGameImpl.adDelegate.create(jObjId, adid, type, 0, 0, 0, 0, 0);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return jObjId;
    }

    /**
     * Works like createAdObject but fixes the type to banner and passes the refresh interval,
     * position and size on to the delegate.
     */
    public static int createBannerAdObject(final String adid, final int adIntervals, final int left, final int top, final int width, final int height) {
        int jObjId = adIdCounter.getAndIncrement();
        Log.w(LOG_TAG, "createAdObject " + jObjId + " " + adid + " " + adIntervals + " " + left + " " + top + " " + width + " " + height);
        try {
            // 1: banner slot type
            sGameImpl.adDelegate.create(jObjId, adid, GameAdHelper.AD_SLOT_TYPE_BANNER, adIntervals, left, top, width, height);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return jObjId;
    }

    /**
     * Only KEY_SCORE and KEY_LEVEL are handled; any other key returns -1, as does a delegate that
     * throws. The prot argument is only logged.
     */
    public static long getStorage(int key, int prot) {
        long ret = -1;

        switch (key) {
            case KEY_SCORE:
                try {
                    ret = sGameImpl.scoreDelegate.getScore();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;

            case KEY_LEVEL:
                try {
                    ret = sGameImpl.scoreDelegate.getLevel();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;

            default:
                break;
        }
        Log.w(LOG_TAG, "getStorage " + key + " " + prot + " " + ret);
        return ret;
    }

    public static void hideAd(int jObjId) {
        Log.w(LOG_TAG, "hideAd " + jObjId);
        try {
            sGameImpl.adDelegate.hideAd(jObjId);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * path is not used here; a later call replaces the activity and impl, which redirects all
     * later forwarding and callbacks.
     */
    public static void init(Cocos2dxActivity activity, String path, GameImpl impl) {
        activityRef = new WeakReference<>(activity);
        sGameImpl = impl;
    }

    public static void loadAd(int jObjId) {
        Log.w(LOG_TAG, "loadAd " + jObjId);
        try {
            sGameImpl.adDelegate.loadAd(jObjId);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The values are appended directly into the script text, so a boolean success becomes the JS
     * literal true or false.
     */
    public static void notifyJsAdError(int jObjId, int error) {
        String arg = "window.adsdk_request_result('onError', " + jObjId + "," + error + ");";
        evalJs(arg);
    }

    public static void notifyJsAdOnClose(int jObjId, boolean success) {
        String arg = "window.adsdk_request_result('onClose', " + jObjId + "," + success + ");";
        evalJs(arg);
    }

    public static void notifyJsAdOnLoad(int jObjId) {
        evalJs("window.adsdk_request_result('onLoad', " + jObjId + ");");
    }

    public static void sendLog(String action, String input, String extra) {
        Log.w(LOG_TAG, "sendLog " + action + " " + input + " " + extra);
        try {
            sGameImpl.eventDelegate.sendLog(action, input, extra);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void setStorage(int key, long value) {
        Log.w(LOG_TAG, "setStorage " + key + " " + value);
        switch (key) {
            case KEY_SCORE:
                try {
                    sGameImpl.scoreDelegate.setScore(value);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;

            case KEY_LEVEL:
                try {
                    sGameImpl.scoreDelegate.setLevel(value);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    public static void showAd(int jObjId) {
        Log.w(LOG_TAG, "showAd " + jObjId);
        try {
            sGameImpl.adDelegate.showAd(jObjId);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void updateDesignSize(int w, int h) {
        Log.w(LOG_TAG, "updateDesignSize " + w + " " + h);
        try {
            sGameImpl.adDelegate.updateDesignSize(w, h);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void updateStyle(int jObjId, int type, int val) {
        Log.w(LOG_TAG, "updateStyle " + jObjId + " " + type + " " + val);
        try {
            sGameImpl.adDelegate.updateStyle(jObjId, type, val);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns a fixed empty JSON array; no rank data is fetched.
     */
    public static String getRankList() {
        return "[]";
    }

}
