/*
 * Owns one OkHttp websocket together with its reconnect logic. open registers for local playback
 * events and connects. Incoming text is a JSON envelope with a "message" name and a stringified
 * "argument", dispatched to the first handler that accepts the name; send builds the same
 * envelope. Playback changes from the local player or the remote controller go out as "playback"
 * messages on a single-thread executor that also runs scheduled reconnects. A failure or an
 * unexpected server close marks the context disconnected, runs both callbacks and schedules a
 * reconnect whose delay grows with the attempt count until onOpen resets it.
 */
package app.velveto.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.exposable.EventMarker;
import app.velveto.framework.json.JsonConvertible;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.framework.util.DateUtil;
import app.velveto.media.model.MediaPlaybackState;
import app.velveto.media.model.PlaybackStatusInfo;
import app.velveto.media.model.PlaybackTimingInfo;
import app.velveto.media.player.PlaybackEventListener;
import app.velveto.media.services.PlayerProxyAdapter;
import app.velveto.media.services.RemotePlayerController;
import app.velveto.media.services.RemotePlayerEventListener;
import app.velveto.media.storage.SerializableTrack;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

public class WSContext
        extends WebSocketListener
        implements PlaybackEventListener, RemotePlayerEventListener
{
    /**
     * Upper bound for any reconnect delay, in seconds.
     */
    private final static int MAX_DELAY_SECS = 30;
    private final static int DEFAULT_DELAY_SECS = 5;
    /**
     * Websocket close code 1000, normal closure.
     */
    private final static int WS_CLOSE_NORMAL = 1000;

    private WebSocket socket;
    /**
     * One thread runs both outgoing playback messages and delayed reconnect attempts, so none of
     * these tasks run concurrently.
     */
    private final ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();

    private final String url;
    private final Logger log = LogUtil.forTag("dsr-ws");
    private final List<WSMessageHandler> messageHandlers;
    private final Runnable connectionChangedCallback;
    private final Runnable pingCallback;
    private final PlayerProxyAdapter playerAdapter;
    private final RemotePlayerController remotePlayerController;
    private String connectionId;

    /**
     * Epoch milliseconds of the latest connect call, used to detect a drop right after connecting.
     */
    private long connectedAt = 0;
    /**
     * Incremented for each scheduled reconnect and reset to zero in onOpen; it drives the back-off
     * delay.
     */
    private int connectionAttempt = 0;
    /**
     * Non-null while a reconnect is pending, which blocks a second one from being scheduled.
     */
    private Reconnector currentReconnector = null;
    /**
     * Starts true, so a fresh context reports as connected before onOpen. close(), onFailure and
     * a close by the server set it false.
     */
    private boolean isConnected = true;

    private final OkHttpClient client;

    public WSContext(String url, ServiceContainer serviceContainer, WSMessageHandler[] handlers, Runnable connectionChangedCallback, Runnable pingCallback)
    {
        this.url = url;
        this.messageHandlers = Arrays.asList(handlers);
        this.connectionChangedCallback = connectionChangedCallback;
        this.pingCallback = pingCallback;
        this.playerAdapter = serviceContainer.get(PlayerProxyAdapter.class);
        this.remotePlayerController = serviceContainer.get(RemotePlayerController.class);
        client = createHttpClient();
    }

    public String getConnectionId() {
        return this.connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    private void cancelScheduledReconnect() {
        if (currentReconnector == null) {
            return;
        }

        currentReconnector.cancel();
        currentReconnector = null;
    }

    private synchronized void connect() {
        log.message(String.format("Connecting to %s", url));
        Request request = new Request.Builder().url(url).build();
        connectedAt = DateUtil.utcNow().getTime();
        // newWebSocket returns immediately; the outcome arrives later through onOpen or onFailure
        // on an OkHttp thread.
        socket = client.newWebSocket(request, this);
    }

    private OkHttpClient createHttpClient() {
        // The one-hour timeouts leave idle sockets alone. The 30-second ping interval makes OkHttp
        // send pings and fail the socket when no pong comes back, which leads to onFailure.
        return new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.MINUTES)
                .writeTimeout(60, TimeUnit.MINUTES)
                .readTimeout(60, TimeUnit.MINUTES)
                .pingInterval(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * scheduleReconnect increments connectionAttempt before calling this, so the attempt there is
     * at least 1 and the delay is attempt times 5. Attempt 1 gives 5 s, attempt 3 gives 15 s, and
     * attempt 6 or more is capped at 30 s. The first branch, a zero count with under a second of
     * uptime, also yields 5 s.
     */
    private int getReconnectDelaySecs(){
        long uptime = DateUtil.utcNow().getTime() - connectedAt;
        int delay = uptime < 1000 && connectionAttempt == 0 // connection dropped right after connecting
                ? DEFAULT_DELAY_SECS
                : Math.max(connectionAttempt * DEFAULT_DELAY_SECS, DEFAULT_DELAY_SECS);

        return Math.min(delay, MAX_DELAY_SECS);
    }

    private boolean isReconnectScheduled() {
        return currentReconnector != null;
    }

    private void onReconnectAttempted() {
        currentReconnector = null;
    }

    private void scheduleReconnect() {
        // A pending attempt makes this a no-op, so repeated failures before it runs neither stack
        // tasks nor raise the count twice.
        if (isReconnectScheduled()) {
            return;
        }

        connectionAttempt++;

        currentReconnector = new Reconnector(this);
        currentReconnector.schedule(getReconnectDelaySecs());
    }

    private void submitStatusChangedMessage(MediaPlaybackState newStatus) {
        // Sent off the caller's thread. Serialization or send errors are logged, not rethrown.
        executorService.submit(() -> {
            PlaybackEventData data = new PlaybackEventData();
            data.setState(newStatus);
            try {
                this.send("playback", data);
            }
            catch(Exception e) {
                log.exception(e);
            }
        });
    }

    public void close() {
        // Cleared first so the onClosed that follows counts as intentional and schedules no
        // reconnect. The local player listener is removed here; the remote controller listener is
        // removed in onClosed.
        isConnected = false;
        cancelScheduledReconnect();

        playerAdapter.removeEventListener(this);

        if (socket == null) {
            return;
        }

        socket.close(WS_CLOSE_NORMAL, null);
        socket = null;
    }

    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
        // Removed on every close, matching its registration in onOpen.
        remotePlayerController.removeEventListener(this);

        super.onClosed(webSocket, code, reason);
        if (isConnected) {
            // The server closed it: handled like a failure, so the change is reported and a
            // reconnect is scheduled.
            log.warning("Connection closed unexpectedly.");
            onConnectionLost();
            return;
        }
        log.debug("Connection closed intentionally.");
    }

    @Override
    public void onClosing(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
        // A close from the server is answered, so onClosed follows.
        webSocket.close(WS_CLOSE_NORMAL, null);
    }

    @Override
    public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable Response response) {
        log.warning("Connection failed.");
        log.exception(t);
        onConnectionLost();
    }

    /**
     * The callback runs after the flag is cleared, so a reporter reading isConnected already sees
     * false. The reconnect is scheduled before the ping callback runs.
     */
    private void onConnectionLost() {
        isConnected = false;
        connectionChangedCallback.run();
        scheduleReconnect();
        pingCallback.run();
    }

    @Override
    public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
        try {
            // The argument is itself a JSON string, parsed in a second step. A missing key or
            // malformed JSON throws and is logged by the catch below as a handler failure.
            JSONObject envelope = new JSONObject(text);
            String name = envelope.getString("message");
            log.message(String.format("Message received: %s", name));

            WSMessageHandler handler = messageHandlers.stream()
                    .filter(p -> p.canHandle(name))
                    .findFirst()
                    .orElse(null);
            // A handler that returns false is logged the same way as a name no handler accepts.
            boolean isHandled = handler != null && handler.handle(
                    this,
                    name,
                    new JSONObject(envelope.getString("argument")));

            if (!isHandled) {
                log.warning(String.format("Message was not handled:\n%s", text));
            }
        }
        catch (Exception exc) {
            log.warning("A handler failed.");
            log.warning(exc);
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        log.message("Connection ready.");

        isConnected = true;
        // Reset so the next loss starts the back-off again at attempt 1, a 5-second delay.
        connectionAttempt = 0;
        connectionChangedCallback.run();
        // Remote pause and resume events are forwarded only while the socket is open.
        this.remotePlayerController.addEventListener(this);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStatusInfo playbackStatus) {
        this.submitStatusChangedMessage(playbackStatus.getStatus());
    }

    @Override
    public void onRemotePausePlayback() {
        this.submitStatusChangedMessage(MediaPlaybackState.PAUSED);
    }

    @Override
    public void onRemoteResumePlayback() {
        this.submitStatusChangedMessage(MediaPlaybackState.PLAYBACK);
    }

    public void open() {
        playerAdapter.addEventListener(this);
        connect();
    }

    public void send(@NonNull String type, @NonNull JsonConvertible data) throws JSONException {
        send(type, data.toJSONObject());
    }

    public void send(@NonNull String type, @Nullable JSONObject data) throws JSONException {
        // Before connect, or after close nulls the socket, the message is dropped with a warning
        // and not queued.
        if (socket == null) {
            log.warning("WS not connected yet.");
            return;
        }

        JSONObject envelope = new JSONObject();
        envelope.put("message", type);
        // The argument is serialized to a string, matching what onMessage expects; null gives "null".
        envelope.put("argument", String.valueOf(data));

        socket.send(envelope.toString());
        log.message(String.format("Message sent: %s [%s]", type, connectionId));
    }

    /**
     * Returns at once while connected. Otherwise it cancels any pending scheduled attempt and
     * connects immediately without raising the attempt count.
     */
    public synchronized void tryReconnect() {
        if(isConnected){
            return;
        }

        if(isReconnectScheduled()){
            cancelScheduledReconnect();
        }

        connect();
    }

    @Override
    public void onDiscontinuity(PlaybackStatusInfo oldPlaybackStatus, PlaybackStatusInfo newPlaybackStatus) {
        // Do nothing
    }

    @Override
    public void onPlaybackPeriodElapsed(PlaybackTimingInfo timingInfo) {
        // Do nothing
    }

    @Override
    public void onPlaybackTempoChanged(float tempo) {
        // Do nothing
    }

    @Override
    public void onRepeatChanged(boolean isRepeatEnabled) {
        // Do nothing
    }

    @Override
    public void onSeekCompleted() {
        // Do nothing
    }

    @Override
    public void onTrackChanged(SerializableTrack sTrack, EventMarker marker) {
        // Do nothing
    }

    /**
     * A one-shot delayed reconnect. The scheduled future is not kept, so cancel only sets a flag
     * that the task checks when it runs.
     */
    private class Reconnector {
        private final WSContext host;
        private boolean isCancelled = false;

        public Reconnector(WSContext host) {
            this.host = host;
        }

        public void cancel() {
            log.debug("Reconnect cancelled.");
            isCancelled = true;
        }

        public void schedule(int delaySecs) {
            log.debug(String.format("Reconnect attempt #%d scheduled in %d sec(s).", connectionAttempt, getReconnectDelaySecs()));

            host.executorService.schedule(() -> {
                if (isCancelled) {
                    return null;
                }

                // Clears the host's pending marker before connecting, so a failure of this attempt
                // can schedule the next one.
                host.onReconnectAttempted();
                host.connect();

                return null;
            }, delaySecs, TimeUnit.SECONDS);
        }
    }
}
