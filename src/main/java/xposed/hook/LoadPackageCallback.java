/*
 * A base for package-load hooks whose call method forwards only a LoadPackageParam to
 * handleLoadPackage and ignores other param kinds. The param is built around a callback set and
 * copies the current package, process, class loader, application info and first-application flag.
 */
package xposed.hook;

import android.content.pm.ApplicationInfo;

import com.swift.sandhook.xposedcompat.XposedCompat;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XposedBridge;

public abstract class LoadPackageCallback extends XposedHook implements IXposedHookLoadPackage {

    public LoadPackageCallback() {
    }

    public LoadPackageCallback(int priority) {
        super(priority);
    }

    public static final class LoadPackageParam extends HookParam {

        /**
         * These initialisers read XposedCompat's static fields when each param is constructed, so
         * those fields must already be set. appInfo dereferences XposedCompat.context, so a null
         * context makes the constructor throw a NullPointerException.
         */
        public String packageName = XposedCompat.packageName;
        public String processName = XposedCompat.processName;
        public ClassLoader classLoader = XposedCompat.classLoader;
        public ApplicationInfo appInfo = XposedCompat.context.getApplicationInfo();
        public boolean firstApplication = XposedCompat.isFirstApplication;

        public LoadPackageParam(XposedBridge.CopyOnWriteSortedSet<LoadPackageCallback> callbacks) {
            super(callbacks);
        }
    }

    @Override
    public void call(HookParam hookParam) throws Throwable {
        if (hookParam instanceof LoadPackageParam) {
            handleLoadPackage((LoadPackageParam) hookParam);
        }
    }

}
