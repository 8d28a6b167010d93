/*
 * Callback interface notified when a ping succeeds.
 */
package app.velveto.framework.net;

public interface PingResponseListener {
    void onSuccessfulPing();
}
