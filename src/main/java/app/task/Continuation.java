package app.task;

/**
 * Represents an asynchronous operation that can be chained to a prior asynchronous operation.
 *
 * @param <TTaskResult>   Result type of a prior Task.
 * @param <TContinuationResult> Result type for the next Task.
 */
public interface Continuation<TTaskResult, TContinuationResult> {

  /**
   * Called when the prior task completes.
   *
   * @param task The task that is completing.
   * @return A result for the completion.
   */
  TContinuationResult then(Task<TTaskResult> task);
}
