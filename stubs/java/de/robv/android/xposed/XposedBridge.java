/* Stand-in for the Xposed API's XposedBridge: only its sorted callback set. */
package de.robv.android.xposed;

import java.util.Arrays;

public final class XposedBridge {
    private XposedBridge() {
    }

    /**
     * Copy-on-write set kept sorted by the elements' natural order (they must be Comparable; hook
     * callbacks order themselves by priority). Readers iterate a snapshot without locking.
     */
    public static final class CopyOnWriteSortedSet<E> {
        private volatile Object[] elements = new Object[0];

        public synchronized boolean add(E e) {
            if (indexOf(e) >= 0) {
                return false;
            }
            Object[] next = Arrays.copyOf(elements, elements.length + 1);
            next[elements.length] = e;
            Arrays.sort(next);
            elements = next;
            return true;
        }

        public synchronized boolean remove(E e) {
            int index = indexOf(e);
            if (index < 0) {
                return false;
            }
            Object[] next = new Object[elements.length - 1];
            System.arraycopy(elements, 0, next, 0, index);
            System.arraycopy(elements, index + 1, next, index, elements.length - index - 1);
            elements = next;
            return true;
        }

        private int indexOf(Object o) {
            for (int i = 0; i < elements.length; i++) {
                if (o == null ? elements[i] == null : o.equals(elements[i])) {
                    return i;
                }
            }
            return -1;
        }

        public Object[] getSnapshot() {
            return elements;
        }
    }
}
