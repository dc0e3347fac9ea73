/*
 * Caches the first non-null result of create(), which get() then returns.
 */
package app.util;

public abstract class LazyValue<T> {
  private T value;

  public final T get() {
    if (value == null) {
      synchronized (this) {
        // Checked again under the lock so that a thread that waited here doesn't call create() a
        // second time.
        if (value == null) {
          value = create();
        }
      }
    }

    return value;
  }

  abstract public T create();
}
