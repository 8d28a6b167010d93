package app.velveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.host.AppHost;
import standin.server.AppServer;

/**
 * Job 1: the app starts, loads the startup page with its bridges and tells the page it is ready.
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
    }
}
