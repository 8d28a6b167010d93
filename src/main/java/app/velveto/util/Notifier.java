/*
 * Passes asynchronous messages (invocations, promise resolutions and promise errors) on to the
 * context that the ContextAccessor currently holds, when that context implements
 * AsyncMessageNotifier. Otherwise the messages go to the shared NullAsyncMessageNotifier instance.
 * Each of the three overrides asks for the target again on every call.
 */
package app.velveto.util;

import android.content.Context;
import android.webkit.ValueCallback;

import app.velveto.framework.exposable.AsyncMessageNotifier;
import app.velveto.framework.exposable.NullAsyncMessageNotifier;
import app.velveto.framework.services.ContextAccessor;
import app.velveto.framework.services.DsrServiceBase;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.framework.services.implementations.ContextAccessorImpl;

public class Notifier extends DsrServiceBase implements AsyncMessageNotifier {

    private final ContextAccessor activityAccessor;

    public Notifier(ServiceContainer serviceContainer) {
        super(serviceContainer);

        // The accessor is fetched from the container by its implementation class, once, at
        // construction.
        activityAccessor = serviceContainer.get(ContextAccessorImpl.class);
    }

    /**
     * The target is not cached, so whichever context the accessor returns at call time gets the
     * message; a null context fails instanceof and also falls to the null-object instance.
     */
    private AsyncMessageNotifier getNotifier() {
        Context context = activityAccessor.getContext();

        if (context instanceof AsyncMessageNotifier) {
            return (AsyncMessageNotifier) context;
        } else {
            return NullAsyncMessageNotifier.getInstance();
        }
    }

    @Override
    public void asyncInvoke(String js, Object context, ValueCallback<String> resultCallback) {
        getNotifier().asyncInvoke(js, context, resultCallback);
    }

    @Override
    public void asyncPromiseError(String promise, Throwable error) {
        getNotifier().asyncPromiseError(promise, error);
    }

    @Override
    public void asyncResolve(String promise, Object result) {
        getNotifier().asyncResolve(promise, result);
    }
}
