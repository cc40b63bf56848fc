package o0;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Abstract class that is taking care of background computation of data.
 * <p/>
 * Computation can be done only once.
 *
 * @param <T> The result type of the computation.
 */
public abstract class BackgroundTask<T> implements Runnable {
    /**
     * States change only PENDING to RUNNING or CANCELLED, and RUNNING to COMPLETED or FAILED.
     */
    private static final int PENDING = 0;
    private static final int RUNNING = 1;
    private static final int CANCELLED = 2;
    private static final int COMPLETED = 3;
    private static final int FAILED = 4;
    protected final AtomicInteger state;

    public BackgroundTask() {
        state = new AtomicInteger(PENDING);
    }

    /**
     * The background computation will be run in this method. Any exception thrown will be treated
     * as an error and {@link #onError(Exception)} will be called.
     *
     * @return Arbitrary result from the computation. This will be passed to {@link #onSuccess(Object)}
     * and {@link #onComplete(Object)}.
     * @throws IOException Any exception that is unhandled in the method.
     */
    protected abstract T compute() throws IOException;

    /**
     * Called when computation is successfully finished.
     * If this method throws, {@link #onComplete(Object)} is still called.
     *
     * @param data Result of the computation.
     */
    protected abstract void onSuccess(T data);

    /**
     * Called when {@link #cancel()} is called before {@link #run()} is executed.
     */
    protected abstract void onCancelled();

    /**
     * Called when computation throws an uncaught exception
     *
     * @param exception The exception that was in fact unhandled.
     */
    protected abstract void onError(Exception exception);

    /**
     * Called after {@link #onSuccess(Object)}, even if it throws.
     *
     * @param result result of the computations.
     */
    protected abstract void onComplete(T result);

    /**
     * Cancels the pending computation. If the computation is already running, it will not be stopped.
     */
    public void cancel() {
        // Cancel succeeds only before run starts; once running, the call does nothing and
        // onCancelled is not called.
        if (state.compareAndSet(PENDING, CANCELLED)) {
            onCancelled();
        }
    }

    @Override
    public final void run() {
        // A second run, or run after cancel, returns without calling any callback.
        if (!state.compareAndSet(PENDING, RUNNING)) {
            return;
        }
        T result;
        try {
            result = compute();
        } catch (Exception exception) {
            // State is FAILED before onError runs, and onComplete is not called on failure.
            state.set(FAILED);
            onError(exception);
            return;
        }
        state.set(COMPLETED);
        // If onSuccess throws, onComplete still runs and the exception then leaves run.
        try {
            onSuccess(result);
        } finally {
            onComplete(result);
        }
    }
}
