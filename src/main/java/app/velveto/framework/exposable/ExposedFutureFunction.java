package app.velveto.framework.exposable;

import java.util.concurrent.CompletableFuture;

/**
 * Used by callAsync(). Unless deferred, the promise resolves with the future's value, which must
 * not itself be a CompletableFuture.
 */
@FunctionalInterface
public interface ExposedFutureFunction<T> {

    /**
     * Method called on execution
     * @param resolver Promise resolver for response
     * @return CompletionStage for a successful promise response, if not deferred.
     * @throws Exception Error execution, which will lead to the generic favor,
     *         to reject the promise response.
     */
    CompletableFuture<T> call(ExposedResolver resolver) throws Exception;
}
