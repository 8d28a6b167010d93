package app.velveto.framework.exposable;

import java.util.concurrent.CompletableFuture;

/**
 * Used by runAsync(). The future's value is ignored; unless deferred, the promise resolves with
 * null.
 */
@FunctionalInterface
public interface ExposedFutureAction {

    /**
     * Method called on execution
     * @param resolver Promise resolver for response
     * @return CompletionStage for a successful promise response, if not deferred.
     * @throws Exception Error execution, which will lead to the generic favor,
     *         to reject the promise response.
     */
    CompletableFuture<Void> run(ExposedResolver resolver) throws Exception;
}
