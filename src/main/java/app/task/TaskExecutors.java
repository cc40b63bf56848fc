/*
 * Holds one shared pair of executors: a background ExecutorService, picked by checking the
 * java.runtime.name system property for Android, and an immediate executor that runs commands on
 * the caller's thread. The immediate executor counts nested calls per thread. Once that count
 * passes fifteen, it hands the command to the background executor, so long chains of inline calls
 * cannot keep deepening the stack. Both executors are built once, when the static singleton
 * instance is created during class initialization.
 */
package app.task;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class TaskExecutors {

  private static final TaskExecutors instance = new TaskExecutors();

  /**
   * Decided once at construction: AndroidExecutors.createExecutorService is used when
   * isAndroidRuntime reports Android, otherwise a cached thread pool that creates threads as
   * needed.
   */
  private final ExecutorService backgroundExecutor =
          isAndroidRuntime() ? AndroidExecutors.createExecutorService() : Executors.newCachedThreadPool();
  private final Executor immediateExecutor;

  private TaskExecutors() {
    Executors.newSingleThreadScheduledExecutor();
    immediateExecutor = new ImmediateExecutor();
  }

  public static ExecutorService getBackgroundExecutor() {
    return instance.backgroundExecutor;
  }

  static Executor getImmediateExecutor() {
    return instance.immediateExecutor;
  }

  /**
   * Runs commands on the calling thread until the nesting depth exceeds {@link #MAX_DEPTH},
   * then hands them to the background executor.
   */
  private static class ImmediateExecutor implements Executor {
    /**
     * ThreadLocal, so each thread counts only its own nested execute calls; a missing value is
     * read as depth zero.
     */
    private ThreadLocal<Integer> executionDepth = new ThreadLocal<Integer>();
    private static final int MAX_DEPTH = 15;

    private int incrementDepth() {
      Integer oldDepth = executionDepth.get();
      if (oldDepth == null) {
        oldDepth = 0;
      }
      int newDepth = oldDepth + 1;
      executionDepth.set(newDepth);
      return newDepth;
    }

    private int decrementDepth() {
      Integer oldDepth = executionDepth.get();
      if (oldDepth == null) {
        oldDepth = 0;
      }
      int newDepth = oldDepth - 1;
      // Removing the entry at zero, rather than storing 0, leaves no per-thread value behind once
      // the outermost call returns.
      if (newDepth == 0) {
        executionDepth.remove();
      } else {
        executionDepth.set(newDepth);
      }
      return newDepth;
    }

    @Override
    public void execute(Runnable command) {
      // The count includes this call, so the outermost call sees 1. Up to fifteen nested calls run
      // inline and the sixteenth is queued on the background executor, whose thread keeps its own
      // count.
      int depth = incrementDepth();
      try {
        if (depth <= MAX_DEPTH) {
          command.run();
        } else {
          getBackgroundExecutor().execute(command);
        }
      } finally {
        // The finally block undoes the increment even when the command throws, so the count stays
        // balanced for later calls on this thread.
        decrementDepth();
      }
    }
  }

  /**
   * Detects if we are executing in the Android runtime.
   * @return {@code true} if we are definitely executing under Android runtime. {@code false}
   * otherwise.
   */
  private static boolean isAndroidRuntime() {
    String javaRuntimeName = System.getProperty("java.runtime.name");
    if (javaRuntimeName == null) {
      return false;
    }
    // Locale.US keeps the lowercasing independent of the device locale; a missing property is
    // treated as not Android.
    return javaRuntimeName.toLowerCase(Locale.US).contains("android");
  }
}
