/* Stand-in for the ad SDK's TTAdNative: every load with a code id succeeds and delivers a placeholder ad
 * through the listener on the main thread; a request without a code id gets onError. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    /** A request without a code id: posts the listener's error and returns true. */
    private static boolean noCodeId(AdSlot slot, Runnable onError) {
        if (slot.codeId != null && !slot.codeId.isEmpty()) {
            return false;
        }
        Placeholder.MAIN.post(onError);
        return true;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        if (noCodeId(slot, () -> listener.onError(40006, "code id is empty"))) {
            return;
        }
        // Always exactly one placeholder ad, posted to the main thread; the SDK requests ads over
        // the network and can report onError instead.
        Placeholder.MAIN.post(() -> listener.onNativeExpressAdLoad(
                Collections.singletonList(new TTNativeExpressAd(context, slot))));
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        if (noCodeId(slot, () -> listener.onError(40006, "code id is empty"))) {
            return;
        }
        Placeholder.MAIN.post(() -> listener.onNativeExpressAdLoad(
                Collections.singletonList(new TTNativeExpressAd(context, slot))));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (noCodeId(slot, () -> listener.onError(40006, "code id is empty"))) {
            return;
        }
        Placeholder.MAIN.post(() -> {
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            // Caching is reported right after load here; the SDK reports it only once the video
            // has downloaded.
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
        if (noCodeId(slot, () -> listener.onError(40006, "code id is empty"))) {
            return;
        }
        Placeholder.MAIN.post(() -> listener.onSplashAdLoad(new TTSplashAd(context, slot)));
    }
}
