/*
 * Tests ReachabilityManagerImpl in two ways. First, fixed-answer reporters are added one at a
 * time, and getStatus is checked after each. Second, release is called while a loss report is
 * still waiting out its delay. A DeviceEventDispatcherBridge subclass captures events instead of
 * dispatching them, and Robolectric's main looper clock is advanced to run anything left pending.
 */
package app.velveto.net.reachability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.velveto.framework.build.DsrApplicationBase;
import app.velveto.framework.exposable.DeviceEventCallback;
import app.velveto.framework.exposable.DeviceEventDispatcherBridge;
import app.velveto.framework.net.NetworkReport;
import app.velveto.framework.net.NetworkStateReporter;
import app.velveto.framework.net.ReachabilityStatus;
import app.velveto.framework.net.ReporterType;
import app.velveto.framework.services.ServiceContainer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules job 13 rests on: the newest report of each reporter kind counts, and all must say
 * reachable; a released manager reports nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class ReachabilityReportersTest {
    /**
     * Each call returns the same report built from the arguments, with the kind's name as the last
     * field. The other two methods do nothing.
     */
    private static NetworkStateReporter reporter(ReporterType type, boolean reachable, long time) {
        return new NetworkStateReporter() {
            @Override public NetworkReport reportConnectivity() { return new NetworkReport(reachable, type, time, type.name()); }
            @Override public void reportConnectivityChanged() { }
            @Override public void releaseManager() { }
        };
    }

    @Test
    public void newestReportPerKindAndAllReachable() {
        ServiceContainer services = new ServiceContainer((DsrApplicationBase) RuntimeEnvironment.getApplication());
        services.enable();
        // With no reporters at all, the status is CONNECTED.
        ReachabilityManagerImpl manager = new ReachabilityManagerImpl(services);
        assertEquals(ReachabilityStatus.CONNECTED, manager.getStatus());

        manager.addReporter(reporter(ReporterType.HARDWARE, true, 10));
        manager.addReporter(reporter(ReporterType.PROXY, false, 5));
        // HARDWARE is reachable at time 10 and PROXY unreachable at time 5. One unreachable kind
        // gives DISCONNECTED, even though its report is older than the other kind's.
        assertEquals(ReachabilityStatus.DISCONNECTED, manager.getStatus());

        // A newer report of the same kind outweighs the older one.
        manager.addReporter(reporter(ReporterType.PROXY, true, 9));
        // PROXY now has reports at 5 (down) and 9 (up). Time 9 wins within the kind, so both kinds
        // count as reachable.
        assertEquals(ReachabilityStatus.CONNECTED, manager.getStatus());

        // One kind down is enough to be unreachable.
        manager.addReporter(reporter(ReporterType.WEB_SOCKET, false, 1));
        // This report, at time 1, is older than every other, but it is the only one of its kind,
        // so it still decides.
        assertEquals(ReachabilityStatus.DISCONNECTED, manager.getStatus());
    }

    @Test
    public void aPendingLossReportEndsWithTheManager() {
        ServiceContainer services = new ServiceContainer((DsrApplicationBase) RuntimeEnvironment.getApplication());
        services.enable();
        List<DeviceEventCallback> events = new ArrayList<>();
        // Captures any device event in the list instead of sending it on, so an empty list proves
        // nothing was reported.
        services.add(new DeviceEventDispatcherBridge(services) {
            @Override
            public void onDeviceEvent(DeviceEventCallback cb) {
                events.add(cb);
            }
        });
        ReachabilityManagerImpl manager = new ReachabilityManagerImpl(services);
        manager.addReporter(reporter(ReporterType.HARDWARE, false, 1));
        // The loss waits out the threshold before it is reported.
        manager.onNetworkChanged();

        manager.release();
        // Advances the main looper a minute and runs any delayed task posted before release. The
        // loss would otherwise be reported after its wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));

        assertTrue(events.isEmpty());
    }
}
