/*
 * Wraps a FutureTask built from either a Callable or a Runnable plus a fixed result. It forwards
 * cancel, get, isDone, isCancelled and run to that task, so the work runs on whichever thread
 * calls run. The ScheduledFuture delay methods throw UnsupportedOperationException.
 */
package o0;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.Nullable;

/**
 * A Future that delegates all Future methods to a wrapped FutureTask.
 *
 * The Delayed methods are not supported and throw UnsupportedOperationException.
 */
public class HandlerFuture<V> implements RunnableFuture<V>, ScheduledFuture<V> {

    private final FutureTask<V> future;

    public HandlerFuture(Handler handler, Callable<V> callable) {
        future = new FutureTask<V>(callable);
    }

    /**
     * get returns the given result once the runnable finishes normally, and that result may be
     * null.
     */
    public HandlerFuture(Handler handler, Runnable runnable, @Nullable V result) {
        future = new FutureTask<V>(runnable, result);
    }

    /**
     * Not comparable, so these futures cannot be ordered as Delayed values.
     */
    @Override
    public int compareTo(Delayed that) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    @Override
    public long getDelay(TimeUnit unit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isCancelled() {
        return future.isCancelled();
    }

    @Override
    public boolean isDone() {
        return future.isDone();
    }

    /**
     * Runs the wrapped task on the calling thread. Per FutureTask, a later run after completion or
     * cancellation does nothing.
     */
    @Override
    public void run() {
        future.run();
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }
}
