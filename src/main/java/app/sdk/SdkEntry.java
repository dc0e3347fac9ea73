package app.sdk;

import android.app.Application;

import app.sdk.track.TrackCenter;

import com.syritra.zminifwk.ad.ZAdCenter;
import com.syritra.zminifwk.policy.PolicyCenter;

/**
 * Entry of the SDK services. {@link #preInit} takes the app's ad centre, tracker and identity
 * (tag, version, channel); {@link #init} then starts the ad centre and the policy centre.
 */
public final class SdkEntry {
    private static ZAdCenter adCenter = null;
    private static String appTag = null;
    private static String appVersionName = null;
    private static String appChannel = null;

    private SdkEntry() {
    }

    public static void preInit(Application app, ZAdCenter center, TrackCenter tracker,
                               String tag, String versionName, String channel) {
        adCenter = center;
        appTag = tag;
        appVersionName = versionName;
        appChannel = channel;
        ZAdCenter.setImpl(center);
        TrackCenter.setImpl(tracker);
    }

    public static void init(Application app) {
        if (adCenter != null) {
            adCenter.init(app);
        }
        PolicyCenter.getInstance().init(app);
        PolicyCenter.getInstance().startPolling(app);
    }

    public static String getAppTag() {
        return appTag;
    }

    public static String getAppChannel() {
        return appChannel;
    }

    public static String getAppVersionName() {
        return appVersionName;
    }
}
