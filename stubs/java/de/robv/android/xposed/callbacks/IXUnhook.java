/* Stand-in for the Xposed API's IXUnhook: a handle that gives back its callback and can remove it. */
package de.robv.android.xposed.callbacks;

public interface IXUnhook<T> {
    T getCallback();

    void unhook();
}
