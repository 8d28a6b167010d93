package app.velveto.framework.exposable;

/**
 * In AsyncExposedObjectBase, defer, resolve and reject all mark the call deferred, which skips the
 * automatic resolve. After defer, exactly one of resolve or reject has to follow.
 */
public interface ExposedResolver {

    /**
     * Get callbacks, passed arguments and other information given to the method.
     * @return the arguments of the call.
     */
    ExposedArgs getArgs();

    /**
     * Defer a promise. Will be resolved by a reject()/resolve()-callback.
     * This has to be done for any asynchronous operation, in order to prevent
     * overwriting the caller-state in the web-app with auto-locking.
     */
    void defer();

    /**
     * Reject with a Throwable
     * @param error Throwable
     */
    void reject(Throwable error);

    /**
     * Resolve without object.
     */
    void resolve();

    /**
     * Resolve with any object, including null.
     * @param result Object to resolve the promise with.
     */
    void resolve(Object result);

    /**
     * Check, whether a promise is deferred or not.
     * @return bool.
     */
    boolean isDeferred();
}
