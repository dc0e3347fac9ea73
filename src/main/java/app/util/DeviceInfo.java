/*
 * Holds the screen size in pixels and the ANDROID_ID setting, both filled in by loadDeviceInfo;
 * until it runs the getters return 0, 0 and null.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

public class DeviceInfo {
  private int screenWidth;
  private int screenHeight;
  private String androidId;

  public int getScreenWidth() {
    return screenWidth;
  }

  public int getScreenHeight() {
    return screenHeight;
  }

  public String getAndroidId() {
    return androidId;
  }

  public void loadDeviceInfo(Context context) {
    try {
      ContentResolver cr = context.getContentResolver();
      androidId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
    } catch (Throwable e) {
      e.printStackTrace();

      // A failed read leaves an empty id rather than null.
      androidId = "";
    }

    DisplayMetrics displayMetrics = null;
    try {
      displayMetrics = context.getResources().getDisplayMetrics();
    } catch (Throwable e) {
      e.printStackTrace();

      // Fallback metrics report a width and height of zero.
      displayMetrics = new DisplayMetrics();
    }

    screenWidth = displayMetrics.widthPixels;
    screenHeight = displayMetrics.heightPixels;
  }



}
