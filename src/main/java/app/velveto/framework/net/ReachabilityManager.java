/*
 * Contract for a component that collects NetworkStateReporter sources, exposes reachability as a
 * boolean or a ReachabilityStatus, notifies ReachableListener and PingResponseListener callbacks,
 * and queues Runnable network actions.
 */
package app.velveto.framework.net;

public interface ReachabilityManager {

    void addListener(ReachableListener listener);

    void addNetworkAction(Runnable action);

    void addReporter(final NetworkStateReporter networkReporter);

    void cleanEventListeners();

    ReachabilityStatus getStatus();

    boolean isReachable();

    void onNetworkChanged();

    void registerForPing(PingResponseListener pingResponseListener);

    void removePingRegistration(PingResponseListener pingResponseListener);

    void removeReporter(NetworkStateReporter networkReporter);

    void startPing();
}
