/*
 * Keeps one AdSlot per JS object id and moves each slot through the Init, Loading and Loaded
 * states, with all slot work run on the main thread. The controller's loadAd, showAd and hideAd
 * look up the slot by jsObjId and fall back to emptySlot for unknown ids. Each slot gets its ICtrl
 * from the static factory and hears back through IAdEvent. Those callbacks are reposted to the
 * main looper and dropped unless they come from the slot's current ctrl. Banners are placed in a
 * FrameLayout under adRoot, scaled from the window size to the root's laid-out size; other types
 * report load, close and errors to JS through GameAdBridge. setFactory must run before addAd, and
 * setAdRoot before a banner is shown.
 */
package com.syritra.galvozo.cocos;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import app.game.GameAdBridge;
import app.game.ad.GameAdHelper;
import app.galvozo.support.ViewUtil;

public class GalvoZoAdCtrl {
    private static final String TAG = "GalvoZoAdCtrl";
    /**
     * Shared by every controller and read without a null check in ensureCtrl, so it must be set
     * before any AdSlot with non-null info is constructed.
     */
    private static IFactory factory;
    /**
     * Keyed by AdInfo.jsObjId; addAd keeps the first slot for an id and ignores later infos with
     * the same id.
     */
    private final SparseArray<AdSlot> ads = new SparseArray<>();
    private FrameLayout adRoot = null;
    /**
     * The layout size comes from the adRoot layout listener and the window size from
     * setWindowSize; while any of them is 0, scaling returns the source value unchanged.
     */
    private int layoutWidth = 0;
    private int layoutHeight = 0;
    private int winWidth = 0;
    private int winHeight = 0;
    // Fallback for unknown ids: only logs an error.
    private final AdSlot emptySlot = new EmptyAdSlot(null);

    public static class AdInfo {
        public final int jsObjId;
        public final String slotId;
        public final int type;
        public final int interval;
        public final int left;
        public final int top;
        public final int width;
        public final int height;

        public AdInfo(int jsObjId, String slotId, int type, int interval, int left, int top, int width, int height) {
            this.jsObjId = jsObjId;
            this.slotId = slotId;
            this.type = type;
            this.interval = interval;
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }
    }

    public enum LoadState {
        Init, Loading, Loaded
    }

    /**
     * Implementations call back through the IAdEvent they were created with; load receives the
     * slot's adWidth and adHeight.
     */
    public interface ICtrl {
        void load(int width, int height);
        void show();
        void hide();
        void destroy();
    }

    public interface IAdEvent {
        void onLoaded(ICtrl ctrl, boolean ok, View view);
        void onClicked(ICtrl ctrl);
        void onClosed(ICtrl ctrl, boolean finished);
    }

    /**
     * Never calls its event, so a slot using it stays in Loading after its first requestLoad and
     * ignores later load requests.
     */
    public static class NullCtrl implements ICtrl {

        public final AdInfo info;
        public final IAdEvent event;

        public NullCtrl(AdInfo slotInfo, IAdEvent adEvent) {
            this.info = slotInfo;
            this.event = adEvent;
        }

        @Override
        public void load(int width, int height) {
        }

        @Override
        public void show() {

        }

        @Override
        public void hide() {

        }

        @Override
        public void destroy() {
        }
    }

    public interface IFactory {
        ICtrl createCtrl(AdInfo slotInfo, IAdEvent event);
    }

    /**
     * Maps a window coordinate to root pixels, e.g. winWidth 720 and layoutWidth 1080 turn 100
     * into 100*1080/720 = 150; integer division truncates.
     */
    private int scaleWidth(int source) {
        if (layoutWidth > 0 && winWidth > 0) {
            return source * layoutWidth / winWidth;
        }
        return source;
    }


    private int scaleHeight(int source) {
        if (layoutHeight > 0 && winHeight > 0) {
            return source * layoutHeight / winHeight;
        }
        return source;
    }

    static public void setFactory(IFactory factory) {
        GalvoZoAdCtrl.factory = factory;
    }

    public class AdSlot implements IAdEvent {
        private static final String TAG = "AdState";
        private final AdInfo info;
        private ICtrl ctrl;
        private FrameLayout container;
        private LoadState state = LoadState.Init;
        /**
         * Records that a show was asked for before loading finished, so onAdLoaded shows the ad at
         * once instead of only notifying JS.
         */
        private boolean showRequested = false;
        /**
         * Every public entry point and ctrl callback is posted here, so the slot's state and views
         * are changed only on the main thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Stays 1x1 for non-banner types; only showAdView sets the scaled banner size.
         */
        private int adWidth = 1;
        private int adHeight = 1;

        private void setState(LoadState s) {
            Log.i(TAG, "changeState [" + state + "=>" + s + "] " + ctrl);
            state = s;
        }

        private boolean hasCtrl() {
            if (this.ctrl == null) {
                Log.w(TAG, "ctrl is null");
                return false;
            }
            return true;
        }

        /**
         * Creates the ctrl lazily; after resetState clears it, the next load or show builds a
         * fresh one. With null info no ctrl is ever created.
         */
        private void ensureCtrl() {
            if (ctrl == null && info != null) {
                ctrl = GalvoZoAdCtrl.factory.createCtrl(info, this);
            }
        }

        public AdSlot(AdInfo slotInfo) {
            info = slotInfo;
            ensureCtrl();
        }

        private int getType() {
            if (info != null) {
                return info.type;
            }
            return -1;
        }

        /**
         * Compares by reference, so late callbacks from a ctrl that has already been destroyed and
         * replaced are ignored.
         */
        private boolean isCurrentCtrl(ICtrl ctrl) {
            if (ctrl != this.ctrl) {
                Log.i(TAG, "not current ctrl");
                return false;
            }
            return true;
        }

        // Type 1 is a banner.
        private void hideBanner() {
            if (getType() != GameAdHelper.AD_SLOT_TYPE_BANNER) {
                Log.i(TAG, "only banner");
                return;
            }
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        }

        private void loadIfNotBanner() {
            if (getType() == GameAdHelper.AD_SLOT_TYPE_BANNER) {
                Log.i(TAG, "not support banner");
                return;
            }
            requestLoad();
        }

        private void resetIfCurrent(final ICtrl ctrl) {
            if (!isCurrentCtrl(ctrl)) return;
            resetState();
        }

        /**
         * Banners are reset silently; only other types tell JS whether the ad finished.
         */
        private void onAdClosed(final ICtrl ctrl, boolean finished) {
            if (!isCurrentCtrl(ctrl)) return;
            resetState();
            if (getType() != GameAdHelper.AD_SLOT_TYPE_BANNER) {
                GameAdBridge.notifyJsAdOnClose(info.jsObjId, finished);
                return;
            }
        }

        private void onAdLoaded(final ICtrl ctrl, boolean ok, View view) {
            if (!isCurrentCtrl(ctrl)) return;
            if (ok) {
                setState(LoadState.Loaded);
                if (getType() == GameAdHelper.AD_SLOT_TYPE_BANNER) {
                    // Banner loads start only through showAdView, since loadIfNotBanner refuses
                    // banners, so the container already exists when the view is added.
                    ViewUtil.addView(container, view);
                    showOrRequest();
                }  else {
                    if (showRequested) {
                        showOrRequest();
                    } else {
                        GameAdBridge.notifyJsAdOnLoad(info.jsObjId);
                    }
                }
                return;
            }
            // A failed load drops the ctrl so that the next request builds a new one, then JS gets
            // the error code.
            resetState();
            this.ctrl = null;
            GameAdBridge.notifyJsAdError(info.jsObjId, 90001);
        }

        /**
         * The banner container is built once from the scaled AdInfo geometry and reused after
         * being hidden; adRoot must already be set.
         */
        private void showAdView() {
            if (getType() == GameAdHelper.AD_SLOT_TYPE_BANNER) {
                if (container == null) {
                    container = new FrameLayout(adRoot.getContext());
                    adWidth = scaleWidth(info.width);
                    adHeight = scaleHeight(info.height);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adWidth, adHeight);
                    params.leftMargin = scaleWidth(info.left);
                    params.topMargin = scaleHeight(info.top);
                    adRoot.addView(container, params);
                }
                container.setVisibility(View.VISIBLE);
            }
            ensureCtrl();
            showOrRequest();
        }

        /**
         * The ctrl is destroyed before it is cleared, and the visibility reset also hides a
         * banner's container.
         */
        private void resetState() {
            Log.i(TAG, "resetState " + state + " " + ctrl);
            setState(LoadState.Init);
            if (ctrl != null) {
                ctrl.destroy();
            }
            ctrl = null;
            showRequested = false;
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        }

        /**
         * Loads start only from Init, so at most one load is in flight and repeated requests while
         * Loading or Loaded do nothing; without a ctrl the state goes back to Init.
         */
        private void requestLoad() {
            if (state == LoadState.Init) {
                setState(LoadState.Loading);
                ensureCtrl();
                if (hasCtrl()) {
                    ctrl.load(adWidth, adHeight);
                } else {
                    setState(LoadState.Init);
                }
            }
        }

        private void showOrRequest() {
            // The flag is set before loading, so a load that finishes later goes on to show.
            showRequested = true;
            if (state == LoadState.Loaded && ctrl != null) {
                ctrl.show();
            } else {
                requestLoad();
            }
        }

        public void showAd() {
            handler.post(() -> {
                showAdView();
            });
        }

        public void loadAd() {
            handler.post(() -> loadIfNotBanner());
        }

        public void hideAd() {
            handler.post(() -> hideBanner());
        }

        @Override
        public void onLoaded(ICtrl ctrl, final boolean ok, final View view) {
            handler.post(() -> onAdLoaded(ctrl, ok, view));
        }

        @Override
        public void onClicked(ICtrl ctrl) {
            // A click resets a banner and destroys its ctrl. The next show starts a new load. Other
            // types are reset when they close, so the close still reaches JS.
            handler.post(() -> {
                if (getType() == GameAdHelper.AD_SLOT_TYPE_BANNER) resetIfCurrent(ctrl);
            });
        }

        @Override
        public void onClosed(ICtrl ctrl, final boolean finished) {
            handler.post(() -> onAdClosed(ctrl, finished));
        }
    }

    /**
     * Built with null info, so no ctrl is created; only the three public entry points are
     * overridden, and each only logs.
     */
    public class EmptyAdSlot extends AdSlot {
        public EmptyAdSlot(AdInfo slotInfo) {
            super(slotInfo);
        }

        private void logEmptyError() {
            Log.e(TAG, "showEmptyError");
        }

        @Override
        public void showAd() {
            logEmptyError();
        }

        @Override
        public void loadAd() {
            logEmptyError();
        }

        @Override
        public void hideAd() {
            logEmptyError();
        }
    }

    public void addAd(AdInfo slotInfo) {
        AdSlot slot = ads.get(slotInfo.jsObjId);
        if (slot == null) {
            slot = new AdSlot(slotInfo);
            ads.put(slotInfo.jsObjId, slot);
        }
    }

    public void hideAd(AdInfo slotInfo) {
        ads.get(slotInfo.jsObjId, emptySlot).hideAd();
    }

    public void setAdRoot(FrameLayout adRoot) {
        this.adRoot = adRoot;
        // Records the root's size on each layout pass; scaleWidth and scaleHeight read the latest
        // values when a banner container is first built.
        adRoot.addOnLayoutChangeListener((View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
            layoutHeight = bottom - top;
            layoutWidth = right - left;
        });
    }

    public void loadAd(AdInfo slotInfo) {
        ads.get(slotInfo.jsObjId, emptySlot).loadAd();
    }

    public void showAd(AdInfo slotInfo) {
        ads.get(slotInfo.jsObjId, emptySlot).showAd();
    }

    public void setWindowSize(int winWidth, int winHeight) {
        this.winWidth = winWidth;
        this.winHeight = winHeight;
    }
}
