package app.velveto.framework.exposable;

/**
 * Used by run(). It returns nothing, so a non-deferred completion resolves with null. A throw
 * rejects the promise.
 */
@FunctionalInterface
public interface ExposedAction {

    /**
     * Method called on execution
     * @param resolver Promise resolver for response
     * @throws Exception Error execution, which will lead to the generic favor,
     *         to reject the promise response.
     */
    void execute(ExposedResolver resolver) throws Exception;
}
