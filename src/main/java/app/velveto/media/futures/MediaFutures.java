/*
 * Adapts a CompletableFuture to Guava's ListenableFuture so it can be passed where a
 * ListenableFuture is expected. The wrapper hooks one completion stage onto the wrapped future
 * when it is built and keeps its own listener list. Listeners registered before completion are
 * queued, later ones run at once, and cancel, get and isDone go straight to the wrapped future.
 */
package app.velveto.media.futures;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MediaFutures {

  /**
   * Each call builds a new wrapper with its own listener list, so two wrappers around the same
   * future do not share listeners.
   */
  public static <R> ListenableFuture<R> toListenable(CompletableFuture<R> completableFuture) {

    return new FutureWrapper<>(completableFuture);
  }

  private static class FutureWrapper<T> implements ListenableFuture<T> {

    private final Logger log = LogUtil.forClass(this.getClass());
    private final CompletableFuture<T> wrappedFuture;

    private final List<Callback> callbacks = new ArrayList<>();
    private boolean completed;

    private FutureWrapper(CompletableFuture<T> completableFuture) {
      wrappedFuture = completableFuture;

      // Listeners run on normal and on exceptional completion alike. The exceptionally stage
      // swallows the failure only in this derived stage; get still throws it. Listeners added
      // after completion run at once.
      wrappedFuture.thenAccept(o -> invokeCallbacks())
          .exceptionally(throwable -> {
            invokeCallbacks();
            return null;
          });
    }

    /**
     * Sets completed and walks the list under the same lock that addListener takes. A listener
     * added concurrently therefore lands in the list before the walk or sees completed as true,
     * and is neither lost nor run by both paths.
     */
    private synchronized void invokeCallbacks() {
      completed = true;

      try {
        for (Callback callback : callbacks) {
          callback.invoke();
        }
      }
      catch (Exception e) {
        log.exception(e);
      }
    }

    @Override
    public synchronized void addListener(Runnable listener, Executor executor) {

      Callback callback = new Callback(listener, executor);
      if (completed) {
        callback.invoke();
      } else {
        callbacks.add(callback);
      }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
      // Cancelling completes the wrapped future with a CancellationException, which triggers the
      // exceptionally stage, so queued listeners still run after a cancel.
      return wrappedFuture.cancel(mayInterruptIfRunning);
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
      return wrappedFuture.get();
    }

    @Override
    public T get(long timeout, TimeUnit unit)
        throws InterruptedException, ExecutionException, TimeoutException {
      return wrappedFuture.get(timeout, unit);
    }

    @Override
    public boolean isCancelled() {
      return wrappedFuture.isCancelled();
    }

    @Override
    public boolean isDone() {
      return wrappedFuture.isDone();
    }
  }

  private static class Callback {
    private final Runnable runnable;
    private final Executor executor;

    public Callback(Runnable runnable, Executor executor) {
      this.runnable = runnable;
      this.executor = executor;
    }

    public void invoke() {
      // With an executor that runs tasks on the calling thread, the listener runs inside
      // invokeCallbacks or addListener while the wrapper's lock is held.
      executor.execute(runnable);
    }
  }
}
