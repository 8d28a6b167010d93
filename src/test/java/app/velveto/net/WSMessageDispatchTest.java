/*
 * Tests WSContext in two ways. First, raw envelope text is fed straight to onMessage, with
 * recording handlers, to check dispatch. Second, a real socket from MockWebServer is opened to
 * check the accept answer and how a server close is counted. Both build a ServiceContainer with
 * no-op proxies for the player services WSContext expects.
 */
package app.velveto.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.velveto.framework.build.DsrApplicationBase;
import app.velveto.framework.services.PreferencesManager;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.media.services.PlayerProxyAdapter;
import app.velveto.media.services.RemotePlayerController;
import app.velveto.net.handlers.AcceptWSMessageHandler;
import app.velveto.net.handlers.LoggingWSMessageHandler;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules job 12 rests on: each WebSocket message goes to the first handler that takes its type,
 * with the envelope's argument text read as JSON; accept is answered even with no passport held,
 * and a close by the server counts as a lost connection.
 */
@RunWith(RobolectricTestRunner.class)
public class WSMessageDispatchTest {
    /**
     * Collects "name:state" entries from the recording handlers, in call order.
     */
    private final List<String> seen = new ArrayList<>();

    /**
     * Claims exactly one message type and always returns true. optString records an empty state
     * when the parsed argument has no "state" key.
     */
    private WSMessageHandler handler(String name, String type) {
        return new WSMessageHandler() {
            @Override
            protected boolean canHandle(String messageType) {
                return type.equals(messageType);
            }

            @Override
            public boolean handle(WSContext context, String messageType, JSONObject data) {
                seen.add(name + ":" + data.optString("state"));
                return true;
            }
        };
    }

    /**
     * A dynamic proxy whose every method returns null. It fills a service slot with no behaviour.
     */
    private static <T> T inert(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> null));
    }

    @Test
    public void messagesGoToTheFirstHandlerOfTheirType() {
        ServiceContainer services = new ServiceContainer(null);
        services.enable();
        services.add(inert(PlayerProxyAdapter.class));
        services.add(inert(RemotePlayerController.class));
        // Two handlers take "session", and late sits after LoggingWSMessageHandler. The expected
        // list has neither a "second" nor a "late" entry, so each message must stop at the
        // earliest matching entry in the array. The two trailing callbacks do nothing here.
        WSContext context = new WSContext("ws://127.0.0.1:1/ws", services, new WSMessageHandler[] {
            handler("auth", "authentication"), handler("session", "session"), handler("second", "session"),
            new LoggingWSMessageHandler(), handler("late", "playback") }, () -> { }, () -> { });

        // The escaped quotes make the envelope's argument a string whose text is
        // {"state":"close"}. The recorded "close" shows WSContext parses that text as JSON before
        // calling the handler.
        context.onMessage(null, "{\"message\":\"session\",\"argument\":\"{\\\"state\\\":\\\"close\\\"}\"}");
        context.onMessage(null, "{\"message\":\"authentication\",\"argument\":\"{\\\"state\\\":\\\"accepted\\\"}\"}");
        context.onMessage(null, "{\"message\":\"playback\",\"argument\":\"{\\\"command\\\":\\\"pause\\\"}\"}");

        // The entries follow arrival order, session before authentication. The playback message
        // adds nothing.
        assertEquals(List.of("session:close", "auth:accepted"), seen);
    }

    @Test
    public void acceptWithoutAPassportIsAnsweredAndAServerCloseIsALostConnection() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        MockWebServer server = new MockWebServer();
        // On open the server sends accept with a connection ID. On the first text from the app it
        // records it and closes with normal code 1000.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send("{\"message\":\"accept\",\"argument\":\"{\\\"connectionID\\\":\\\"c1\\\"}\"}");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received.add(text);
                webSocket.close(1000, null);
            }
        }));
        ServiceContainer services = new ServiceContainer((DsrApplicationBase) RuntimeEnvironment.getApplication());
        services.enable();
        services.add(inert(PlayerProxyAdapter.class));
        services.add(inert(RemotePlayerController.class));
        services.add(inert(PreferencesManager.class));
        AtomicInteger changes = new AtomicInteger();
        // changes counts calls of the fourth constructor argument. The test waits for two: one for
        // the socket opening and one after the server's close.
        WSContext context = new WSContext(server.url("/ws").toString(), services,
            new WSMessageHandler[] { new AcceptWSMessageHandler(services) }, changes::incrementAndGet, () -> { });

        context.open();
        // Waits up to 10 seconds in 50 ms steps. On timeout the assertions below still run and
        // fail with the actual count.
        for (long end = System.currentTimeMillis() + 10000; changes.get() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }

        // With no passport held, the app still answers, and the argument is the literal text null.
        // The list is a CopyOnWriteArrayList because the server's listener adds to it on another
        // thread while this thread reads it.
        assertEquals(List.of("{\"message\":\"passport\",\"argument\":\"null\"}"), received);
        assertFalse(context.isConnected());
        assertEquals(2, changes.get());
        context.close();
        server.shutdown();
    }
}
