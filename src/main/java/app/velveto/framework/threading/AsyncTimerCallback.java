/*
 * AsyncTimer tick callback; the next tick waits for this future.
 */
package app.velveto.framework.threading;

import java.util.concurrent.CompletableFuture;

@FunctionalInterface
public interface AsyncTimerCallback {

    CompletableFuture<Void> onTick(AsyncTimer timer);
}
