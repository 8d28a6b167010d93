package app.velveto.modules.exposed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.velveto.DsrEnvironment;
import app.velveto.framework.util.MimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.host.AppHost;
import standin.server.AppServer;

/**
 * Job 27: /.assets/ requests come from the APK's assets (a missing one as the error response),
 * dsr-cover:// requests from the cover manager, and other links open outside the app (a link that
 * no installed app opens is left).
 */
@RunWith(RobolectricTestRunner.class)
public class RequestRoutingTest {
    private final AppServer server = new AppServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void assetsCoversAndOutsideLinks() throws Exception {
        server.start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        AppHost host = new AppHost(server.url(), new PrintStream(output, true));
        host.start();
        String origin = "http://127.0.0.1:" + server.port();
        String cover = DsrEnvironment.current().getCoverUrl() + "/Media/Cover/Album/a1";

        host.execute("fetch " + origin + "/.assets/ui.html");
        host.execute("fetch " + origin + "/.assets/missing.js");
        host.execute("fetch " + cover);
        host.execute("open https://example.org/x");

        String out = output.toString();
        assertTrue(out.contains("[page] request " + origin + "/.assets/ui.html -> 200 text/html"));
        assertTrue(out.contains("[page] request " + origin + "/.assets/missing.js -> 500 text/plain"));
        assertTrue(out.contains("[page] request " + cover + " -> 200 "));
        assertTrue(out.contains("[activity] android.intent.action.VIEW https://example.org/x"));

        // From here on only links that an installed app takes can be started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        host.execute("open nosuchscheme://x");
        assertTrue(output.toString().contains("[page] link nosuchscheme://x handled by the app"));
    }

    @Test
    public void anAssetOfNoKnownTypeIsServedAsBytes() {
        assertEquals("image/svg+xml", MimeUtil.getMimeType("gfx/cover-logo.svg"));
        assertEquals("application/octet-stream", MimeUtil.getMimeType("fonts/LICENSE"));
        assertEquals("application/octet-stream", MimeUtil.getMimeType("gfx/cover.unknownext"));
    }
}
