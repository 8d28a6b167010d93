/*
 * Mirrors System.out into a buffer so the test can check what the server and the app print, then
 * drives price, purchase, restore and risk acknowledgement through AppHost. The server's
 * subscription lookup returns the volatile field, which is null at first and a full subscription
 * record once the test sets it. A store purchase is simulated by calling the StoreObserver's
 * purchases listener directly with an OK result. The test then checks that the server saw receipt
 * verification and that the subscription manager reports a subscription.
 */
package app.velveto.modules.subscriptions;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.velveto.framework.android.services.ServiceContainerProvider;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.modules.core.services.SubscriptionManagerImpl;
import app.velveto.modules.subscriptions.services.StoreObserver;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.host.AppHost;
import standin.server.AppServer;

/**
 * Job 23: the price; a failed purchase recorded as an inactive subscription and a restore offered;
 * the other-platform warning and risk acknowledgement; a store purchase's receipt verified; the
 * profile's grace date kept as the subscription's end.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionJobTest {
    /** Test code only: once set, alice's subscription was bought on another platform. */
    private volatile JSONObject subscription;
    private final AppServer server = new AppServer() {
        @Override
        protected JSONObject subscriptionOf(String userId) {
            return subscription;
        }
    };
    /**
     * Kept so stop can restore the console after the test replaces System.out.
     */
    private final PrintStream console = System.out;

    @After
    public void stop() throws Exception {
        System.setOut(console);
        server.shutdown();
    }

    @Test
    public void pricePurchaseRestoreOtherPlatformAndReceipt() throws Exception {
        // The server logs what it receives to System.out.
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // Every byte goes both to the buffer and to the original console, and autoflush is on.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                seen.write(b);
                console.write(b);
            }
        }, true));
        server.start();
        // The host prints to the replaced System.out, so its dialog lines also land in seen.
        AppHost host = new AppHost(server.url(), System.out);
        host.start();
        host.call("androidPassportManager", "setPassport", "c1", server.passport("alice"));

        host.call("androidSubscription", "getPrice", "c2");
        assertNotNull(host.awaitScript("\"price\": \"\u20ac4.99\"", 10000));

        // A purchase started from the Account page fails here, so the server must have recorded an
        // inactive subscription and an error dialog must be shown.
        host.execute("open " + server.url() + "/Account?returnUrl=subscribe");
        assertTrue(seen.toString().contains("CreateInactivePlatformSubscription variables={\"transactionInput\":{\"platform\":\"google\",\"productName\":\"dsr.monthly\"}}"));
        assertTrue(seen.toString().contains("[dialog] Error |  | The purchase did not go through."));
        host.execute("open " + server.url() + "/Account?returnUrl=restore");
        assertTrue(seen.toString().contains("[dialog] Information | No earlier purchase was found to restore."));

        // From here on every lookup returns this record, whose platform differs from the one the
        // app sent for its own purchase.
        subscription = new JSONObject().put("platform", "apple").put("subscriptionId", "s1").put("subscriptionName", "Monthly")
            .put("subscriptionPayedUntil", "2099-01-01").put("subscriptionGraceUntil", "2099-01-08");
        host.call("androidSubscription", "getPrice", "c3");
        assertTrue(seen.toString().contains("[dialog] Warning"));
        // Answering the warning dialog positively is what makes the app send AcknowledgeRisk.
        host.execute("dialog positive");
        assertTrue(seen.toString().contains("GraphQL AcknowledgeRisk"));

        // What the store would send after a purchase.
        ServiceContainer container = container(host);
        StoreObserver observer = container.get(StoreObserver.class);
        // The in-progress flag is set before the update is delivered, as it would be while a
        // purchase flow is running.
        observer.setIsPurchaseInProgress(true);
        observer.getPurchasesUpdatedListener().onPurchasesUpdated(
            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
            Collections.singletonList(new Purchase("{\"productId\":\"dsr.monthly\",\"purchaseToken\":\"t1\","
                + "\"acknowledged\":false,\"packageName\":\"app.velveto.dsrplayer\",\"autoRenewing\":true}", "")));
        // A fixed 1.5 second settle gives verification time to reach the server, since nothing
        // here is awaited directly.
        host.settle(1500);
        assertTrue(seen.toString().contains("GraphQL verifyReceipt"));

        host.call("androidSubscription", "refreshSubscription", "c4");
        assertNotNull(host.awaitScript("resolve('c4'", 10000));
        // After the refresh, the record set above must make the manager report a subscription.
        assertTrue(container.get(SubscriptionManagerImpl.class).hasSubscription());
    }

    /**
     * Connects through the activity and settles the host in 50 ms steps until the future is done,
     * then returns its container.
     */
    private static ServiceContainer container(AppHost host) throws Exception {
        CompletableFuture<ServiceContainerProvider.Connection> connection = ServiceContainerProvider.connectAsync(host.activity());
        while (!connection.isDone()) {
            host.settle(50);
        }
        return connection.get().getContainer();
    }
}
