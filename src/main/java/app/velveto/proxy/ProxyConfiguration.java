/*
 * Settings the proxy reads: server URL, reachability timeout, platform name and app version.
 */
package app.velveto.proxy;

public interface ProxyConfiguration {
    String getServerUrl();
    int getReachabilityTimeoutMs();
    String getPlatformName();
    String getAppVersion();
}
