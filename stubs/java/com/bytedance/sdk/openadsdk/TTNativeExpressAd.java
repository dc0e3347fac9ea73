/* Stand-in for the ad SDK's TTNativeExpressAd: a placeholder express view; render() reports
 * onRenderSuccess; as an interaction ad it shows in a dialog that closes on tap (then onAdDismiss). */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    private final View view;
    private final float widthDp;
    private final float heightDp;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdDismiss();
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        widthDp = slot.expressWidth;
        heightDp = slot.expressHeight;
        view = Placeholder.view(context, widthDp, heightDp);
    }

    public View getExpressAdView() {
        return view;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The callback is ignored, so no dislike choice is ever reported; the SDK delivers the user's
     * choice to it.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    /**
     * Rendering always succeeds here; the SDK renders the ad and can report onRenderFail.
     */
    public void render() {
        Placeholder.MAIN.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(view, widthDp, heightDp);
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.setOnShowListener(d -> {
            if (listener != null) {
                listener.onAdShow(view, 0);
            }
        });
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onAdDismiss();
            }
        });
        dialog.show();
    }

    public void destroy() {
        listener = null;
    }
}
