/*
 * Reports hardware network reachability to the ReachabilityManager. The constructor registers this
 * object as a reporter and subscribes to the system default-network callback. Each availability or
 * loss event is moved to the main thread, where it updates the reachable flag and notifies the
 * manager, which can then read reportConnectivity. releaseManager, which release also calls,
 * detaches from the manager and drops the reference, after which change notifications only log a
 * warning.
 */
package app.velveto.net;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Network;

import androidx.annotation.NonNull;

import app.velveto.framework.net.NetworkReport;
import app.velveto.framework.net.NetworkStateReporter;
import app.velveto.framework.net.ReachabilityManager;
import app.velveto.framework.net.ReporterType;
import app.velveto.framework.services.DsrServiceBase;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.framework.util.ThreadUtil;
import app.velveto.net.reachability.ReachabilityManagerImpl;

import java.util.Date;

public class NetworkStatusManager extends DsrServiceBase implements NetworkStateReporter {
    private final ReporterType type = ReporterType.HARDWARE;
    private ReachabilityManager reachabilityManager;
    /**
     * False until the first onAvailable. It is written only on the main thread through
     * ThreadUtil.runOnMain.
     */
    private boolean isReachable;

    public NetworkStatusManager(ServiceContainer services) {
        super(services);
        Application context = services.getApp();
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        reachabilityManager = services.get(ReachabilityManagerImpl.class);
        reachabilityManager.addReporter(this);
        // Network callbacks arrive off the main thread. Posting each one to main keeps the flag
        // write and the manager notification together on one thread and in arrival order.
        connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                ThreadUtil.runOnMain(context, () -> {
                    isReachable = true;
                    reportConnectivityChanged();
                });
            }

            @Override
            public void onLost(@NonNull Network network) {
                ThreadUtil.runOnMain(context, () -> {
                    isReachable = false;
                    reportConnectivityChanged();
                });
            }
        });
    }

    @Override
    public NetworkReport reportConnectivity() {
        // Combines the current reachability with the HARDWARE type, the current epoch milliseconds
        // and the "hardware" label.
        return new NetworkReport(isReachable, type, new Date().getTime(), "hardware");
    }

    @Override
    public void reportConnectivityChanged() {
        // Null only after releaseManager; change notifications from then on are dropped with a
        // warning.
        if(reachabilityManager == null)
        {
            log().warning("Report connectivity failed because reachabilityManager was null.");
            return;
        }
        reachabilityManager.onNetworkChanged();
    }

    @Override
    public void releaseManager(){
        if(reachabilityManager == null)
        {
            return;
        }
        reachabilityManager.removeReporter(this);
        reachabilityManager = null;
    }

    @Override
    public void release() {
        super.release();
        releaseManager();
    }
}
