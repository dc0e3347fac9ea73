package xposed.hook;

import de.robv.android.xposed.XposedBridge;

/**
 * Parameter handed to {@link XposedHook#call(HookParam)}: holds a snapshot of the callbacks,
 * in priority order, that were registered when the param was made.
 */
public abstract class HookParam {
    public final Object[] callbacks;

    protected HookParam(XposedBridge.CopyOnWriteSortedSet<? extends XposedHook> callbacks) {
        this.callbacks = callbacks.getSnapshot();
    }
}
