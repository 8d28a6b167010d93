// Stand-in for the app's server, which can't be had here: the <base>/ws WebSocket end. It greets
// each connection with accept{connectionID}, checks the passport the app answers with, records
// what the app sends (passport, playback{state}) and sends the server's messages to the app.
package standin.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * Every message both ways is an envelope {"message": TYPE, "argument": TEXT} whose argument is a
 * JSON object written out as a string. Sent: accept{connectionID}, authentication{state},
 * session{state}, user.verified{}, playback{command}. Read: passport{token, userId, ...},
 * answered with authentication{state: "accepted"} for a valid token of this server and
 * {state: "rejected"} otherwise; playback{state}, recorded.
 */
final class RemoteSockets {
    /** An open connection and the user its passport named (null until a valid passport came). */
    private static final class Connection {
        final String id = UUID.randomUUID().toString();
        volatile String userId;
    }

    private final AppServer server;
    private final Map<WebSocket, Connection> open = new LinkedHashMap<>();
    private final List<JSONObject> received = new ArrayList<>();

    RemoteSockets(AppServer server) {
        this.server = server;
    }

    MockResponse upgrade() {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                Connection connection = new Connection();
                synchronized (RemoteSockets.this) {
                    open.put(webSocket, connection);
                }
                AppServer.log("ws %s opened", connection.id);
                send(webSocket, connection, "accept", AppServer.object("connectionID", connection.id));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                Connection connection = connectionOf(webSocket);
                if (connection != null) read(webSocket, connection, text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                drop(webSocket, "closed (" + code + ")");
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                drop(webSocket, "failed (" + t + ")");
            }
        });
    }

    /**
     * Sends a message to the open connections, or only to those of userId when it is given.
     *
     * @return the number of connections sent to.
     */
    int send(String message, JSONObject argument, String userId) {
        List<Map.Entry<WebSocket, Connection>> targets;
        synchronized (this) {
            targets = new ArrayList<>(open.entrySet());
        }
        int count = 0;
        for (Map.Entry<WebSocket, Connection> target : targets) {
            if (userId == null || userId.equals(target.getValue().userId)) {
                if (send(target.getKey(), target.getValue(), message, argument)) count++;
            }
        }
        if (count == 0) AppServer.log("ws %s %s: no connection to send to", message, argument);
        return count;
    }

    synchronized int count() {
        return open.size();
    }

    synchronized List<JSONObject> received() {
        return new ArrayList<>(received);
    }

    /**
     * Forgets every connection; the server's shutdown then closes their sockets, so the app sees
     * the connection fail as it does when a server goes away.
     */
    synchronized void closeAll() {
        open.clear();
    }

    private synchronized Connection connectionOf(WebSocket webSocket) {
        return open.get(webSocket);
    }

    private void drop(WebSocket webSocket, String how) {
        Connection connection;
        synchronized (this) {
            connection = open.remove(webSocket);
        }
        if (connection != null) AppServer.log("ws %s %s", connection.id, how);
    }

    private boolean send(WebSocket webSocket, Connection connection, String message, JSONObject argument) {
        try {
            JSONObject envelope = new JSONObject().put("message", message).put("argument", argument.toString());
            boolean queued = webSocket.send(envelope.toString());
            AppServer.log("ws %s <- %s %s%s", connection.id, message, argument, queued ? "" : " (not sent: closing)");
            return queued;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void read(WebSocket webSocket, Connection connection, String text) {
        String message;
        JSONObject argument;
        try {
            JSONObject envelope = new JSONObject(text);
            message = envelope.getString("message");
            String argumentText = envelope.isNull("argument") ? "null" : envelope.getString("argument");
            argument = "null".equals(argumentText.trim()) ? null : new JSONObject(argumentText);
        } catch (JSONException e) {
            AppServer.log("ws %s -> unreadable message %s", connection.id, text);
            return;
        }
        AppServer.log("ws %s -> %s %s", connection.id, message, AppServer.shorten(argument));
        try {
            synchronized (this) {
                received.add(new JSONObject().put("connectionID", connection.id).put("message", message)
                        .put("argument", argument == null ? JSONObject.NULL : argument));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }

        if ("passport".equals(message)) {
            AppServer.Account account = argument == null ? null : server.accountOf(argument.optString("token", null));
            connection.userId = account == null ? null : account.id;
            send(webSocket, connection, "authentication", AppServer.object("state", account == null ? "rejected" : "accepted"));
        }
    }
}
