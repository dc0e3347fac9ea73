/*
 * A base for view hooks whose call method passes only a ViewHookParam to handleView, and that
 * method is what subclasses must implement. ViewHookParam carries the view in a public field that
 * starts as null. The inner ViewUnhook records a name and a view id, and getCallback returns the
 * enclosing ViewCallback.
 */
package xposed.hook;

import android.view.View;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.IXUnhook;

public abstract class ViewCallback extends XposedHook {
    public ViewCallback() {
    }

    public ViewCallback(int priority) {
        super(priority);
    }

    public static final class ViewHookParam extends HookParam {

        public View view;

        public ViewHookParam(XposedBridge.CopyOnWriteSortedSet<ViewCallback> callbacks) {
            super(callbacks);
        }
    }

    @Override
    public void call(HookParam hookParam) throws Throwable {
        if (hookParam instanceof ViewHookParam) {
            handleView((ViewHookParam) hookParam);
        }
    }

    public abstract void handleView(ViewHookParam param) throws Throwable;

    public class ViewUnhook implements IXUnhook<ViewCallback> {

        private final String name;
        private final int viewId;

        public ViewUnhook(String name, int viewId) {
            this.name = name;
            this.viewId = viewId;
        }

        @Override
        public ViewCallback getCallback() {
            return ViewCallback.this;
        }

        @Override
        public void unhook() {
        }

        public int getViewId() {
            return viewId;
        }
    }
}
