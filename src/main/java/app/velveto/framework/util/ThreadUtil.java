/*
 * Runs code on a context's main looper, posting through a new Handler on each call. The callOnMain
 * forms return a future that completes with the result or with the thrown exception; runOnMain
 * only posts. The code always runs later, even when called from the main thread, so a main-thread
 * caller that blocks on a returned future never sees it complete.
 */
package app.velveto.framework.util;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

public class ThreadUtil
{

  public static <T> CompletableFuture<T> callOnMain(Context context, Callable<T> code)
  {
    final CompletableFuture<T> future = new CompletableFuture<>();
    new Handler(context.getMainLooper()).post(() ->
    {
      try
      {
        future.complete(code.call());
      }
      catch (Exception e)
      {
        future.completeExceptionally(e);
      }
    });
    return future;
  }

  public static CompletableFuture<Void> callOnMain(Context context, Runnable code)
  {
    final CompletableFuture<Void> future = new CompletableFuture<>();
    new Handler(context.getMainLooper()).post(() ->
    {
      try
      {
        code.run();
        future.complete(null);
      }
      catch (Exception e)
      {
        future.completeExceptionally(e);
      }
    });
    return future;
  }

  public static void runOnMain(Context context, Runnable code)
  {
    // Exceptions from code are not caught here and are thrown on the main thread.
    new Handler(context.getMainLooper()).post(code);
  }
}
