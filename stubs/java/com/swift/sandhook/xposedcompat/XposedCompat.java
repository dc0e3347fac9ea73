/* Stand-in for SandHook's XposedCompat: the static process facts that hook params read. */
package com.swift.sandhook.xposedcompat;

import android.content.Context;

public class XposedCompat {
    public static Context context;
    public static ClassLoader classLoader;
    public static String packageName;
    public static String processName;
    public static boolean isFirstApplication;
}
