package app.velveto.framework.exposable;

/**
 * Abstract class for referencing {@code AsyncExposedObjectBase#execute()} callers, to specify the ID and
 * caller object. Also specifies resolve and reject actions for cross-effectivity.
 * <p>
 * This class should be inherited, in order to provide a base for asynchronous execution.
 * </p>
 *
 */
@Deprecated
public abstract class DeferredExposedRunnable implements ExposedRunnable {
    /**
     * Fixed at construction so later resolve or error calls, from any callback, reach the same JS
     * promise.
     */
    private final String callid;
    private final AsyncExposedObjectBase caller;

    /**
     * Constructor for a Caller-ID specified call to the execute() function.
     * @param callid Unique JavaScript caller-id associated with the current call.
     */
    public DeferredExposedRunnable(String callid, AsyncExposedObjectBase caller) {
        this.callid = callid;
        this.caller = caller;
    }

    /**
     * Raise an error or reject the callback associated with the specified caller-id.
     * @param e Error to resolve the callback with.
     */
    public void error(Throwable e) {
        // Goes through the caller's error(), so it reaches that caller's notifier.
        this.caller.error(this.getCallid(), e);
    }

    /**
     * Get the AsyncExposedObjectBase-object associated with this execute-request.
     * @return AsyncExposedObjectBase object.
     */
    public AsyncExposedObjectBase getCaller() {
        return caller;
    }

    /**
     * Get the caller-id specified for this call.
     * @return Caller-id to receive the answer from.
     */
    public String getCallid() {
        return callid;
    }

    /**
     * Resolve the callback associated with the caller-id.
     */
    public void resolve() {
        // Resolves with null.
        this.resolve(null);
    }

    /**
     * Resolve the callback associated with the caller-id, with an object.
     * @param value Object to resolve the callback with.
     */
    public void resolve(Object value) {
        this.caller.resolve(this.getCallid(), value);
    }

    /**
     * Return true to have execute resolve with the args result map. Return false to keep the
     * promise open, then call resolve or error later.
     */
    @Override
    public abstract boolean run(ExposedArgs state) throws Exception;
}
