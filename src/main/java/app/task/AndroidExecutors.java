package app.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executors for the Android runtime: a bounded background pool sized by the CPU count and an
 * executor that posts to the main thread.
 */
final class AndroidExecutors {

  private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
  private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
  private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
  private static final long KEEP_ALIVE_TIME = 1L;

  private static Executor uiThread;

  private AndroidExecutors() {
  }

  /** Creates the main thread executor once. */
  static synchronized void initialize() {
    if (uiThread == null) {
      final Handler handler = new Handler(Looper.getMainLooper());
      uiThread = new Executor() {
        @Override
        public void execute(Runnable command) {
          handler.post(command);
        }
      };
    }
  }

  static synchronized Executor uiThread() {
    initialize();
    return uiThread;
  }

  static ExecutorService createExecutorService() {
    ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
            KEEP_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    executor.allowCoreThreadTimeOut(true);
    return executor;
  }
}
