package app.velveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.host.AppHost;
import standin.server.AppServer;

/**
 * Job 1: the app starts, loads the startup page with its bridges and tells the page it is ready,
 * and does so again in a new WebView when the system takes the page's renderer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final AppServer server = new AppServer();

    @After
    public void stopServer() throws Exception {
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
            assertNotNull(bridge, shadowOf(webView).getJavascriptInterface(bridge));
        }
        assertNotNull(host.awaitScript("\"EventType\":\"app-ready\"", 10000));

        int from = host.scripts().size();
        shadowOf(webView).getWebViewClient().onRenderProcessGone(webView, new RenderProcessGoneDetail() {
            @Override public boolean didCrash() { return false; }
            @Override public int rendererPriorityAtExit() { return WebView.RENDERER_PRIORITY_BOUND; }
        });
        assertNotNull(host.awaitScript("\"EventType\":\"app-ready\"", from, 10000));
        WebView renewed = host.activity().findViewById(R.id.ctlUiView);
        assertNotSame(webView, renewed);
        assertEquals(DsrEnvironment.current().getStartupUrl(), shadowOf(renewed).getLastLoadedUrl());
        assertNotNull(shadowOf(renewed).getJavascriptInterface("androidMediaPlayer"));
    }
}
