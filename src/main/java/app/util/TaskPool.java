/*
 * A single shared instance, created on first use through LazyValue, that posts Runnables either to
 * the main looper or to one background HandlerThread, where worker tasks run one at a time in
 * queue order.
 */
package app.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class TaskPool {
  private static final LazyValue<TaskPool> instanceHolder = new LazyValue<TaskPool>() {
    @Override
    public TaskPool create() {
      return new TaskPool();
    }
  };

  public static TaskPool getInstance() {
    return instanceHolder.get();
  }

  private final Handler mainHandler;
  private final Handler workerHandler;

  public void postToMainThread(Runnable task) {
    mainHandler.post(task);
  }

  public void postToWorker(Runnable task) {
    workerHandler.post(task);
  }

  /**
   * delayMiles is a delay in milliseconds, counted from the moment of posting.
   */
  public void postToWorkerDelayed(Runnable task, long delayMiles) {
    workerHandler.postDelayed(task, delayMiles);
  }

  private TaskPool() {
    mainHandler = new Handler(Looper.getMainLooper());

    // The thread is started before its looper is read, since getLooper waits until it is ready;
    // the thread is never quit here, so it lasts as long as the process.
    HandlerThread workerThread = new HandlerThread("ZTaskPoolWorker");
    workerThread.start();

    workerHandler = new Handler(workerThread.getLooper());
  }


}
