package app.task;

/**
 * TaskCompletionSource provides a Task that can be manually transitioned into a completed state.
 */
@SuppressWarnings("UnusedDeclaration")
public class TaskCompletionSource<TResult> {
  /**
   * Each source owns exactly one task, and only the source completes it.
   */
  private final Task<TResult> task;

  /**
   * Creates a TaskCompletionSource.
   */
  public TaskCompletionSource() {
    // The task starts incomplete. The package-private constructor keeps other code from creating
    // one.
    task = new Task<>();
  }

  /**
   * Gets the Task associated with this TaskCompletionSource.
   */
  public Task<TResult> getTask() {
    return task;
  }

  /**
   * Transitions the Task to the completed state and causes it to be cancelled.
   *
   * @throws java.lang.IllegalStateException if the Task has already been completed.
   */
  public void cancel() {
    // Use the throwing methods where a second completion means misuse. The try methods just return
    // false.
    if (!trySetCancelled()) {
      throw new IllegalStateException("Cannot cancel a completed task.");
    }
  }

  /**
   * Transitions the Task to the completed state with an error.
   *
   * @throws java.lang.IllegalStateException if the Task has already been completed.
   */
  public void setError(Exception error) {
    if (!trySetError(error)) {
      throw new IllegalStateException("Cannot set the error on a completed task.");
    }
  }

  /**
   * Transitions the Task to a completed state.
   *
   * @throws java.lang.IllegalStateException if the Task has already been completed.
   */
  public void setResult(TResult result) {
    if (!trySetResult(result)) {
      throw new IllegalStateException("Cannot set the result of a completed task.");
    }
  }

  /**
   * Transitions the Task to the completed state and causes it to be cancelled.
   *
   * @return False if the Task has already been completed.
   */
  public boolean trySetCancelled() {
    // Whichever of cancel, error or result comes first wins. Later attempts change nothing.
    return task.trySetCancelled();
  }

  /**
   * Transitions the Task to the completed state with an error.
   *
   * @return False if the Task has already been completed.
   */
  public boolean trySetError(Exception error) {
    return task.trySetError(error);
  }

  /**
   * Transitions the Task to a completed state.
   *
   * @return False if the Task has already been completed.
   */
  public boolean trySetResult(TResult result) {
    return task.trySetResult(result);
  }
}
