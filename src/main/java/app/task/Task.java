package app.task;

import bolts.CancellationToken;
import bolts.ExecutorException;
import bolts.UnobservedTaskException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * Represents an asynchronous operation.
 *
 * @param <TResult> The result type of the Task.
 */
@SuppressWarnings("UnusedDeclaration")
public class Task<TResult> {

  /**
   * An {@link Executor} that runs continuations in the current thread unless the stack runs
   * too deep.
   */
  private static final Executor defaultExecutor;

  /**
   * Handles unobserved exceptions.
   */
  private static volatile UnobservedExceptionHandler unobservedExceptionHandler;

  Task() {
  }

  /**
   * The object lock used to coordinate waiting for {@link #completed}.
   */
  private final Object lock = new Object();

  private boolean completed;
  private boolean cancelled;
  private TResult result;
  private Exception error;
  private boolean errorObserved;

  private UnobservedErrorNotifier unobservedErrorNotifier;
  private List<Continuation<TResult, Void>> continuations = new ArrayList<>();

  private static Task<?> nullResultTask;
  private static Task<Boolean> trueResultTask;
  private static Task<Boolean> falseResultTask;

  static {
    // Order matters: defaultExecutor is assigned before the shared tasks below are built. Those
    // tasks complete in their constructors.
    TaskExecutors.getBackgroundExecutor();
    defaultExecutor = TaskExecutors.getImmediateExecutor();
    AndroidExecutors.initialize();
    nullResultTask = new Task<>(null);
    trueResultTask = new Task<>(Boolean.TRUE);
    falseResultTask = new Task<>(Boolean.FALSE);
    new Task<>(true);
  }

  /**
   * Completes at construction while the continuation list is still empty, so nothing is run.
   */
  private Task(TResult result) {
    trySetResult(result);
  }

  private Task(boolean value) {
    if (value) {
      trySetCancelled();
    } else {
      trySetResult(null);
    }
  }

  public static <TResult> Task<TResult> callAsync(
    final Callable<TResult> callable, Executor executor) {
    return callAsyncWithToken(callable, executor, null);
  }

  public static <TResult> Task<TResult> callAsyncWithToken(final Callable<TResult> callable,
                                                           Executor executor, CancellationToken ct) {

    final TaskCompletionSource<TResult> tcs = new TaskCompletionSource<>();
    // If the executor rejects the runnable, the task faults with an ExecutorException wrapping the
    // cause, and nothing is thrown to the caller.
    try {
      executor.execute(new Runnable() {
        @Override
        public void run() {
          if (ct != null && ct.isCancellationRequested()) {
            tcs.cancel();
            return;
          }
          try {
            tcs.setResult(callable.call());
          } catch (CancellationException e) {
            tcs.cancel();
          } catch (Exception e) {
            tcs.setError(e);
          }
        }
      });
    } catch (Exception e) {
      tcs.setError(new ExecutorException(e));
    }
    return tcs.getTask();
  }

  private static <TContinuationResult, TResult> void runTaskContinuation(
    final TaskCompletionSource<TContinuationResult> tcs,
    final Continuation<TResult, Task<TContinuationResult>> continuation, final Task<TResult> task,
    Executor executor, final CancellationToken ct) {
    try {
      executor.execute(new Runnable() {
        @Override
        public void run() {
          if (ct != null && ct.isCancellationRequested()) {
            tcs.cancel();
            return;
          }
          try {
            Task<TContinuationResult> result = continuation.then(task);
            // A continuation that returns no Task is treated as completing with a null result.
            if (result == null) {
              tcs.setResult(null);
            } else {
              // The chained task completes only when the returned task does. It copies cancelled
              // first, then faulted, then the result.
              result.continueWith(new Continuation<TContinuationResult, Void>() {
                @Override
                public Void then(Task<TContinuationResult> task) {
                  if (task.isCancelled()) {
                    tcs.cancel();
                  } else if (task.isFaulted()) {
                    tcs.setError(task.getError());
                  } else {
                    tcs.setResult(task.getResult());
                  }
                  return null;
                }
              });
            }
          } catch (CancellationException e) {
            tcs.cancel();
          } catch (Exception e) {
            tcs.setError(e);
          }
        }
      });
    } catch (Exception e) {
      tcs.setError(new ExecutorException(e));
    }
  }

  private static <TContinuationResult, TResult> void runContinuation(
    final TaskCompletionSource<TContinuationResult> tcs,
    final Continuation<TResult, TContinuationResult> continuation, final Task<TResult> task,
    Executor executor, final CancellationToken ct) {
    try {
      executor.execute(new Runnable() {
        @Override
        public void run() {
          if (ct != null && ct.isCancellationRequested()) {
            tcs.cancel();
            return;
          }
          try {
            TContinuationResult result = continuation.then(task);
            tcs.setResult(result);
          } catch (CancellationException e) {
            tcs.cancel();
          } catch (Exception e) {
            tcs.setError(e);
          }
        }
      });
    } catch (Exception e) {
      tcs.setError(new ExecutorException(e));
    }
  }

  public static <TResult> Task<TResult> forError(Exception error) {
    TaskCompletionSource<TResult> tcs = new TaskCompletionSource<>();
    tcs.setError(error);
    return tcs.getTask();
  }

  @SuppressWarnings("unchecked")
  public static <TResult> Task<TResult> forResult(TResult value) {
    // Null and Boolean values get shared, already completed instances. Equal values therefore
    // yield the same Task object.
    if (value == null) {
      return (Task<TResult>) nullResultTask;
    }
    if (value instanceof Boolean) {
      return (Task<TResult>) ((Boolean)value ? trueResultTask : falseResultTask);
    }
    TaskCompletionSource<TResult> tcs = new TaskCompletionSource<>();
    tcs.setResult(value);
    return tcs.getTask();
  }

  public static UnobservedExceptionHandler getUnobservedExceptionHandler() {
      return unobservedExceptionHandler;
  }

  /**
   * Runs all queued continuations and then drops the queue.
   */
  private void runContinuations() {
    // Runs while holding the lock, after completed has been set. The list is nulled afterwards, so
    // adds must check completed under the same lock first.
    synchronized (lock) {
      for (Continuation<TResult, Void> continuation : continuations) {
        try {
          continuation.then(Task.this);
        } catch (RuntimeException e) {
          throw e;
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
      continuations = null;
    }
  }

  /**
   * Gets the error of the task, or null if there is none. Reading a non-null error marks it
   * as observed.
   */
  public Exception getError() {
    synchronized (lock) {
      // Reading a non-null error detaches the notifier, so no unobserved report is made for this
      // task.
      if (error != null) {
        errorObserved = true;
        if (unobservedErrorNotifier != null) {
          unobservedErrorNotifier.clear();
          unobservedErrorNotifier = null;
        }
      }
      return error;
    }
  }

  /**
   * Gets the result of a Task, or null if it hasn't finished yet.
   */
  public TResult getResult() {
    synchronized (lock) {
      return result;
    }
  }

  /**
   * Whether the task has been cancelled.
   */
  public boolean isCancelled() {
    synchronized (lock) {
      return cancelled;
    }
  }

  /**
   * Whether the task has completed.
   */
  public boolean isCompleted() {
    synchronized (lock) {
      return completed;
    }
  }

  /**
   * Whether the task has faulted.
   */
  public boolean isFaulted() {
    synchronized (lock) {
      return getError() != null;
    }
  }

  /**
   * Adds a continuation that runs when this task completes.
   *
   * @param continuation The continuation to be executed when the task completes.
   * @return A chained Task.
   */
  public <TContinuationResult> Task<TContinuationResult> continueWith(
    Continuation<TResult, TContinuationResult> continuation) {
    return continueWithOn(continuation, defaultExecutor, null);
  }

  /**
   * Adds a continuation that runs on the given executor when this task completes.
   *
   * @param continuation The continuation to be executed when the task completes.
   * @return A chained Task.
   */
  public <TContinuationResult> Task<TContinuationResult> continueWithOn(
    final Continuation<TResult, TContinuationResult> continuation, final Executor executor,
    final CancellationToken ct) {
    boolean completed;
    final TaskCompletionSource<TContinuationResult> tcs = new TaskCompletionSource<>();
    synchronized (lock) {
      // Checking and queueing under one lock means a continuation is either queued before
      // completion or run directly below, never both.
      completed = isCompleted();
      if (!completed) {
        continuations.add(new Continuation<TResult, Void>() {
          @Override
          public Void then(Task<TResult> task) {
            runContinuation(tcs, continuation, task, executor, ct);
            return null;
          }
        });
      }
    }
    // Runs outside the lock because the task is already complete and the queue is gone.
    if (completed) {
      runContinuation(tcs, continuation, this, executor, ct);
    }
    return tcs.getTask();
  }

  /**
   * Adds a continuation that returns a Task and runs when this task completes.
   *
   * @param continuation The continuation to be executed when the task completes.
   * @return A chained Task.
   */
  public <TContinuationResult> Task<TContinuationResult> continueWithTask(
    Continuation<TResult, Task<TContinuationResult>> continuation) {
    return continueWithTaskOn(continuation, defaultExecutor, null);
  }

  /**
   * Adds a continuation that returns a Task and runs on the given executor when this task
   * completes.
   *
   * @param continuation The continuation to be executed when the task completes.
   * @return A chained Task.
   */
  public <TContinuationResult> Task<TContinuationResult> continueWithTaskOn(
    final Continuation<TResult, Task<TContinuationResult>> continuation, final Executor executor,
    final CancellationToken ct) {
    final TaskCompletionSource<TContinuationResult> tcs = new TaskCompletionSource<>();
    boolean completed;
    synchronized (lock) {
      completed = isCompleted();
      if (!completed) {
        continuations.add(new Continuation<TResult, Void>() {
          @Override
          public Void then(Task<TResult> task) {
            runTaskContinuation(tcs, continuation, task, executor, ct);

            return null;
          }
        });
      }
    }
    if (completed) {
      runTaskContinuation(tcs, continuation, this, executor, ct);
    }
    return tcs.getTask();
  }

  /**
   * Sets the cancelled flag on the Task if the Task hasn't already been completed.
   */
  boolean trySetCancelled() {
    synchronized (lock) {
      if (completed) {
        return false;
      }
      // State is set before notifyAll and runContinuations, so waiters and continuations see the
      // final state.
      completed = true;
      cancelled = true;
      lock.notifyAll();
      runContinuations();
      return true;
    }
  }

  /**
   * Sets the error on the Task if the Task hasn't already been completed.
   */
  boolean trySetError(Exception error) {
    synchronized (lock) {
      if (completed) {
        return false;
      }
      completed = true;
      this.error = error;
      // Continuations run next. If one of them reads getError, errorObserved becomes true and no
      // notifier is created.
      this.errorObserved = false;
      lock.notifyAll();
      runContinuations();
      // A notifier is created only when a handler is installed and no continuation read the error.
      if (!errorObserved && getUnobservedExceptionHandler() != null) {
        unobservedErrorNotifier = new UnobservedErrorNotifier(this);
      }
      return true;
    }
  }

  /**
   * Sets the result of the Task if the Task hasn't already been completed.
   */
  boolean trySetResult(TResult result) {
    synchronized (lock) {
      if (completed) {
        return false;
      }
      completed = true;
      this.result = result;
      lock.notifyAll();
      runContinuations();
      return true;
    }
  }

  public interface UnobservedExceptionHandler {
    void onUnobservedException(Task<?> task, UnobservedTaskException error);
  }
}
