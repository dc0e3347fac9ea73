/*
 * A base for resource-init hooks whose call method forwards a HookParam to
 * handleInitPackageResources only when the param is an InitResourcesParam. Other param kinds are
 * ignored. InitResourcesParam passes its callback set to HookParam, and its packageName field
 * stays null until someone assigns it.
 */
package xposed.hook;

import de.robv.android.xposed.IXposedHookInitPackageResources;
import de.robv.android.xposed.XposedBridge;

public abstract class InitResourcesCallback extends XposedHook implements IXposedHookInitPackageResources {
    public InitResourcesCallback() {
    }

    public InitResourcesCallback(int priority) {
        super(priority);
    }

    public static final class InitResourcesParam extends HookParam {
        public String packageName;

        public InitResourcesParam(XposedBridge.CopyOnWriteSortedSet<InitResourcesCallback> callbacks) {
            super(callbacks);
        }
    }

    @Override
    public void call(HookParam hookParam) throws Throwable {
        if (hookParam instanceof InitResourcesParam) {
            handleInitPackageResources((InitResourcesParam) hookParam);
        }
    }
}
