/*
 * Runs DsrProxy against a MockWebServer whose port replaces the environment's base URL. Each test
 * follows the same order. It enqueues the response with answer, calls the proxy, and awaits the
 * model. Then it takes the recorded request with sent to check the path, the auth-token header and
 * the operation name, and reads the variables. The response must be queued before the call. sent
 * runs after await, so the request is already recorded. QuietReachability is registered before the
 * proxy is built. The ProxyWatchDog read from the container afterwards shows how the error tests'
 * requests were counted.
 */
package app.velveto.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import app.velveto.DsrEnvironment;
import app.velveto.framework.build.DsrApplicationBase;
import app.velveto.framework.diagnostics.ReportIssueInputItem;
import app.velveto.framework.entities.PlaybackLogEntry;
import app.velveto.framework.model.TrackId;
import app.velveto.framework.net.NetworkStateReporter;
import app.velveto.framework.net.PingResponseListener;
import app.velveto.framework.net.ReachabilityManager;
import app.velveto.framework.net.ReachabilityStatus;
import app.velveto.framework.net.ReachableListener;
import app.velveto.framework.security.Passport;
import app.velveto.framework.security.PassportProvider;
import app.velveto.framework.security.PassportProviderEventListener;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.proxy.model.ExpiredTransactionInput;
import app.velveto.proxy.model.ReceiptInput;
import app.velveto.proxy.model.ReportIssue;

import com.apollographql.apollo.exception.ApolloNetworkException;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each operation family of DsrProxy against a server on MockWebServer: the request carries the
 * operation, its variables and the token, and the answer reaches the caller as the model. A failed
 * request settles its reachability tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class DsrProxyTest {
    /**
     * Every request is expected to carry this token in its auth-token header.
     */
    private static final String TOKEN = jwt("{\"sub\":\"user-1\"}");

    private MockWebServer server;
    private DsrProxy proxy;
    private ProxyWatchDog watchDog;

    private static String jwt(String claims) {
        // URL-safe, unwrapped and unpadded Base64 is the JWT segment form. The third segment is
        // the literal sig, so only the header and claims carry content.
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(), flags) + "."
                + Base64.encodeToString(claims.getBytes(), flags) + ".sig";
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        DsrEnvironment.current().setOverrideBaseUrl("http://localhost:" + server.getPort());

        ServiceContainer container = new ServiceContainer((DsrApplicationBase) RuntimeEnvironment.getApplication());
        container.enable();
        container.add(new QuietReachability());
        Passport passport = new Passport(TOKEN, "user-1");
        // Always returns the same passport and reports it authenticated. Listener registration is
        // ignored.
        proxy = new DsrProxy(container, new PassportProvider() {
            public Passport getPassport() { return passport; }
            public boolean isAuthenticated() { return true; }
            public void addEventListener(PassportProviderEventListener listener) { }
            public void removeEventListener(PassportProviderEventListener listener) { }
        });
        watchDog = container.get(ProxyWatchDog.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void answer(String data) {
        // Wraps the given JSON in a GraphQL response body {"data": ...} with a JSON content type.
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"data\":" + data + "}"));
    }

    /** The next request: checks path, operation name and token; returns the variables. */
    private JSONObject sent(String operationName) throws Exception {
        // takeRequest waits at most 5 seconds and gives null if nothing arrived, so a missing
        // request fails at getPath.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/Graph/V2", request.getPath());
        assertEquals(TOKEN, request.getHeader("auth-token"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals(operationName, body.getString("operationName"));
        // Besides the operationName field, the query document itself must name the operation.
        assertTrue(body.getString("query").contains(operationName));
        return body.getJSONObject("variables");
    }

    private static <T> T await(CompletableFuture<T> future) throws Exception {
        // Bounds every call to 10 seconds. A failed future surfaces as ExecutionException with the
        // proxy's error as its cause.
        return future.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void profileAndPassport() throws Exception {
        answer("{\"profile\":{\"email\":\"a@b.c\",\"userId\":\"user-1\",\"userName\":\"ann\",\"subscriptionId\":null,"
                + "\"subscriptionName\":null,\"subscriptionPayedUntil\":null,\"subscriptionGraceUntil\":null,\"fullName\":\"Ann\"}}");
        assertEquals("a@b.c", await(proxy.getProfileAsync()).getEmail());
        assertEquals("Android", sent("GetProfile").getJSONObject("profileInput").getString("platformName"));

        String renewed = jwt("{\"sub\":\"user-1\",\"renewed\":true}");
        answer("{\"verifyPassport\":{\"result\":\"Renew\",\"token\":\"" + renewed + "\"}}");
        // With a Renew result, the returned passport takes the server's new token and keeps the
        // userId passed in.
        Passport passport = await(proxy.verifyPassportAsync(new Passport(TOKEN, "user-1")));
        assertEquals(renewed, passport.getToken());
        assertEquals("user-1", passport.getUserId());
        sent("VerifyPassport");
    }

    @Test
    public void playback() throws Exception {
        answer("{\"playbackInfo\":{\"trackId\":\"t-1\",\"trackUrl\":\"http://x/Media/Track/t-1\",\"validFrom\":null,\"validTo\":null},"
                + "\"subscription\":{\"paidUntil\":null,\"graceUntil\":null}}");
        assertEquals("http://x/Media/Track/t-1", await(proxy.getPlaybackInfoAsync(new TrackId("t-1", "a-1"))).getTrackUri().toString());
        assertEquals("t-1", sent("PlaybackInfo").getJSONObject("info").getString("trackId"));

        answer("{\"insertEntry\":[{\"clientEntryId\":\"e-1\"}]}");
        PlaybackLogEntry entry = new PlaybackLogEntry("e-1", null, "user-1", "t-1", 1700000000, 0, 30, 60, true);
        // e-2 matches e-1 except that its eighth argument is 0 instead of 60. The test expects it
        // left out of the request and of the accepted ids.
        PlaybackLogEntry invalid = new PlaybackLogEntry("e-2", null, "user-1", "t-1", 1700000000, 0, 30, 0, true);
        String[] accepted = await(proxy.pushPlaybackLogAsync(new PlaybackLogEntry[] {entry, invalid}, new Passport(TOKEN, "user-1")));
        // Only e-1 comes back, because the server's answer lists only that clientEntryId.
        assertArrayEquals(new String[] {"e-1"}, accepted);
        JSONObject pushed = sent("InternalPushPlaybackLog").getJSONArray("entries").getJSONObject(0);
        assertEquals("e-1", pushed.getString("entryId"));
        // 0.5 is e-1's seventh argument over its eighth, 30 / 60.
        assertEquals(0.5, pushed.getDouble("endPercentage"), 0.0001);
    }

    @Test
    public void report() throws Exception {
        answer("{\"createReport\":{\"reportedBy\":\"user-1\",\"title\":\"T\",\"description\":\"D\",\"log\":\"L\",\"tags\":null,\"state\":\"New\"}}");
        CompletableFuture<ReportIssue> future = new CompletableFuture<>();
        // A callback-style method. ProxyCallbackFutureAdapter completes the future so await can
        // read the model.
        proxy.createReport(new ReportIssueInputItem("T", "D", "Android-Native", "OS: 15", "1.0", "L"), new ProxyCallbackFutureAdapter<>(future));
        assertEquals("D", await(future).getDescription());
        JSONObject issue = sent("CreateReport").getJSONObject("issueInput");
        // The variable key is spelled oSVersion, as the operation defines it.
        assertEquals("OS: 15", issue.getString("oSVersion"));
        assertEquals("L", issue.getString("log"));
    }

    @Test
    public void subscription() throws Exception {
        answer("{\"verifyReceipt\":{\"error\":null}}");
        CompletableFuture<String[]> receipt = new CompletableFuture<>();
        proxy.verifyReceipt(new ReceiptInput(true, "cmVjZWlwdA==", "google"), new ProxyCallbackFutureAdapter<>(receipt));
        // An answer with a null error maps to an empty array.
        assertEquals(0, await(receipt).length);
        // This operation's name starts with a lowercase letter, and sent compares it exactly.
        assertTrue(sent("verifyReceipt").getJSONObject("receiptInput").getBoolean("isRenewable"));

        answer("{\"platformSubscriptionCheck\":{\"hasOtherPlatformSubscription\":false}}");
        CompletableFuture<app.velveto.proxy.model.PlatformSubscriptionCheck> check = new CompletableFuture<>();
        proxy.platformSubscriptionCheck("google", new ProxyCallbackFutureAdapter<>(check));
        assertFalse(await(check).getHasOtherPlatformSubscription());
        assertEquals("google", sent("PlatformSubscriptionCheck").getString("platformName"));

        answer("{\"acknowledgeRisk\":{\"isRiskAcknowledged\":true}}");
        CompletableFuture<app.velveto.proxy.model.AcknowledgeResult> ack = new CompletableFuture<>();
        proxy.acknowledgeRisk(true, new ProxyCallbackFutureAdapter<>(ack));
        assertTrue(await(ack).getRiskAcknowledged());
        // acknowledgeInput is sent as a bare boolean variable, not an object.
        assertTrue(sent("AcknowledgeRisk").getBoolean("acknowledgeInput"));

        answer("{\"createInactivePlatformSubscription\":{\"result\":true}}");
        // createEmptyTransactionAsync sends the CreateInactivePlatformSubscription operation.
        assertTrue(await(proxy.createEmptyTransactionAsync(new ExpiredTransactionInput("google", "monthly"))).getResult());
        assertEquals("monthly", sent("CreateInactivePlatformSubscription").getJSONObject("transactionInput").getString("productName"));
    }

    @Test
    public void version() throws Exception {
        answer("{\"version\":{\"minVersion\":42}}");
        assertEquals(Integer.valueOf(42), await(proxy.getMinVersionAsync()));
        sent("GetVersion");
    }

    @Test
    public void graphQLErrorsReachTheCaller() throws Exception {
        // No content type and null data: only the errors array carries the answer.
        server.enqueue(new MockResponse().setBody("{\"errors\":[{\"message\":\"Not allowed\"}],\"data\":null}"));
        try {
            await(proxy.getMinVersionAsync());
            // Thrown inside the try but not caught by the ExecutionException catch, so a call that
            // succeeds fails the test.
            throw new AssertionError("expected an error");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof DsrProxyException);
            assertTrue(e.getCause().getMessage().contains("Not allowed"));
        }
        // The server answered, so the request does not count as lost once its time is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // Even after the looper runs a minute's worth of delayed tasks, the tracker still reports
        // reachable.
        assertTrue(watchDog.reportConnectivity().isReachable());
    }

    @Test
    public void serverDownGivesAnError() throws Exception {
        // Shutting the server down first makes the connection itself fail, which Apollo reports as
        // ApolloNetworkException.
        server.shutdown();
        try {
            await(proxy.getMinVersionAsync());
            throw new AssertionError("expected an error");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof ApolloNetworkException);
        }
        // No looper idling is needed: the failed connection is counted as unreachable by the time
        // the future fails.
        assertFalse(watchDog.reportConnectivity().isReachable());
    }

    /** Reachability is not under test here: no ping, no reports. */
    private static class QuietReachability implements ReachabilityManager {
        public void addListener(ReachableListener listener) { }
        public void addNetworkAction(Runnable action) { }
        public void addReporter(NetworkStateReporter networkReporter) { }
        public void cleanEventListeners() { }
        /**
         * getStatus returns null while isReachable always returns true.
         */
        public ReachabilityStatus getStatus() { return null; }
        public boolean isReachable() { return true; }
        public void onNetworkChanged() { }
        public void registerForPing(PingResponseListener pingResponseListener) { }
        public void removePingRegistration(PingResponseListener pingResponseListener) { }
        public void removeReporter(NetworkStateReporter networkReporter) { }
        public void startPing() { }
    }
}
