/*
 * Runs one ordered scenario between a full app instance (AppHost) and a PaidServer, checking both
 * directions: server.received() for what the app sends over the socket, and host.awaitScript for
 * what it injects into the page. Each step depends on the one before. The passport must be set
 * before the socket's accept can be answered with it. The user is confirmed before the passport is
 * read back. A track is added, preloaded and playing before the server's pause is sent, and the
 * session close comes last.
 */
package app.velveto.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.velveto.modules.offline.PaidServer;

import standin.host.AppHost;
import standin.server.AppServer;

/**
 * Job 12: after login the app answers accept with its passport, renews a confirmed account's
 * passport, reports its playback state, pauses on the server's command, and drops the passport
 * when the server closes the session.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
    /**
     * The field is final, so each test method gets a fresh server, because JUnit builds a new
     * instance per method.
     */
    private final AppServer server = new PaidServer();
    private AppHost host;

    @After
    public void stopServer() throws Exception {
        // Runs after every test, failures included, so a failed assertion does not leave the
        // server running.
        server.shutdown();
    }

    // Whether the app sent the message (with the text in its argument) after the first "from" ones.
    private boolean received(int from, String message, String argument) {
        // Polls for up to 15 seconds. host.settle(100) is the loop's update step and gives the app
        // 100 ms to work between scans. Returns false only on timeout.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; host.settle(100)) {
            List<JSONObject> all = server.received();
            // Math.min keeps subList in range: with from 5 and only 3 messages, the sublist is
            // empty instead of throwing.
            for (JSONObject m : all.subList(Math.min(from, all.size()), all.size())) {
                // String.valueOf turns an absent argument into the text "null", so contains still
                // runs without a null check.
                if (m.optString("message").equals(message) && String.valueOf(m.opt("argument")).contains(argument)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void remoteControlOverTheWebSocket() throws Exception {
        server.start();
        host = new AppHost(server.url(), System.out);
        host.start();
        String token = server.register("bob");
        host.call("androidPassportManager", "setPassport", "s1",
            new JSONObject().put("token", token).put("userId", server.userId("bob")).toString());
        assertTrue(received(0, "passport", token));

        server.verifyUser("bob");
        // Waits for the confirmation event first, so the passport read next is the one renewed
        // after it.
        assertNotNull(host.awaitScript("{\"EventType\":\"user-confirmed\"", 10000));
        host.call("androidPassportManager", "getPassport", "g1");
        assertTrue(host.awaitScript("resolve('g1'", 10000).contains("\"status\": \"active\""));

        host.call("androidMediaPlayer", "addRange", "a1", "[{\"id\":\"t1\",\"title\":\"One\",\"length\":2,\"tempo\":100,"
            + "\"albumId\":\"a1\",\"genre\":[\"waltz\"],\"contributors\":[]}]", false, 0);
        host.call("androidMediaPlayer", "preloadAsync", "p1", 0);
        host.call("androidMediaPlayer", "play", "p2");
        assertTrue(received(0, "playback", "\"playback\""));
        // The count taken here makes the paused check skip the earlier playback report sent when
        // play started.
        int before = server.received().size();
        server.sendPause();
        assertTrue(received(before, "playback", "\"paused\""));
        // Checks the player itself stopped, not only the report sent to the server.
        assertFalse(host.mediaService().getSessions().get(0).getPlayer().isPlaying());

        server.sendSession("close");
        assertNotNull(host.awaitScript("passportManagerBridge.passportChanged(null)", 10000));
    }
}
