/*
 * Result sink that proxy calls report to through onError or onSuccess.
 */
package app.velveto.proxy;

public interface ProxyCallback<T> {
    void onError(Exception error);
    void onSuccess(T result);
}
