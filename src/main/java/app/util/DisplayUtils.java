/*
 * Converts pixels to density-independent pixels, rounded to the nearest whole value; returns 0 for
 * zero density or on error.
 */
package app.util;

import android.content.Context;

public class DisplayUtils {
  public static int px2Dp(Context context, float pxValue) {
    try {
      float scale = context.getResources().getDisplayMetrics().density;
      if (scale != 0) {
        // Example: 151 px at density 2.0 gives 75.5 + 0.5 = 76.
        return (int) (pxValue / scale + 0.5f);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }

    return 0;
  }
}
