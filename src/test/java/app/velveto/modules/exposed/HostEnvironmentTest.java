/*
 * Starts the app against a fresh server and calls each androidHostingEnvironment getter through
 * the bridge, then compares each answer with the build config, the environment or the server.
 * answer uses the method name as the call id and parses the JSON object out of the resolve script.
 */
package app.velveto.modules.exposed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.velveto.BuildConfig;
import app.velveto.DsrEnvironment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.host.AppHost;
import standin.server.AppServer;

/**
 * Job 2: each androidHostingEnvironment getter answers the page with the app's value.
 */
@RunWith(RobolectricTestRunner.class)
public class HostEnvironmentTest {
    private final AppServer server = new AppServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private static JSONObject answer(AppHost host, String method) throws Exception {
        host.call("androidHostingEnvironment", method, method);
        String script = host.awaitScript("resolve('" + method + "'", 10000);
        // The object runs from the first brace up to the last parenthesis, so a script of the form
        // resolve('getVersion', {...}) leaves just the {...} part.
        return new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf(')')));
    }

    @Test
    public void gettersAnswerTheAppsValues() throws Exception {
        server.start();
        AppHost host = new AppHost(server.url(), System.out);
        host.start();

        assertEquals("Android-Native", answer(host, "getPlatform").getString("platform"));
        assertEquals(server.url(), answer(host, "getServerUrl").getString("serverUrl"));
        assertEquals(DsrEnvironment.current().getCoverUrl(), answer(host, "getCoverUrl").getString("coverUrl"));
        assertEquals(BuildConfig.VERSION_NAME, answer(host, "getVersion").getString("version"));
        assertEquals(BuildConfig.REACHABILITY_TIMEOUT_MS, answer(host, "getReachabilityTimeout").getInt("timeout"));
        // A loss seen while the app starts is held for the connection-loss threshold before it clears.
        String status = answer(host, "getNetworkStatus").getString("status");
        // Polls up to ten times, one second apart. The scripts are cleared before each ask,
        // because the call id is the method name and awaitScript could otherwise match the earlier
        // resolve.
        for (int i = 0; i < 10 && !status.equals("CONNECTED"); i++) {
            host.settle(1000);
            host.scripts().clear();
            status = answer(host, "getNetworkStatus").getString("status");
        }
        assertEquals("CONNECTED", status);
        JSONObject override = answer(host, "getConfigOverride");
        // environment must be present as a key with a null value, while url passes whether it is
        // null or absent, since isNull is also true for a missing key.
        assertTrue(override.has("environment") && override.isNull("environment") && override.isNull("url"));
    }
}
