package app.velveto.net.reachability;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.host.AppHost;
import standin.server.AppServer;

/**
 * Job 13: the page hears "network" DISCONNECTED when the server goes away and, after a successful
 * ping, CONNECTED when it is back; getReachabilityAsync answers the same. A ping while logged out
 * and the socket after logging in again are handled too.
 */
@RunWith(RobolectricTestRunner.class)
public class ReachabilityTest {
    private final AppServer server = new AppServer();
    private AppHost host;

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private String reachable(String callId) throws Exception {
        int from = host.scripts().size();
        host.call("androidNetworkReachability", "getReachabilityAsync", callId);
        return host.awaitScript("resolve('" + callId + "'", from, 20000);
    }

    // The socket opens after the login; until it is accepted the app may still count itself unreachable.
    private String reachableOnceLoggedIn(String callId) throws Exception {
        String answer = reachable(callId);
        for (int i = 0; i < 10 && !answer.contains("\"isReachable\": true"); i++) {
            host.settle(1000);
            answer = reachable(callId + "." + i);
        }
        return answer;
    }

    @Test
    public void networkEventsFollowTheServer() throws Exception {
        server.start();
        host = new AppHost(server.url(), System.out);
        host.start();
        host.call("androidPassportManager", "setPassport", "s1", server.passport("alice"));
        assertTrue(reachableOnceLoggedIn("r1").contains("\"isReachable\": true"));

        int from = host.scripts().size();
        server.shutdown();
        assertNotNull(host.awaitScript("\"status\":\"DISCONNECTED\"", from, 20000));
        assertTrue(reachable("r2").contains("\"isReachable\": false"));

        from = host.scripts().size();
        server.start();
        assertNotNull(host.awaitScript("\"EventType\":\"successful-ping\"", from, 20000));
        assertNotNull(host.awaitScript("\"status\":\"CONNECTED\"", from, 20000));
        assertTrue(reachable("r3").contains("\"isReachable\": true"));
    }

    @Test
    public void aPingWhileLoggedOutAndTheSocketAfterLoggingInAgain() throws Exception {
        server.start();
        host = new AppHost(server.url(), System.out);
        host.start();
        String passport = server.passport("alice");
        host.call("androidPassportManager", "setPassport", "s1", passport);
        host.call("androidPassportManager", "setPassport", "s2", "null");

        // The page finds the server gone and the ping that follows succeeds, with no socket open.
        int from = host.scripts().size();
        host.call("androidNetworkReachability", "webViewReachabilityChangedAsync", "w1", false);
        assertNotNull(host.awaitScript("\"EventType\":\"successful-ping\"", from, 20000));
        host.call("androidNetworkReachability", "webViewReachabilityChangedAsync", "w2", true);

        host.call("androidPassportManager", "setPassport", "s3", passport);
        reachableOnceLoggedIn("r1");
        from = host.scripts().size();
        server.shutdown();
        assertNotNull(host.awaitScript("\"status\":\"DISCONNECTED\"", from, 20000));
    }
}
