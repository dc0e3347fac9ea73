package app.sdk.track;

import android.util.Log;

/**
 * Receives the app's tracking events. {@link app.sdk.SdkEntry#preInit} installs the app's tracker
 * as the instance; until then a plain one that only logs is used.
 */
public class TrackCenter {
    private static final String TAG = "TrackCenter";

    private static volatile TrackCenter instance = null;
    private static final TrackCenter DEFAULT = new TrackCenter();

    public static TrackCenter getInstance() {
        final TrackCenter current = instance;
        return current != null ? current : DEFAULT;
    }

    public static void setImpl(final TrackCenter impl) {
        instance = impl;
    }

    /**
     * A page became visible (shown true) or hidden (shown false).
     */
    public void trackPage(boolean shown, String pageName) {
        Log.i(TAG, "trackPage " + (shown ? "show " : "hide ") + pageName);
    }
}
