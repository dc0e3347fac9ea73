/* Stand-in for the Xposed API's IXposedHookInitPackageResources: a hook told when a package's resources are set up. */
package de.robv.android.xposed;

import xposed.hook.InitResourcesCallback;

public interface IXposedHookInitPackageResources {
    void handleInitPackageResources(InitResourcesCallback.InitResourcesParam resparam) throws Throwable;
}
