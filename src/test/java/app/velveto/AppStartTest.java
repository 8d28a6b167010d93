/*
 * Robolectric tests that start the app against a local AppServer through an AppHost. Each test
 * starts the server itself, and stopServer shuts it down afterwards. The first test checks the
 * startup page, the JavaScript bridges and the app-ready event, then simulates the system taking
 * the renderer and expects the same again in a new WebView. The other two tests check that a
 * second MainActivity, once destroyed, leaves the live activity's service container, crash handler
 * and logout handling to the live one.
 */
package app.velveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import app.velveto.framework.android.services.ServiceContainerProvider;
import app.velveto.ui.MainActivity;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.host.AppHost;
import standin.server.AppServer;

/**
 * Job 1: the app starts, loads the startup page with its bridges and tells the page it is ready,
 * and does so again in a new WebView when the system takes the page's renderer; a destroyed
 * activity lets go of what it registered.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * JUnit 4 creates a new test instance for each test method, so each test gets its own server.
     */
    private final AppServer server = new AppServer();

    @After
    public void stopServer() throws Exception {
        // Runs after every test, including failed ones, so no server is left listening.
        server.shutdown();
    }

    @Test
    public void startsWithTheStartupPageAndItsBridges() throws Exception {
        server.start();
        AppHost host = new AppHost(server.url(), System.out);
        WebView webView = host.start().findViewById(R.id.ctlUiView);

        assertEquals(DsrEnvironment.current().getStartupUrl(), shadowOf(webView).getLastLoadedUrl());
        assertEquals("http://127.0.0.1:" + server.port() + "/.assets/ui.html", shadowOf(webView).getLastLoadedUrl());
        for (String bridge : new String[] { "androidHostingEnvironment", "androidPassportManager", "androidMediaPlayer",
            "issueReport", "androidPreferences", "androidDeviceController", "androidSubscription", "androidUserSetting",
            "androidLibrary", "androidNetworkReachability", "androidDialogController" }) {
            // The bridge name is the assertion message, so a failure names the missing bridge.
            assertNotNull(bridge, shadowOf(webView).getJavascriptInterface(bridge));
        }
        // Waits up to 10000 ms for an evaluated script that contains the app-ready event JSON.
        assertNotNull(host.awaitScript("\"EventType\":\"app-ready\"", 10000));

        // Counts the scripts seen so far, so the next wait matches only an app-ready sent after
        // the renderer loss and not the first one.
        int from = host.scripts().size();
        // Reports a renderer that the system took without a crash, at bound priority.
        shadowOf(webView).getWebViewClient().onRenderProcessGone(webView, new RenderProcessGoneDetail() {
            @Override public boolean didCrash() { return false; }
            @Override public int rendererPriorityAtExit() { return WebView.RENDERER_PRIORITY_BOUND; }
        });
        assertNotNull(host.awaitScript("\"EventType\":\"app-ready\"", from, 10000));
        WebView renewed = host.activity().findViewById(R.id.ctlUiView);
        // The page must come back in a new WebView rather than being reloaded into the old one.
        assertNotSame(webView, renewed);
        assertEquals(DsrEnvironment.current().getStartupUrl(), shadowOf(renewed).getLastLoadedUrl());
        // One bridge is checked to show that the bridges were registered on the new view.
        assertNotNull(shadowOf(renewed).getJavascriptInterface("androidMediaPlayer"));
    }

    @Test
    public void containerConnectionsOutliveNoActivityAndServeLateActions() throws Exception {
        server.start();
        AppHost host = new AppHost(server.url(), System.out);
        host.start();
        Application app = RuntimeEnvironment.getApplication();

        // Destroyed before its connection to the container arrives: the container keeps the live one.
        Robolectric.buildActivity(MainActivity.class).create().destroy();
        // The connection is requested asynchronously; idling the main looper lets it complete, so
        // getNow returns it instead of null.
        CompletableFuture<ServiceContainerProvider.Connection> connecting = ServiceContainerProvider.connectAsync(app);
        shadowOf(app.getMainLooper()).idle();
        ServiceContainerProvider.Connection connection = connecting.getNow(null);
        // The container must point at the host's live activity, not at the one destroyed above.
        assertSame(host.activity(), connection.getContainer().tryGetMainActivity());

        // An action registered once connected gets the service at once.
        AtomicBoolean served = new AtomicBoolean();
        connection.whenConnected(service -> served.set(true));
        assertTrue(served.get());
        // Released so the connection does not outlast the test.
        connection.release();
    }

    @Test
    public void aDestroyedActivityLetsGoOfTheCrashHandlerAndTheLogout() throws Exception {
        server.start();
        AppHost host = new AppHost(server.url(), System.out);
        host.start();
        // Captured after the host has started and before the second activity exists.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // A second activity connects to the services and is destroyed, as a recreated one is.
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).setup();
        // Gives the second activity time to connect to the services before it is destroyed.
        host.settle(1000);
        other.pause().stop().destroy();

        // Destroying the second activity must leave the default handler as it was before that
        // activity was created.
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        host.call("androidPassportManager", "setPassport", "s1", server.passport("alice"));
        // A passport set under call id s1 and then "null" under s2 logs the user in and then out.
        host.call("androidPassportManager", "setPassport", "s2", "null");
        host.settle(500);
        // Only the live activity reloads its page; the destroyed one is not told.
        assertTrue(ShadowLog.getLogsForTag("dsr-main-activity").stream().noneMatch(log -> log.msg.contains("onLogout")));
    }
}
