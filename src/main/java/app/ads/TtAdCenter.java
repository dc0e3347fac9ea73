/*
 * Specialises ZAdCenter for the TT ad SDK. init runs the base setup, registers the slots from
 * AdSlotRegistry and starts TTAdSdk, logging the result. showInteraction finds the slot for the
 * requested AdSlot2 and loads a splash ad sized from it. It reports the request, fill, show,
 * click, skip and close through AdCallback, and passes the loaded view to IAdListener wrapped in a
 * BaseAdControl. The listener's onDestroy marks each failing or finishing path.
 */
package app.ads;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import app.sdk.slot.AdSlot2;
import app.sdk.track.AdCallback;
import app.galvozo.async.Promises;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.syritra.zminifwk.ad.ZAdCenter;

public class TtAdCenter extends ZAdCenter {
    private final static String TAG = "MsAdCenterImpl";
    @Override
    public void init(Context context) {
        super.init(context);
        AdSlotRegistry.init();
        TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId("YOUR_PANGLE_APP_ID")
                        .useTextureView(true) //使用TextureView控件播放视频
                        .appName("GalvoZo")
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .debug(true) //打开SDK调试日志
                        .directDownloadNetworkType(4) //允许直接下载的网络状态
                        .supportMultiProcess(true) //是否支持多进程，true支持
                        .build(),
                new TTAdSdk.InitCallback() {
                    @Override
                    public void fail(int code, String msg) {
                        Log.w(TAG, code + " " + msg);
                    }

                    @Override
                    public void success() {
                        Log.w(TAG, "success");
                    }
                }
        );
    }
    /**
     * slot.getSlotType() is passed where the other lookups pass a slot id, together with the
     * splash slot type.
     */
    @Override
    public void
    showInteraction(Activity activity, @NonNull AdSlot2 slot, AdCallback callback, IAdListener listener) {
        super.showInteraction(activity, slot, callback, listener);
        SlotInfo slotInfo = getSlotInfoOfType(slot.getSlotType(), AdSlotRegistry.AD_SDK_TYPE_TT, SLOT_TYPE_SPLASH);
        if (slotInfo == null) {
            Log.e(TAG, "no slot info");
            // The listener is notified through Promises.post rather than inside this call. This
            // is the only path that checks for a null listener; the SDK callbacks below call it
            // unconditionally.
            Promises.post(() -> {
                if(listener != null){
                    listener.onDestroy();
                }
            });
            return;
        }
        // The loader is bound to the Activity passed in by the caller, not to AdCenter's stored
        // Activity.
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotInfo.codeId)
                .setExpressViewAcceptedSize(slot.getExpressViewWidth(), slot.getExpressViewHeight())
                .build();
        // The request is reported as soon as it is built; fill success waits for the SDK's answer.
        callback.onAdReq();
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.onFillFail(code, message);
                listener.onDestroy();
            }
            @Override
            public void onTimeout() {
                // A timeout is reported as a fill failure with code -1 and the message timeout,
                // then the listener is torn down as it is for an error.
                callback.onFillFail(-1, "timeout");
                listener.onDestroy();
            }
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // Fill success carries the slot, the code id and the express size taken from the
                // AdSlot2.
                callback.onFillSuccess(slot, slotInfo.codeId, slot.getExpressViewWidth(), slot.getExpressViewHeight());
                // The control exposes only the SDK's splash view. The listener receives it after
                // the interaction listener has been attached.
                BaseAdControl control = new BaseAdControl() {
                    @Override
                    public View getAdView() {
                        return ad.getSplashView();
                    }
                };
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        callback.onAdClick();
                    }
                    @Override
                    public void onAdShow(View view, int type) {
                        callback.onAdShow();
                    }
                    @Override
                    public void onAdSkip() {
                        // Skip and time-over both end the ad. The listener is destroyed first,
                        // then the callback hears skipped or closed respectively.
                        listener.onDestroy();
                        callback.onAdSkipped();
                    }
                    @Override
                    public void onAdTimeOver() {
                        listener.onDestroy();
                        callback.onAdClosed();
                    }
                });
                listener.onLoad(control);
            }
        });
    }
}
