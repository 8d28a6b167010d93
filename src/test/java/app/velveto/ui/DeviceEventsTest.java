package app.velveto.ui;

import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.host.AppHost;
import standin.server.AppServer;

/**
 * Job 26: the back key, the widget tap, the subscription notification and the sign-up success page
 * reach the page as device events; back before the services are connected is ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceEventsTest {
    private final AppServer server = new AppServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void deviceEventsReachThePage() throws Exception {
        server.start();
        AppHost host = new AppHost(server.url(), System.out);
        host.start();

        host.execute("back");
        assertNotNull(host.awaitScript("{\"EventType\":\"back\"", 5000));
        host.execute("intent hu.bitss.dsr.player.widget.tapped");
        assertNotNull(host.awaitScript("{\"EventType\":\"navigate\",\"IsHandled\":false,\"EventArgs\":{\"view\":\"PlayerView\"}}", 5000));
        host.execute("intent ShowSubscriptionNotification");
        assertNotNull(host.awaitScript("{\"EventType\":\"no-subscription\"", 5000));
        host.execute("fetch " + server.url() + "/SignUpMobileSuccess?ConfirmToken=abc123");
        assertNotNull(host.awaitScript("{\"EventType\":\"registered\",\"IsHandled\":false,\"EventArgs\":{\"confirmToken\":\"abc123\"}}", 5000));
    }

    @Test
    public void backBeforeTheServicesAreConnectedIsIgnored() {
        // No host: the service container is never bound, so nothing is injected.
        Robolectric.buildActivity(MainActivity.class).create().get().onBackPressed();
    }
}
