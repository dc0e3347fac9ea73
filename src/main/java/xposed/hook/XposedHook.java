package xposed.hook;

/**
 * Base of the project's hook callbacks. Each callback has a priority; callbacks order themselves by
 * it (higher priority first), which is the order {@code XposedBridge.CopyOnWriteSortedSet} keeps
 * them in. {@link #call(HookParam)} is handed any {@link HookParam}; each kind of callback handles
 * only its own param type.
 */
public abstract class XposedHook implements Comparable<XposedHook> {
    public static final int PRIORITY_DEFAULT = 50;

    public final int priority;

    public XposedHook() {
        this(PRIORITY_DEFAULT);
    }

    public XposedHook(int priority) {
        this.priority = priority;
    }

    public abstract void call(HookParam hookParam) throws Throwable;

    @Override
    public int compareTo(XposedHook other) {
        if (this == other) {
            return 0;
        }
        // Descending by priority; equal priorities keep a stable, arbitrary order.
        if (other.priority != this.priority) {
            return Integer.compare(other.priority, this.priority);
        }
        return System.identityHashCode(this) < System.identityHashCode(other) ? -1 : 1;
    }
}
