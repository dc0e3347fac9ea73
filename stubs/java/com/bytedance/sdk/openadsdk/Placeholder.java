/* Stand-in part of the ad SDK: the main-thread handler and the plain placeholder ad view (a solid box
 * with the word 广告) that every ad type delivers. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

final class Placeholder {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Placeholder() {
    }

    /** A solid box of at least wDp x hDp with 广告 centred in it. */
    static TextView view(Context context, float wDp, float hDp) {
        TextView view = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        view.setMinWidth((int) (wDp * density));
        view.setMinHeight((int) (hDp * density));
        view.setBackgroundColor(Color.rgb(255, 193, 7));
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setText("广告");
        return view;
    }
}
