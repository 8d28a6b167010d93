/*
 * Adapts an Apollo callback to a ProxyCallback. onResponse first routes transport exceptions and
 * GraphQL errors to the caller's onError; otherwise it converts the data through the subclass's
 * convert and passes the result to onSuccess. Alongside, it resolves or rejects the request's
 * monitor element, rejecting only for reachability failures. Args carries the four constructor
 * values so subclasses in DsrProxyBase can pass them as one.
 */
package app.velveto.proxy;

import app.velveto.framework.diagnostics.Logger;

import com.apollographql.apollo.api.ApolloResponse;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.exception.ApolloNetworkException;
import com.apollographql.java.client.ApolloCallback;

import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

abstract class DsrProxyCallback<T extends Operation.Data, R> implements ApolloCallback<T> {
    private final ProxyCallback<R> callback;
    private final RequestTracker monitor;
    private final DsrProxyBase dsrProxyBase;
    private final Logger log;

    /**
     * True when the exception is an ApolloNetworkException or is caused by an
     * UnknownHostException. These reject the monitor; every other failure resolves it.
     */
    private static boolean isReachabilityError(Exception e) {
        return e.getCause() instanceof UnknownHostException || e instanceof ApolloNetworkException;
    }

    public DsrProxyCallback(Args<R> args) {
        this(args.getProxy(), args.getLog(), args.getMonitor(), args.getCallback());
    }

    public DsrProxyCallback(DsrProxyBase dsrProxyBase, Logger log, RequestTracker monitor, ProxyCallback<R> callback) {
        this.log = log;
        this.dsrProxyBase = dsrProxyBase;
        this.callback = callback;
        this.monitor = monitor;
    }

    /**
     * Reads the sessionState string from a token parsed as JSON. A token that is not JSON or lacks
     * that key is logged and yields null.
     */
    private String extractSession(String token) {
        try {
            JSONObject tokenObject = new JSONObject(token);
            return tokenObject.getString("sessionState");
        } catch (JSONException e) {
            log.exception(e);
            return null;
        }
    }

    /**
     * Returns true when it has already reported an error to the callback, telling onResponse to
     * stop.
     */
    private boolean handleErrors(ApolloResponse<T> response) {
        Exception exception = response.exception;

        // Handle GraphQL request exceptions: e.g., host not bound...
        if (exception != null) {
            invokeErrorHandler(exception);
            return true;
        }

        // Handle GraphQL response errors.
        if (response.hasErrors()) {
            // Collect all error messages
            String[] messages = response.errors
                    .stream()
                    .map(error -> error.toString())
                    .toArray(String[]::new);

            // Each error's toString text is joined with newlines into one DsrProxyException, so
            // two errors give a two-line message.
            invokeErrorHandler(new DsrProxyException(String.join("\n", messages)));
            return true;
        }

        return false;
    }

    private void invokeErrorHandler(Exception e) {
        log.exception("GraphQL request failed.", e);
        verifyReachabilityOnError(e, () -> callback.onError(e));
    }

    private void verifyReachabilityOnError(Exception e, Runnable runnable) {
        if (isReachabilityError(e)) monitor.reject();
        else monitor.resolve();
        runnable.run();
    }

    @Override
    public void onResponse(ApolloResponse<T> response) {
        try {
            if (handleErrors(response)) return;

            // A convert failure is only logged: the result stays null and the caller still gets
            // onSuccess, so callers must handle a null result.
            R result = null;
            try {
                result = this.convert(response.data);
            } catch (Exception conversionError) {
                log.exception(conversionError);
            }

            monitor.resolve();
            callback.onSuccess(result);
        } catch (Exception generalError) {
            verifyReachabilityOnError(generalError, () -> {
                callback.onError(generalError);
            });
        }

    }

    protected abstract R convert(T data) throws Exception;

    public static class Args<R> {
        private final DsrProxyBase proxy;
        private final Logger log;
        private final RequestTracker monitor;
        private final ProxyCallback<R> callback;

        public Args(DsrProxyBase proxy, Logger log, RequestTracker monitor, ProxyCallback<R> callback) {
            this.proxy = proxy;
            this.log = log;
            this.monitor = monitor;
            this.callback = callback;
        }

        public ProxyCallback<R> getCallback() {
            return callback;
        }

        public Logger getLog() {
            return log;
        }

        public RequestTracker getMonitor() {
            return monitor;
        }

        public DsrProxyBase getProxy() {
            return proxy;
        }
    }
}
