package app.velveto.net;

import static org.junit.Assert.assertEquals;

import app.velveto.framework.services.ServiceContainer;
import app.velveto.media.services.PlayerProxyAdapter;
import app.velveto.media.services.RemotePlayerController;
import app.velveto.net.handlers.LoggingWSMessageHandler;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rule job 12 rests on: each WebSocket message goes to the first handler that takes its type,
 * with the envelope's argument text read as JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class WSMessageDispatchTest {
    private final List<String> seen = new ArrayList<>();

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

    private static <T> T inert(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> null));
    }

    @Test
    public void messagesGoToTheFirstHandlerOfTheirType() {
        ServiceContainer services = new ServiceContainer(null);
        services.enable();
        services.add(inert(PlayerProxyAdapter.class));
        services.add(inert(RemotePlayerController.class));
        WSContext context = new WSContext("ws://127.0.0.1:1/ws", services, new WSMessageHandler[] {
            handler("auth", "authentication"), handler("session", "session"), handler("second", "session"),
            new LoggingWSMessageHandler(), handler("late", "playback") }, () -> { }, () -> { });

        context.onMessage(null, "{\"message\":\"session\",\"argument\":\"{\\\"state\\\":\\\"close\\\"}\"}");
        context.onMessage(null, "{\"message\":\"authentication\",\"argument\":\"{\\\"state\\\":\\\"accepted\\\"}\"}");
        context.onMessage(null, "{\"message\":\"playback\",\"argument\":\"{\\\"command\\\":\\\"pause\\\"}\"}");

        assertEquals(List.of("session:close", "auth:accepted"), seen);
    }
}
