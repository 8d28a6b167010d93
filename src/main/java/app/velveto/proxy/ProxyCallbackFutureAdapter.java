/*
 * Bridges the callback style to futures. An error completes the wrapped future exceptionally, and
 * a result, null included, completes it normally.
 */
package app.velveto.proxy;

import java.util.concurrent.CompletableFuture;

public class ProxyCallbackFutureAdapter<T> implements ProxyCallback<T> {
    private final CompletableFuture<T> future;

    public ProxyCallbackFutureAdapter(CompletableFuture<T> future) {
        this.future = future;
    }

    @Override
    public void onError(Exception error) {
        future.completeExceptionally(error);
    }

    @Override
    public void onSuccess(T result) {
        future.complete(result);
    }
}
