/*
 * Reports a task's error to the current unobserved exception handler when this notifier is
 * garbage-collected. This is skipped if clear was called first, which Task.getError does as soon
 * as it reads a non-null error.
 */
package app.task;

import bolts.UnobservedTaskException;

class UnobservedErrorNotifier {
  private Task<?> task;

  public UnobservedErrorNotifier(Task<?> task) {
    this.task = task;
  }

  public void clear() {
    task = null;
  }

  @SuppressWarnings("deprecation")
  @Override
  protected void finalize() throws Throwable {
    try {
      Task<?> task = this.task;
      if (task == null) {
        return;
      }

      Task.UnobservedExceptionHandler ueh = Task.getUnobservedExceptionHandler();
      if (ueh != null) {
        ueh.onUnobservedException(task, new UnobservedTaskException(task.getError()));
      }
    } finally {
      super.finalize();
    }
  }
}
