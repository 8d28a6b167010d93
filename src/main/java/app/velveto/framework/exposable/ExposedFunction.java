package app.velveto.framework.exposable;

/**
 * Used by call(). The return value must not be a CompletableFuture; use ExposedFutureFunction for
 * that.
 */
@FunctionalInterface
public interface ExposedFunction {

    /**
     * Method called on execution
     * @param resolver Promise resolver for response
     * @return Object to give as a successful promise response, if not deferred.
     * @throws Exception Error execution, which will lead to the generic favor,
     *         to reject the promise response.
     */
    Object call(ExposedResolver resolver) throws Exception;
}
