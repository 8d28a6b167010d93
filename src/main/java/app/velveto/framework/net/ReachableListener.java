/*
 * Callback receiving the new reachability as a boolean when the network state changes.
 */
package app.velveto.framework.net;

public interface ReachableListener {
    void onNetworkStateChanged(boolean status);
}
