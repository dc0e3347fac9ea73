/*
 * Loads native ads into list rows through the ZAdCenter singleton and caches each returned control
 * in adControls, keyed by the row item's index. bindAd reuses a cached control at once. Otherwise
 * it clears the row, tags it with the index and starts a load, and the load callback attaches the
 * ad only if the row still carries that tag. onDestroy drops the cache entry, so the next bind of
 * that index loads again.
 */
package app.ad.list;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import app.sdk.slot.AdSlot2;
import app.sdk.track.AdCallback;
import app.util.DisplayUtils;
import app.galvozo.support.ViewUtil;
import flow.adapter.FlowItem;

import com.syritra.zminifwk.ad.ZAdCenter;

public class AdListHelper {

    private static final String TAG = "AdListHelper";

    /**
     * Shared by bindAd and its load callbacks; an entry lives from onLoad until that control's
     * onDestroy.
     */
    public final SparseArray<ZAdCenter.IAdControl> adControls = new SparseArray<>();
    public int counter = 0;


    /**
     * 获取自增id
     */
    public int nextId() {
        // Post-increment, so the first call returns 0, then 1, 2 and so on.
        return counter++;
    }


    public static void attachAd(ViewGroup container, ZAdCenter.IAdControl ctrl) {
        bindAdView(container, ctrl);
    }

    private static void bindAdView(ViewGroup container, ZAdCenter.IAdControl ctrl) {
        if (container == null) {
            return;
        }
        // Cleared before the ad view is checked, so a control with no view leaves the row empty
        // instead of showing an older ad.
        container.removeAllViews();
        View adView = ctrl.getAdView();
        if (adView == null) {
            return;
        }
        // Runs before addView, which throws IllegalStateException when the view still has another
        // parent.
        ViewUtil.removeIfNotChild(container, adView);
        container.addView(adView);
    }


    /**
     * 在列表的onBindViewHolder中加载广告，已加载的广告直接复用
     */
    public void bindAd(ViewGroup container, int position, FlowItem item, int requestId, String from) {
        Log.i(TAG, "Ad onBindView" + position + " " + item);
        int adIndex = item != null ? item.index : -1;
        if (adIndex < 0 || container == null) {
            return;
        }
        // The row remembers the index it now shows, so a load still running for an earlier index
        // doesn't put its ad here.
        container.setTag(adIndex);
        ZAdCenter.IAdControl ctrl = adControls.get(adIndex);
        if (ctrl != null) {
            bindAdView(container, ctrl);
            return;
        }
        container.removeAllViews();
        // Slot type is 5 when requestId is 3, otherwise 1. The width is the container's measured
        // width in dp, so a row not yet measured asks for width 0.
        AdSlot2 slot = new AdSlot2.Builder()
                .setSlotType(requestId == 3 ? 5 : 1)
                .setMainTypeAndSubType(requestId, from)
                .setExpressViewWidth(
                        DisplayUtils.px2Dp(container.getContext(), container.getMeasuredWidth()))
                .build();
        final int key = adIndex;
        ZAdCenter.getInstance().loadNative(container.getContext(), slot, new AdCallback(requestId, from),
                new ZAdCenter.IAdListener() {
                    @Override
                    public void onLoad(ZAdCenter.IAdControl ctrl) {
                        // Cached even if the row now shows another index, so a later bind of this
                        // index reuses it without loading.
                        adControls.put(key, ctrl);
                        // setTag boxed adIndex as an Integer, so equals is true only while the row
                        // still shows this index.
                        if (Integer.valueOf(key).equals(container.getTag())) {
                            attachAd(container, ctrl);
                        }
                    }

                    @Override
                    public void onDestroy() {
                        adControls.remove(key);
                    }
                });
    }
}
