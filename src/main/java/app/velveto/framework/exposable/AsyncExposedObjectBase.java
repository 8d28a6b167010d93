package app.velveto.framework.exposable;

import android.os.AsyncTask;
import android.webkit.ValueCallback;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.services.DsrServiceBase;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.framework.services.implementations.ContextAccessorImpl;
import app.velveto.framework.util.FutureUtil;

import java.util.concurrent.CompletableFuture;

/**
 * Class to specify parents capable of asynchronously sending API responses and/or triggering
 * asynchronous events in the Javascript environment.
 *
 */
public abstract class AsyncExposedObjectBase extends DsrServiceBase {

    /**
     * Lazy, so the context accessor is looked up only on the first notifier use, not at
     * construction.
     */
    private final ServiceContainer.Lazy<ContextAccessorImpl> activityLazy;

    public AsyncExposedObjectBase(ServiceContainer services) {
        super(services);
        this.activityLazy = services.lazy(ContextAccessorImpl.class);
    }

    /**
     * Return the AsyncMessageNotifier handle of the invoking caller.
     * @return AsyncMessageNotifier object in charge.
     */
    private AsyncMessageNotifier getNotifier() {
        // The cast needs the context held by ContextAccessorImpl to implement
        // AsyncMessageNotifier; otherwise every resolve, error and invoke throws
        // ClassCastException.
        return (AsyncMessageNotifier) activityLazy.get().getContext();
    }

    /**
     * Invoke a call to the parent container with an {@link ExposedFunction}, and resolve the promise in the
     * webview with synchronous execution.
     * @param callid Unique signature identifying the message.
     * <p>The JavaScript environment has to ensure that the id abides to the appropriate format.</p>
     * @param function Function to execute.
     * <p>Arguments captured and other important information are returned as a HashMap, and will be
     * resolved with the the callback Javascript on the webview-side.</p>
     */
    protected void call(String callid, ExposedFunction function) {
        this.call(callid, ExposedArgs.empty(), function);
    }

    /**
     * Invoke a call to the parent container with a {@link ExposedFunction}, and resolve the promise in the
     * webview with synchronous execution.
     * @param callid Unique signature identifying the message.
     * <p>The JavaScript environment has to ensure that the id abides to the appropriate format.</p>
     * @param args HashMap wrapping the arguments captured (optional)
     * @param function Function to execute.
     * <p>Arguments captured and other important information are returned as a HashMap, and will be
     * resolved with the the callback Javascript on the webview-side.</p>
     */
    protected void call(String callid, ExposedArgs args, ExposedFunction function) {
        try {
            // A new resolver per call. The function may defer, or resolve or reject itself, and
            // either one sets the resolver to deferred.
            ExposedResolver resolver = new Resolver(this, callid, args);
            Object result = function.call(resolver);

            // if it is not deferred and the result was not changed in the meantime, then resolve it.
            if (!resolver.isDeferred()) {
                // The return value becomes the promise result. A CompletableFuture result makes
                // resolve throw, and the catch below turns that into a rejection.
                resolve(callid, result);
                return;
            }
        }
        catch (Exception e) {
            // Any exception, including one thrown by resolve, is logged and then sent to
            // JavaScript as a rejection.
            log().exception("HTML UI promise failed.", e);

            // always connect to the caller as well.
            error(callid, e);
        }
    }

    /**
     * Invoke a call to the parent container with a {@link ExposedFutureFunction}, and resolve the
     * promise in the webview with asynchronous execution.
     * @param callid Unique signature identifying the message.
     * <p>The JavaScript environment has to ensure that the id abides to the appropriate format.</p>
     * @param function Function to execute.
     * <p>Arguments captured and other important information are returned as a HashMap, and will be
     * resolved with the the callback Javascript on the webview-side.</p>
     * @param <T> class object to return in the end.
     * @return CompletableFuture resolving the desired background service.
     */
    protected <T> CompletableFuture<Void> callAsync(String callid, ExposedFutureFunction<T> function) {
        return this.callAsync(callid, ExposedArgs.empty(), function);
    }

    /**
     * Invoke a call to the parent container with a {@link ExposedFutureFunction}, and resolve the
     * promise in the webview with asynchronous execution.
     * @param callid Unique signature identifying the message.
     * <p>The JavaScript environment has to ensure that the id abides to the appropriate format.</p>
     * @param args HashMap wrapping the arguments captured (optional)
     * @param function Function to execute.
     * <p>Arguments captured and other important information are returned as a HashMap, and will be
     * resolved with the the callback Javascript on the webview-side.</p>
     * @param <T> class object to return in the end.
     * @return CompletableFuture resolving the desired background service.
     */
    protected <T> CompletableFuture<Void> callAsync(String callid, ExposedArgs args,
                                                    ExposedFutureFunction<T> function) {
        // Created outside the try so the thenAccept lambda can capture it.
        Resolver resolver = new Resolver(this, callid, args);

        try {
            // The automatic resolve runs on whichever thread completes the future the function
            // returned.
            return function.call(resolver)
                    .thenAccept(r -> {
                        // if it is not deferred and the result was not changed in the meantime,
                        // then resolve it.
                        if (!resolver.isDeferred())
                            resolve(callid, r);
                    })
                    .exceptionally(e -> FutureUtil.exceptionStage(e, ex -> {
                        // Failures of the returned future are only logged on this path; the
                        // function rejects the JS promise itself through the resolver.
                        log().exception("HTML UI promise failed.", ex);
                    }));
        } catch (Exception e) {
            // A synchronous throw from the function is logged and sent to JavaScript as a
            // rejection, and the caller gets an already completed future.
            log().exception("HTML UI promise failed.", e);
            error(callid, e);

            return FutureUtil.completedFuture();
        }
    }

    /**
     * Abstract method for the name of an extending object (for use on JS side).
     * @return String name of object.
     */
    public abstract String getName();

    /**
     * Send an exposed error message via the notifier, to the linked caller.
     * @param callid Caller callid
     * @param error Error to reject the promise with.
     */
    protected void error(String callid, Throwable error) {
        // Rejects the JS promise identified by callid.
        getNotifier().asyncPromiseError(callid, error);
    }

    /**
     * Execute a runnable task to the connected class.
     * <strong>Note:</strong> To return a result, simply push values to the HashMap, or do nothing.
     * @param runnable Runnable to execute (Lambdas accepted).
     * <p>Expects a bool value as a return, to define if the promise should be resolved with the
     * result.</p>
     */
    @Deprecated
    protected void execute(String callid, ExposedArgs args, ExposedRunnable runnable) {
        try {
            // Resolves with the args result map only when the runnable returns true. False leaves
            // the promise open for a later resolve or error.
            if (runnable.run(args))
                resolve(callid, args.getResult());
        }
        catch (Exception e) {
            // The JS promise is rejected before the exception is logged.
            error(callid, e);
            LogUtil.forDefault().exception(e);
        }
    }

    /**
     * Execute a runnable task to the connected class.
     * <strong>Note:</strong> To return a result, simply push values to the HashMap, or do nothing.
     * @param runnable Runnable to execute (Lambdas accepted).
     * <p>Expects a bool value as a return, to define if the promise should be resolved with the
     * result.</p>
     */
    @Deprecated
    protected void execute(String callid, ExposedRunnable runnable) {
        this.execute(callid, ExposedArgs.empty(), runnable);
    }

    /**
     * Asynchronously execute a runnable task as a Promise to the connected class.
     * <strong>Note:</strong> To return a result, simply push values to the HashMap, or do nothing.
     * This call will also resolve the promise if the runnable returns true.
     *
     * @param runnable Runnable to execute (Lambdas accepted).
     * <p>Expects a bool value as a return, to define if the promise should be resolved with the
     * result.</p>
     */
    @Deprecated
    protected void executeAsync(String callid, ExposedRunnable runnable) {
        this.executeAsync(callid, ExposedArgs.empty(), runnable);
    }

    /**
     * Asynchronously execute a runnable task as a Promise to the connected class.
     * <strong>Note:</strong> To return a result, simply push values to the HashMap, or do nothing.
     * This call will also resolve the promise if the runnable returns true.
     *
     * @param runnable Runnable to execute (Lambdas accepted).
     * <p>Expects a bool value as a return, to define if the promise should be resolved with the
     * result.</p>
     */
    @Deprecated
    protected void executeAsync(String callid, ExposedArgs args, ExposedRunnable runnable) {
        // Runs on an AsyncTask background thread. init copies the arguments into fields because
        // the anonymous class has no constructor.
        AsyncTask.execute(new Runnable() {
            private ExposedArgs _args;
            private String _callid;
            private ExposedRunnable _runnable;

            public Runnable init(String callid, ExposedArgs args, ExposedRunnable runnable) {
                _args = args;
                _callid = callid;
                _runnable = runnable;

                return this;
            }

            @Override
            public void run() {
                try {
                    // Resolve and error are sent from the background thread.
                    if (_runnable.run(_args))
                        AsyncExposedObjectBase.this.resolve(_callid, _args.getResult());
                }
                catch (Exception e) {
                    error(callid, e);
                    LogUtil.forDefault().exception(e);
                }
            }
        }.init(callid, args, runnable));
    }

    /**
     * Return the promise and resolve it with a null-object.
     * @param callid Caller callid
     */
    protected void resolve(String callid) {
        // Always resolves with null.
        getNotifier().asyncResolve(callid, null);
    }

    /**
     * Return the promise to the current caller and resolve it with an object.
     * Returning objects may not be instances of CompletableFuture.
     * @param callid Caller callid
     * @param result Object to resolve the promise with (optional).
     */
    protected void resolve(String callid, Object result) {
        // Ban promise passing
        if (result instanceof CompletableFuture)
            throw new UnsupportedOperationException("Attempted to return with a future.");

        // Any other object, including null, is passed to the notifier unchanged.
        getNotifier().asyncResolve(callid, result);
    }

    /**
     * Execute the action and resolve the promise, unless the action deferred it.
     * @param runnable Action to execute.
     */
    protected void run(String callid, ExposedAction runnable) {
        this.run(callid, ExposedArgs.empty(), runnable);
    }

    /**
     * Execute the action and resolve the promise, unless the action deferred it.
     * @param runnable Action to execute.
     */
    protected void run(String callid, ExposedArgs args, ExposedAction runnable) {
        try {
            ExposedResolver resolver = new Resolver(this, callid, args);
            // The action returns nothing, so a non-deferred run resolves with null.
            runnable.execute(resolver);

            // if it is not deferred and the result was not changed in the meantime, then resolve it.
            if (!resolver.isDeferred())
                resolve(callid, null);
        } catch (Exception e) {
            log().exception("HTML UI promise failed.", e);

            // always connect to the caller as well.
            error(callid, e);
        }
    }

    /**
     * Invoke a call to the parent container with a {@link ExposedFutureAction}, and resolve the
     * promise in the webview with asynchronous execution.
     * @param callid Unique signature identifying the message.
     * <p>The JavaScript environment has to ensure that the id abides to the appropriate format.</p>
     * @param function Function to execute.
     * <p>Arguments captured and other important information are returned as a HashMap, and will be
     * resolved with the the callback Javascript on the webview-side.</p>
     * @return CompletableFuture resolving the desired background service.
     */
    protected CompletableFuture<Void> runAsync(String callid, ExposedFutureAction function) {
        return this.runAsync(callid, ExposedArgs.empty(), function);
    }

    /**
     * Invoke a call to the parent container with a {@link ExposedFutureAction}, and resolve the
     * promise in the webview with asynchronous execution.
     * @param callid Unique signature identifying the message.
     * <p>The JavaScript environment has to ensure that the id abides to the appropriate format.</p>
     * @param args HashMap wrapping the arguments captured (optional)
     * @param function Function to execute.
     * <p>Arguments captured and other important information are returned as a HashMap, and will be
     * resolved with the the callback Javascript on the webview-side.</p>
     * @return CompletableFuture resolving the desired background service.
     */
    protected CompletableFuture<Void> runAsync(String callid, ExposedArgs args,
                                               ExposedFutureAction function) {
        // Created outside the try so the thenAccept lambda can capture it.
        Resolver resolver = new Resolver(this, callid, args);

        try {
            // The future's value is ignored; a non-deferred completion resolves with null.
            return function.run(resolver)
                    .thenAccept(r -> {
                        // if it is not deferred and the result was not changed in the meantime,
                        // then resolve it.
                        if (!resolver.isDeferred())
                            resolve(callid, null);
                    })
                    .exceptionally(e -> FutureUtil.exceptionStage(e, ex -> {
                        log().exception("HTML UI promise failed.", e);
                    }));
        } catch (Exception e) {
            // A synchronous throw is logged and sent to JavaScript as a rejection, and an already
            // completed future is returned.
            log().exception("HTML UI promise failed.", e);
            error(callid, e);

            return FutureUtil.completedFuture();
        }
    }

    /**
     * Invoke a JavaScript method via the webview.
     * @param methodname Method-call to execute in javascript.
     * @param exposed Exposable object to send as payload to JavaScript.
     * @param callback Callback to execute, if the function was executed in JavaScript successfully.
     */
    public void invoke(String methodname, Object exposed, ValueCallback<String> callback) {
        // The callback may be null; the overload below passes null.
        this.getNotifier().asyncInvoke(methodname, exposed, callback);
    }

    /**
     * Invoke a JavaScript method via the webview.
     * @param methodname Method-call to execute in javascript.
     * @param exposed Exposable object to send as payload to JavaScript.
     */
    public void invoke(String methodname, Object exposed) {
        this.getNotifier().asyncInvoke(methodname, exposed, null);
    }

    /**
     * Utility class for resolving deferred responses from exposed functions
     *
     */
    private static class Resolver implements ExposedResolver {
        /**
         * Set by defer, resolve and reject and never cleared, so after any of these the automatic
         * resolve in call, callAsync, run and runAsync is skipped.
         */
        private boolean isDeferred = false;
        private final AsyncExposedObjectBase parent;
        private final String callid;
        private final ExposedArgs args;

        public Resolver(AsyncExposedObjectBase parent, String callid, ExposedArgs args) {
            this.parent = parent;
            this.callid = callid;
            this.args = args;
        }

        @Override
        public void defer() {
            // Only marks the promise; it stays open until resolve or reject is called.
            isDeferred = true;
        }

        @Override
        public ExposedArgs getArgs() {
            return args;
        }

        @Override
        public boolean isDeferred() {
            return isDeferred;
        }

        /**
         * Marking deferred first keeps the caller from resolving the same callid again after the
         * function returns.
         */
        @Override
        public void reject(Throwable error) {
            // mark as deferred.
            isDeferred = true;

            // use parent-method to resolve.
            parent.error(callid, error);
        }

        /**
         * Marking deferred first keeps the caller from resolving the same callid a second time
         * with the function's return value.
         */
        @Override
        public void resolve(Object result) {
            // mark as deferred.
            isDeferred = true;

            // use parent-method to resolve.
            parent.resolve(callid, result);
        }

        /**
         * Resolves with null, and is marked deferred for the same reason as above.
         */
        @Override
        public void resolve() {
            // mark as deferred.
            isDeferred = true;

            // use parent-method to resolve.
            parent.resolve(callid, null);
        }
    }
}
