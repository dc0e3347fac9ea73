package app.sdk.track;

import android.util.Log;

import app.sdk.slot.AdSlot2;

/**
 * Tracks the events of one ad request made for a page of the given main type and sub type; the ad
 * centre reports each step of the request here.
 */
public class AdCallback {
    private static final String TAG = "AdCallback";

    public final int mainType;
    public final String subType;

    public AdCallback(int mainType, String subType) {
        this.mainType = mainType;
        this.subType = subType;
    }

    private void track(String event) {
        Log.i(TAG, event + " " + mainType + " " + subType);
    }

    public void onAdReq() {
        track("req");
    }

    public void onFillSuccess(AdSlot2 slot, String codeId, int width, int height) {
        track("fill " + slot.getSlotType() + " " + codeId + " " + width + "x" + height);
    }

    public void onFillFail(int code, String message) {
        track("fillFail " + code + " " + message);
    }

    public void onAdShow() {
        track("show");
    }

    public void onAdClick() {
        track("click");
    }

    public void onAdClosed() {
        track("close");
    }

    public void onAdSkipped() {
        track("skip");
    }

    public void onAdRewarded() {
        track("reward");
    }
}
