/*
 * Connects the game's GalvoZoAdCtrl ad controls to the TTAdSdk ad SDK. init stores the Activity
 * used for SDK requests. It also installs a factory that builds a BannerCtrl, InteractionCtrl or
 * RewardCtrl according to the ad type. Each control looks up its code id through ZAdCenter,
 * requests an ad through TTAdNative in load, and reports load, click and close outcomes through
 * the IAdEvent it was built with. show then displays or renders whatever ad that control stored.
 * Slots must be registered before load, since a null slot lookup makes load return without sending
 * a request.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import app.galvozo.support.ViewUtil;
import app.game.ad.GameAdHelper;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.syritra.galvozo.cocos.GalvoZoAdCtrl;
import com.syritra.zminifwk.ad.ZAdCenter;

import java.util.List;

public class AdCenter {
    private final static String TAG          = "AdCenter";
    /**
     * Shared by all three controls and by their px2Dp calls. It stays null until init runs, and
     * each init call replaces it.
     */
    private static       Activity currentActivity;

    public static Activity getActivity() {
        return currentActivity;
    }

    /**
     * The Activity is stored before the factory is registered, so any control the factory builds
     * later reads a set Activity.
     */
    public static void init(Activity activity) {
        currentActivity = activity;
        registerAdFactory();
    }

    /**
     * The lookup uses only the fixed game banner id, the TT SDK type and the banner slot type. adW
     * and adH do not enter it, so every requested size resolves to the same slot, or to null.
     */
    public static ZAdCenter.SlotInfo getSuitableBannerInfo(int adW, int adH) {
        return ZAdCenter.getInstance().getSlotInfoOfType(AdSlotRegistry.SLOT_GAME_BANNER, AdSlotRegistry.AD_SDK_TYPE_TT, ZAdCenter.SLOT_TYPE_BANNER);
    }

    /**
     * Holds at most one rewarded video: load fills rewardAd through the SDK, and show plays it on
     * AdCenter's Activity.
     */
    public static class RewardCtrl extends GalvoZoAdCtrl.NullCtrl {
        private final static String TAG         = "RewardCtrl";

        /**
         * Set only when the SDK delivers an ad and never cleared in this class, so it also guards
         * load against repeat requests.
         */
        private TTRewardVideoAd rewardAd = null;

        public RewardCtrl(GalvoZoAdCtrl.AdInfo info, GalvoZoAdCtrl.IAdEvent event) {
            super(info, event);
        }

        @Override
        public void load(int w, int h) {
            // Once an ad is held, a later load returns without a new request and without any
            // onLoaded event.
            if (rewardAd != null) {
                Log.i(TAG, "mRewardAd != null");
                return;
            }
            ZAdCenter.SlotInfo slotInfo = ZAdCenter.getInstance ().getSlotInfoOfType (AdSlotRegistry.SLOT_GAME_REWARD, AdSlotRegistry.AD_SDK_TYPE_TT, ZAdCenter.SLOT_TYPE_REWARD);
            // Without a registered reward slot the call returns silently, and the game gets no
            // onLoaded for this load.
            if(slotInfo == null){
                Log.i (TAG, "slotInfo == null");
                return;
            }
            TTAdManager adManager = TTAdSdk.getAdManager();
            TTAdNative adNative = adManager.createAdNative(getActivity());
            AdSlot adSlot = new AdSlot.Builder()
                    // 广告位id
                    .setCodeId(slotInfo.codeId)
                    // 期望模板广告的大小,单位dp
                    .setExpressViewAcceptedSize(500, 500)
                    // 用户id
                    .setUserID("tag123")
                    // 扩展参数
                    .setMediaExtra("media_extra")
                    // 设置横竖屏
                    .setOrientation(1)
                    .build();
            // 请求广告
            adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // A request error is reported as a load failure carrying no view.
                    event.onLoaded (RewardCtrl.this, false, null);
                }

                @Override
                public void onRewardVideoCached() {
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                    Log.i(TAG, "onRewardVideoAdLoad " + adNative);
                    // The ad is stored before onLoaded fires, so a show called from inside the
                    // onLoaded handler already finds it.
                    rewardAd = rewardVideoAd;
                    event.onLoaded (RewardCtrl.this, true, null);
                    // The listener is attached after onLoaded has been sent. Only the close and
                    // reward-verify callbacks forward anything to the game.
                    rewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                        }

                        @Override
                        public void onAdVideoBarClick() {
                        }

                        // A close after onRewardVerify comes from a control the slot has
                        // already dropped, so only a close without verification reaches the game.
                        @Override
                        public void onAdClose() {
                            event.onClosed (RewardCtrl.this, false);
                        }

                        @Override
                        public void onVideoComplete() {
                        }

                        @Override
                        public void onVideoError() {
                        }

                        // The reward outcome reaches the game here, as a close event carrying the
                        // verify flag.
                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                            event.onClosed (RewardCtrl.this, rewardVerify);
                        }

                        @Override
                        public void onSkippedVideo() {
                        }
                    });
                }
            });
        }

        @Override
        public void show() {
            // The base show runs first. Playback happens only when an ad is held; otherwise
            // nothing more is done.
            super.show();
            if(rewardAd != null){
                rewardAd.showRewardVideoAd(AdCenter.getActivity());
            }
        }
    }

    /**
     * Loads one express interstitial and reports it as loaded only after it has rendered.
     */
    public static class InteractionCtrl extends GalvoZoAdCtrl.NullCtrl {
        private TTNativeExpressAd interactionAd = null;
        public InteractionCtrl(GalvoZoAdCtrl.AdInfo info, GalvoZoAdCtrl.IAdEvent event) {
            super (info, event);
        }

        @Override
        public void destroy() {
            // Releases the SDK ad and clears the field, so a later show does nothing until another
            // ad loads.
            if(interactionAd != null){
                interactionAd.destroy();
                interactionAd = null;
            }
        }

        @Override
        public void load(int width, int height) {
            // This load has no guard against an ad already being held. Each call sends a new
            // request, and a delivered result replaces interactionAd.
            TTAdManager adManager = TTAdSdk.getAdManager();
            TTAdNative adNative = adManager.createAdNative(AdCenter.getActivity());
            ZAdCenter.SlotInfo slotInfo = ZAdCenter.getInstance ().getSlotInfoOfType (AdSlotRegistry.SLOT_GAME_INTERACTION, AdSlotRegistry.AD_SDK_TYPE_TT, ZAdCenter.SLOT_TYPE_INTERACTION);
            if(slotInfo == null){
                Log.i (TAG, "slotInfo == null");
                return;
            }
            // The size is fixed at 300 by 450 dp. width and height are ignored, and adWidth and
            // adHeight are only logged.
            float adWidth = 300.0F;
            float adHeight = 450.0F;
            Log.i(TAG, "InteractionCtrl.load " + adWidth + " " + adHeight);
            adNative.loadInteractionExpressAd(new AdSlot.Builder()
                    .setCodeId(slotInfo.codeId) //广告位id
                    .setSupportDeepLink(true)
                    .setAdCount(1) //请求广告数量
                    .setExpressViewAcceptedSize(300,450) //期望模板插屏广告的大小,单位dp
                    .build(),
                    new TTAdNative.NativeExpressAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            Log.i(TAG, "onError " + code + " " + message);
                            event.onLoaded (InteractionCtrl.this, false, null);
                        }
                        @Override
                        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                            // A null or empty list counts as a load failure.
                            if(ads == null || ads.isEmpty()){
                                event.onLoaded (InteractionCtrl.this, false, null);
                                return;
                            }
                            // Only the first ad is used, matching the single ad requested.
                            // Rendering starts at once, and the load outcome waits for the render
                            // callbacks.
                            interactionAd = ads.get(0);
                            interactionAd.render();
                            interactionAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                                @Override
                                public void onAdDismiss() {
                                    // Dismissal reaches the game as a close without reward.
                                    event.onClosed (InteractionCtrl.this, false);
                                }
                                @Override
                                public void onAdClicked(View view, int type) {
                                    event.onClicked (InteractionCtrl.this);
                                }
                                @Override
                                public void onAdShow(View view, int type) {
                                }
                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                    // A render failure produces the same event as a request error,
                                    // so the game handles both the same way.
                                    event.onLoaded (InteractionCtrl.this, false, null);
                                }
                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                    Log.i(TAG, "InteractionCtrl.load onRenderSuccess " + width + " " + height);
                                    // Success is signalled here rather than in
                                    // onNativeExpressAdLoad, so a successful onLoaded means the ad
                                    // has already rendered.
                                    event.onLoaded (InteractionCtrl.this, true, null);
                                }
                            });
                        }
                    });
        }

        @Override
        public void show() {
            super.show();
            // With no ad held, for example before render succeeded or after destroy, show only
            // runs the base show.
            if(interactionAd != null) {
                interactionAd.showInteractionExpressAd(AdCenter.getActivity());
            }
        }
    }

    /**
     * Loads one express banner and passes its view to the game through onLoaded. The banner is
     * rendered only when show is called.
     */
    public static class BannerCtrl extends GalvoZoAdCtrl.NullCtrl {
        /**
         * Non-null from a delivered ad until destroy. It guards load against repeat requests and
         * also supplies the view that the dislike callback removes.
         */
        public TTNativeExpressAd bannerAd    = null;
        private final static String TAG         = "BannerCtrl";
        public BannerCtrl(GalvoZoAdCtrl.AdInfo info, GalvoZoAdCtrl.IAdEvent event) {
            super (info, event);
        }

        @Override
        public void destroy() {
            if(bannerAd != null){
                bannerAd.destroy();
                bannerAd = null;
            }
        }

        @Override
        public void load(int width, int height) {
            // While a banner is held, load returns without a request; destroy must run before a
            // fresh banner can be loaded.
            if(bannerAd != null){
                Log.i(TAG, "mBannerAd != null");
                return;
            }
            TTAdManager adManager = TTAdSdk.getAdManager();
            TTAdNative adNative = adManager.createAdNative(AdCenter.getActivity());
            // width and height arrive in pixels and are converted to dp for the request below.
            ZAdCenter.SlotInfo slotInfo = getSuitableBannerInfo(width, height);
            if(slotInfo == null){
                Log.e(TAG, "slot is null");
                return;
            }
            // Example of the accepted size: 1080 by 162 px at density 3.0 gives 360 by 54 dp. If
            // the density lookup fails, both sides become 0.
            adNative.loadBannerExpressAd(new AdSlot.Builder()
                    .setCodeId(slotInfo.codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(1) //请求广告数量
                    .setExpressViewAcceptedSize(AdCenter.px2Dp(AdCenter.getActivity(), width), AdCenter.px2Dp(AdCenter.getActivity(), height)) //期望模板广告view的size,单位dp
                    .build(),
                    new TTAdNative.NativeExpressAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            // A failed request is logged and reported as a load failure with no
                            // view.
                            Log.w(TAG, code + " " + message);
                            event.onLoaded (BannerCtrl.this, false, null);
                        }
                        @Override
                        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                            // A null or empty list returns before any event, so this request never
                            // produces an onLoaded call.
                            if(ads == null || ads.isEmpty()){
                                return;
                            }
                            bannerAd = ads.get(0);
                            // The express view goes to the game at load time, before render has
                            // been called.
                            event.onLoaded (BannerCtrl.this, true, bannerAd.getExpressAdView());
                            bannerAd.setDislikeCallback(AdCenter.getActivity(), new TTAdDislike.DislikeInteractionCallback() {
                                @Override
                                public void onSelected(int position, String value, boolean enforce) {
                                    //用户选择不喜欢原因后，移除广告展示
                                    ViewUtil.removeFromParent(bannerAd.getExpressAdView());
                                    // The game then gets a close without reward. bannerAd stays
                                    // set, so a later load still returns early until destroy runs.
                                    event.onClosed (BannerCtrl.this, false);
                                }

                                @Override
                                public void onCancel() {
                                }
                                @Override
                                public void onShow() {
                                }
                            });
                            bannerAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                                @Override
                                public void onAdDismiss() {

                                }

                                @Override
                                public void onAdClicked(View view, int type) {
                                    // Clicks are forwarded to the game; the other interaction
                                    // callbacks on this banner do nothing.
                                    event.onClicked (BannerCtrl.this);
                                }

                                @Override
                                public void onAdShow(View view, int type) {
                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                }
                            });
                        }
                    });
        }

        @Override
        public void show() {
               // Rendering happens here, so each show call renders the held banner again; with no
               // banner, nothing happens.
               if(bannerAd != null) {
                   bannerAd.render();
               }
           }
    }

    /**
     * Registers the factory that GalvoZoAdCtrl uses to create controls. Each new control receives
     * the AdInfo and IAdEvent passed to the factory.
     */
    private static void registerAdFactory() {
        GalvoZoAdCtrl.setFactory (
                (info, evt) -> {
                    // ad type: 1 banner, 2 interaction, 3 reward
                    switch (info.type){
                        case GameAdHelper.AD_SLOT_TYPE_BANNER: {
                            return new BannerCtrl(info, evt);
                        }
                        case GameAdHelper.AD_SLOT_TYPE_INTERSTITIAL: {
                            return new InteractionCtrl(info, evt);
                        }
                        case GameAdHelper.AD_SLOT_TYPE_REWARD: {
                            return new RewardCtrl(info, evt);
                        }
                    }
                    // Any other ad type yields null, so no control is created for it.
                    return null;
                }
        );
    }

    /**
     * Converts pixels to dp by dividing by the display density and adding 0.5 before truncating,
     * so the result is rounded. For example, 47 px at density 3.0 gives 16.17, which becomes 16. A
     * zero density returns 0, and so does any Throwable, including one from a null context.
     */
    public static int px2Dp(Context context, float pxValue) {
        try{
            final float scale = context.getResources().getDisplayMetrics().density;
            if (scale != 0.0F) {
                return (int)(pxValue / scale + 0.5F);
            }
        }
        catch(Throwable e){
            e.printStackTrace();
        }
        return 0;
    }
}
