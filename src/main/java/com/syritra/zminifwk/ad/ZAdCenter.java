/*
 * Keeps a process-wide registry of ad slot descriptions, keyed first by slot id and then by SDK
 * id, plus hooks for loading and showing ads. getInstance returns an instance installed through
 * setImpl if there is one, and otherwise a lazily created default. registerSlot fills the
 * two-level SparseArray and getSlotInfo or getSlotInfoOfType read it back, all under the lock on
 * that array. The load and show methods take an AdSlot2, an AdCallback and an IAdListener, and in
 * this class their bodies do nothing beyond a log call.
 */
package com.syritra.zminifwk.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import app.sdk.slot.AdSlot2;
import app.sdk.track.AdCallback;
import app.util.LazyValue;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ZAdCenter {

    private final static String TAG = "AdCenter";

    /**
     * Built on the first get(). getInstance falls back to it only while no instance has been set
     * through setImpl.
     */
    private static final LazyValue<ZAdCenter> FACTORY = new LazyValue<ZAdCenter>() {
        @Override
        public ZAdCenter create() {
            return new ZAdCenter();
        }
    };

    private static ZAdCenter instance = null;
    /**
     * The outer key is slotId and the inner key is sdkId, so one slot id can hold one SlotInfo per
     * SDK.
     */
    private final SparseArray<SparseArray<SlotInfo>> slots = new SparseArray<>();

    public interface IAdControl {
        View getAdView();
    }

    public interface IAdListener {
        void onLoad(final IAdControl control);

        void onDestroy();
    }

    public static abstract class BaseAdControl implements IAdControl {

        public boolean loaded = false;
    }

    public static final int SLOT_TYPE_SPLASH = 1;
    public static final int SLOT_TYPE_BANNER = 2;
    public static final int SLOT_TYPE_REWARD = 3;
    public static final int SLOT_TYPE_INTERACTION = 4;
    public static final int SLOT_TYPE_NATIVE = 5;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SlotTypeDef {
    }

    public static class SlotInfo {
        public int sdkId;
        public int slotType;
        public int slotId;
        public String codeId;
        public int width;
        public int height;
        /**
         * Holds height divided by width. It stays 1.0 when width is not positive, as with the
         * four-argument constructor, which passes -1.
         */
        public float aspectRatio = 1.0f;

        public SlotInfo(int sdkId, @SlotTypeDef int slotType, int slotId, String codeId) {
            // A width and height of -1 mean no size is given, which leaves aspectRatio at its
            // default of 1.0.
            this(sdkId, slotType, slotId, codeId, -1, -1);
        }

        public SlotInfo(int sdkId, @SlotTypeDef int slotType, int slotId, String codeId, int width, int height) {
            this.sdkId = sdkId;
            this.slotId = slotId;
            this.slotType = slotType;
            this.codeId = codeId;
            this.width = width;
            this.height = height;
            // Guards the division: a width of 0 or -1 keeps 1.0, while width 640 and height 100
            // give 100 / 640 = 0.15625.
            if (width > 0) {
                aspectRatio = ((float) height) / width;
            }
        }
    }

    /**
     * A set instance wins. The lazy default is not stored into instance, so a later setImpl call
     * still takes effect.
     */
    public static ZAdCenter getInstance() {
        if (instance != null) {
            return instance;
        }
        return FACTORY.get();
    }

    /**
     * Passing null makes later getInstance calls return the FACTORY default again.
     */
    public static void setImpl(final ZAdCenter impl) {
        instance = impl;
    }

    public void registerSlot(final SlotInfo slotInfo) {
        if (slotInfo == null) {
            return;
        }
        final int slotId = slotInfo.slotId;
        final int sdkId = slotInfo.sdkId;
        synchronized (slots) {
            SparseArray<SlotInfo> subSlots = slots.get(slotId);
            if (subSlots == null) {
                subSlots = new SparseArray<>();
                slots.put(slotId, subSlots);
            }
            // A duplicate (slotId, sdkId) pair is only logged, and the new SlotInfo then replaces
            // the old one.
            SlotInfo oldSlot = subSlots.get(sdkId);
            if (oldSlot != null) {
                Log.e(TAG, "has slot info for " + slotId + " " + sdkId);
            }
            subSlots.put(sdkId, slotInfo);
        }
    }

    /**
     * Returns null when the slot id was never registered or has no entry for this SDK.
     */
    public SlotInfo getSlotInfo(final int slotId, final int sdkId) {
        synchronized (slots) {
            SparseArray<SlotInfo> subSlots = slots.get(slotId);
            if (subSlots == null) {
                return null;
            }
            return subSlots.get(sdkId);
        }
    }

    public SlotInfo getSlotInfoOfType(final int slotId, final int sdkId, final int slotType) {
        final SlotInfo info = getSlotInfo(slotId, sdkId);
        // Returns null when the slot is missing or registered under another type, e.g. a banner
        // (2) looked up as splash (1).
        return (info == null || info.slotType != slotType) ? null : info;
    }

    public void init(final Context context) {

    }

    public void loadNative(Context context, AdSlot2 adSlot, AdCallback zAdTracker, IAdListener adListener) {

    }

    public void showInteraction(Activity activity, AdSlot2 adSlot, AdCallback zAdTracker, IAdListener adListener) {
        Log.w("sssss", "ssss");
    }

    public void loadBanner(final Context context, final AdSlot2 adSlot, final AdCallback zAdTracker, final IAdListener listener) {

    }
}
