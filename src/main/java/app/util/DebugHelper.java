/*
 * Logs at debug level, with an optional label, the milliseconds since this class was initialized,
 * giving the time between calls.
 */
package app.util;

import android.util.Log;

public class DebugHelper {
  private static final String TAG = "DebugHelper";

  /**
   * nanoTime is monotonic, so wall-clock changes don't skew the figure; dividing by 1000000
   * truncates to whole milliseconds.
   */
  private static final long startTimeNanos = System.nanoTime();

  public static void track() {
    long diffMillis = (System.nanoTime() - startTimeNanos) / 1000000L;
    Log.d(TAG, "track " + diffMillis);
  }

  public static void track(String trackSign) {
    long diffMillis = (System.nanoTime() - startTimeNanos) / 1000000L;
    Log.d(TAG, "track " + trackSign + " " + diffMillis);
  }
}
