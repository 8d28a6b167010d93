package app.velveto.framework.exposable;

import android.webkit.ValueCallback;

/**
 * Static interface to construct a remote event connection.
 *
 */
public interface AsyncMessageNotifier {

    /**
     * Immediately resolve a promise sent to a class asynchronously.
     * @param callback Name of the callback to use.
     * @param result Any object to resolve the promise with (can be null!)
     */
    void asyncResolve(String callback, Object result);

    /**
     * Immediately reject a promise sent to a class asynchronously.
     * @param callback Name of the callback to use.
     * @param reason Throwable to reject the promise with.
     */
    void asyncPromiseError(String callback, Throwable reason);

    /**
     * Invoke a JavaScript method with a payload.
     * @param callback Name of the method to invoke.
     * @param result Any object to send as payload (can be null!)
     * @param valueCallback If the object is not null, then this callback will receive information
     *                      on the state of the result.
     */
    void asyncInvoke(String callback, Object result, ValueCallback<String> valueCallback);
}
