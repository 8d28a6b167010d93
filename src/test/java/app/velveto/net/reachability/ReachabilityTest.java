package app.velveto.net.reachability;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.host.AppHost;
import standin.server.AppServer;

/**
 * Job 13: the page hears "network" DISCONNECTED when the server goes away and, after a successful
 * ping, CONNECTED when it is back; getReachabilityAsync answers the same.
 */
@RunWith(RobolectricTestRunner.class)
public class ReachabilityTest {
    private final AppServer server = new AppServer();
    private AppHost host;

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    // The first script from index on that contains the text.
    private String awaitFrom(int from, String text) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; host.settle(100)) {
            List<String> scripts = host.scripts();
            for (int i = from; i < scripts.size(); i++) {
                if (scripts.get(i).contains(text)) return scripts.get(i);
            }
        }
        return null;
    }

    private String reachable(String callId) throws Exception {
        int from = host.scripts().size();
        host.call("androidNetworkReachability", "getReachabilityAsync", callId);
        return awaitFrom(from, "resolve('" + callId + "'");
    }

    @Test
    public void networkEventsFollowTheServer() throws Exception {
        server.start();
        host = new AppHost(server.url(), System.out);
        host.start();
        String token = server.login("alice");
        host.call("androidPassportManager", "setPassport", "s1",
            new JSONObject().put("token", token).put("userId", server.userId("alice")).toString());
        // The socket opens after the login; until it is accepted the app may still count itself unreachable.
        String first = reachable("r1");
        for (int i = 0; i < 10 && !first.contains("\"isReachable\": true"); i++) {
            host.settle(1000);
            first = reachable("r1." + i);
        }
        assertTrue(first.contains("\"isReachable\": true"));

        int from = host.scripts().size();
        server.shutdown();
        assertNotNull(awaitFrom(from, "\"status\":\"DISCONNECTED\""));
        assertTrue(reachable("r2").contains("\"isReachable\": false"));

        from = host.scripts().size();
        server.start();
        assertNotNull(awaitFrom(from, "\"EventType\":\"successful-ping\""));
        assertNotNull(awaitFrom(from, "\"status\":\"CONNECTED\""));
        assertTrue(reachable("r3").contains("\"isReachable\": true"));
    }
}
