/*
 * Notifier whose methods all do nothing, so resolves, rejections and invocations sent to it are
 * silently discarded.
 */
package app.velveto.framework.exposable;

import android.webkit.ValueCallback;

/**
 * A fallback implementation of the AsyncMessageNotifier
 * to prevent null-pointer-exceptions.
 *
 */
public class NullAsyncMessageNotifier implements AsyncMessageNotifier {
    private static NullAsyncMessageNotifier instance;

    /**
     * Creates the single instance on the first call and returns that same one afterwards.
     */
    public static NullAsyncMessageNotifier getInstance() {
        if (instance == null)
            instance = new NullAsyncMessageNotifier();

        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private NullAsyncMessageNotifier() { }

    @Override
    public void asyncResolve(String callback, Object result) { }

    @Override
    public void asyncPromiseError(String callback, Throwable reason) { }

    @Override
    public void asyncInvoke(String callback, Object result, ValueCallback<String> valueCallback) { }
}
