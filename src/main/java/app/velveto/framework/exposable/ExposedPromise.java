package app.velveto.framework.exposable;

/**
 * getTimestamp is in milliseconds and is read by EventMarker. ttl is the time elapsed since
 * construction, not the time left. The Safe variants differ from onResolve and onError only in
 * suppressing failure.
 */
public interface ExposedPromise {

    /**
     * Get the timestamp at which the promise was created.
     * @return long milliseconds timestamp
     */
    long getTimestamp();

    /**
     * Specific to a user-set tag.
     * @return String tag or null
     */
    String getTag();

    /**
     * Specify any tag to forward the promise at a resolve from JavaScript.
     * @param tag Tag to associate with the promise
     */
    void setTag(String tag);

    /**
     * Check if the promise has a tag attached to it.
     * @return Promise has a tag
     */
    Boolean hasTag();

    /**
     * Resolve the lock and release.
     * @throws ExposedPromiseException if the promise cannot be resolved.
     */
    void onResolve() throws ExposedPromiseException;

    /**
     * Resolve the lock and release. If the lock cannot be performed, suppress the result and return normally.
     */
    void onResolveSafe();

    /**
     * Resolve the lock and release.
     * @param error Throwable to send
     * @throws ExposedPromiseException if the promise cannot be rejected.
     */
    void onError(Throwable error) throws ExposedPromiseException;

    /**
     * Resolve the lock and release. If the lock cannot be performed, suppress the exception and return normally.
     * @param error Throwable to send
     */
    void onErrorSafe(Throwable error);

    /**
     * Get the time, in milliseconds since construction.
     * @return Time since construction, in milliseconds.
     */
    long ttl();
}
