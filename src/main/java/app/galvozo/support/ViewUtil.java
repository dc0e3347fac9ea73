/*
 * Helpers that add and detach Android views while guarding against a child that already has a
 * parent.
 */
package app.galvozo.support;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewUtil {
    private static final String TAG = "ViewUtil";

    /**
     * Adds only a child with no parent, since ViewGroup.addView throws for a child that already
     * has one; otherwise logs which check failed.
     */
    public static void addView(ViewGroup root, View child) {
        if (root != null && child != null && child.getParent() == null) {
            root.addView(child);
        } else {
            Log.i(TAG, "addView " + (root != null) + " " + (child != null) + " " + (child != null && child.getParent() == null));
        }
    }

    public static View removeFromParent(View child) {
        if (child != null) {
            ViewParent parent = child.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(child);
            }
        }

        return child;
    }

    /**
     * Detaches child unless parent already holds it, and returns child for chaining.
     */
    public static View removeIfNotChild(View parent, View child) {
        if (child != null) {
            if (child.getParent() != parent) {
                removeFromParent(child);
            }
        }

        return child;
    }
}
