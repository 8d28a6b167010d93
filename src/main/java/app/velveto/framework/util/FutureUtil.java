/*
 * Builds already-finished CompletableFutures, completed with a value, with null, or failed with an
 * error, plus a helper for exceptional stages. exceptionStage passes the error to the action and
 * yields null, so an exceptionally handler built on it lets the chain go on with a null result.
 */
package app.velveto.framework.util;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

public class FutureUtil
{
  public static <T> CompletableFuture<T> completedFuture(T completedValue)
  {
    CompletableFuture<T> future = new CompletableFuture<>();
    future.complete(completedValue);
    return future;
  }

  public static CompletableFuture<Void> completedFuture()
  {
    CompletableFuture<Void> future = new CompletableFuture<>();
    future.complete(null);
    return future;
  }

  public static <T> T exceptionStage(Throwable throwable, Consumer<Throwable> action)
  {
    action.accept(throwable);
    return null;
  }

  public static <T> CompletableFuture<T> failedCompletableFuture(Throwable error)
  {
    CompletableFuture<T> future = new CompletableFuture<>();
    future.completeExceptionally(error);
    return future;
  }
}
