/* Stand-in for the Xposed API's IXposedHookLoadPackage: a hook told when a package is loaded. */
package de.robv.android.xposed;

import xposed.hook.LoadPackageCallback;

public interface IXposedHookLoadPackage {
    void handleLoadPackage(LoadPackageCallback.LoadPackageParam lpparam) throws Throwable;
}
