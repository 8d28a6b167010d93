// Stand-in for the app's server, which can't be had here: a plain HTTP and WebSocket server on
// okhttp's mockwebserver that answers the app's GraphQL, WebSocket, ping, track and cover requests
// from the requests and its own state (accounts and tokens it issued, reports and playback-log
// entries it received). Nobody is paid here: only a test subclass may override subscriptionOf.
package standin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The app's server. Paths are under a base path (default "/en"), so the app is given
 * {@link #url()} = "http://127.0.0.1:&lt;port&gt;/en":
 * <ul>
 * <li>POST Graph/V2: GraphQL (see {@link GraphEndpoint});</li>
 * <li>ws: WebSocket (see {@link RemoteSockets});</li>
 * <li>GET ping: 200, body = current epoch seconds;</li>
 * <li>GET login?user=NAME: 200, body = a passport token for that user (created on first use),
 * header "user-id" = the user's id;</li>
 * <li>GET Media/Track/ID: a WAV tone made from ID, for a valid "auth-token" header or a "grant"
 * parameter from playbackInfo's trackUrl; 401 otherwise. Byte ranges are honoured;</li>
 * <li>GET Media/Cover/Album/ID and Media/Cover/Playlist/ID: a PNG made from ID.</li>
 * </ul>
 * Every request is logged to System.out with the prefix "[server] ".
 */
public class AppServer {
    static final String LOG_PREFIX = "[server] ";

    /** A user known to the server. */
    static final class Account {
        final String id;
        final String name;
        /** "active", or "pending" until {@link AppServer#verifyUser} confirms the account. */
        volatile String status;
        volatile boolean riskAcknowledged;
        final List<JSONObject> receipts = new ArrayList<>();
        final List<JSONObject> inactiveSubscriptions = new ArrayList<>();

        Account(String id, String name, String status) {
            this.id = id;
            this.name = name;
            this.status = status;
        }
    }

    /** Leave to fetch one track without a token, handed out in playbackInfo's trackUrl. */
    private static final class Grant {
        final String userId;
        final String trackId;
        final long validTo;

        Grant(String userId, String trackId, long validTo) {
            this.userId = userId;
            this.trackId = trackId;
            this.validTo = validTo;
        }
    }

    /** How long a trackUrl from playbackInfo stays usable. */
    static final long GRANT_SECONDS = 3600;

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    /** Held so its quieter level stays set (loggers are only weakly kept). */
    private static final Logger MOCK_WEB_SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    private final String basePath;
    private final Passports passports = new Passports();
    private final Map<String, Account> accountsByName = new LinkedHashMap<>();
    private final Map<String, Account> accountsById = new HashMap<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private final Map<String, JSONObject> playbackLog = new LinkedHashMap<>();
    private final Map<String, Grant> grants = new HashMap<>();
    private final GraphEndpoint graph = new GraphEndpoint(this);
    private final RemoteSockets sockets = new RemoteSockets(this);

    private MockWebServer web;
    private int port;
    private volatile int minVersion = 1;
    private volatile long renewAfterSeconds = 12 * 3600;

    /** A server under the base path "/en". */
    public AppServer() {
        this("/en");
    }

    /** A server under the given base path, e.g. "/en" ("" for none). */
    public AppServer(String basePath) {
        this.basePath = basePath.endsWith("/") ? basePath.substring(0, basePath.length() - 1) : basePath;
        MOCK_WEB_SERVER_LOG.setLevel(Level.WARNING);
    }

    // ---- lifecycle ----

    /**
     * Starts listening on 127.0.0.1: the first time on a free port, after {@link #shutdown()} on
     * the same port again. Accounts, tokens and everything received are kept across restarts.
     */
    public synchronized void start() throws IOException {
        if (web != null) return;
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return AppServer.this.dispatch(request);
            }
        });
        if (port == 0) {
            // A port of our choosing from the start: mockwebserver only sets SO_REUSEADDR for a
            // given port, and without it the port can't be bound again while old connections
            // linger.
            try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                port = probe.getLocalPort();
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), port);
        web = server;
        log("listening at %s", url());
    }

    /**
     * Stops listening and drops the WebSocket connections, so the app finds the server gone.
     * {@link #start()} listens again on the same port.
     */
    public synchronized void shutdown() throws IOException {
        if (web == null) return;
        sockets.closeAll();
        web.shutdown();
        web = null;
        log("stopped");
    }

    public synchronized boolean isRunning() {
        return web != null;
    }

    /** The base URL to give the app, e.g. "http://127.0.0.1:40123/en" (port known once started). */
    public String url() {
        return "http://127.0.0.1:" + port + basePath;
    }

    public int port() {
        return port;
    }

    // ---- accounts ----

    /**
     * Looks up or creates the user and issues a passport token for it. A new user is active.
     */
    public String login(String userName) {
        return tokenFor(account(userName, "active"));
    }

    /**
     * Looks up or creates the user (see {@link #login}) and gives its passport as the page hands it to
     * androidPassportManager.setPassport: {"token", "userId"}.
     */
    public String passport(String userName) throws JSONException {
        return new JSONObject().put("token", login(userName)).put("userId", userId(userName)).toString();
    }

    /**
     * Creates a user whose account is not yet confirmed ("Dsr.Status": "pending") and issues a
     * token for it; {@link #verifyUser} confirms it. An existing user is left as it is.
     */
    public String register(String userName) {
        return tokenFor(account(userName, "pending"));
    }

    /**
     * Confirms a pending account and sends "user.verified" to the app connections of that user.
     *
     * @return the number of connections told.
     */
    public int verifyUser(String userName) {
        Account account = existing(userName);
        account.status = "active";
        log("user %s verified", account.name);
        return sockets.send("user.verified", new JSONObject(), account.id);
    }

    /** The id of a known user (the "sub"/"userId" claim of its tokens). */
    public String userId(String userName) {
        return existing(userName).id;
    }

    /** Age in seconds after which verifyPassport answers Renew (default 12 hours). */
    public void setRenewAfterSeconds(long seconds) {
        this.renewAfterSeconds = seconds;
    }

    /**
     * Whether the user is paid: null for no subscription. Only a test subclass overrides this;
     * nothing in stubs/ makes anyone paid. The object holds the profile fields the app reads:
     * "subscriptionId", "subscriptionName", "subscriptionPayedUntil" and "subscriptionGraceUntil"
     * (dates as "yyyy-MM-dd"), and optionally "platform" (where it was bought, e.g. "google";
     * another platform makes platformSubscriptionCheck answer true).
     */
    protected JSONObject subscriptionOf(String userId) {
        return null;
    }

    // ---- version, received data ----

    /** The lowest app version code the server still supports (default 1). */
    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
        log("minVersion set to %d", minVersion);
    }

    public int getMinVersion() {
        return minVersion;
    }

    /** Issue reports received through createReport, oldest first. */
    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    /** Playback-log entries stored through insertEntry, oldest first. */
    public synchronized List<JSONObject> playbackLog() {
        return new ArrayList<>(playbackLog.values());
    }

    // ---- WebSocket ----

    /** Sends authentication{state} ("accepted", "rejected", "invalidated") to every connection. */
    public int sendAuthentication(String state) {
        return sockets.send("authentication", object("state", state), null);
    }

    /** Sends session{state} ("open", "close") to every connection. */
    public int sendSession(String state) {
        return sockets.send("session", object("state", state), null);
    }

    /** Sends user.verified{} to every connection. */
    public int sendUserVerified() {
        return sockets.send("user.verified", new JSONObject(), null);
    }

    /** Sends playback{command: "pause"} to every connection. */
    public int sendPause() {
        return sockets.send("playback", object("command", "pause"), null);
    }

    /** Open WebSocket connections. */
    public int connectionCount() {
        return sockets.count();
    }

    /** Messages the app sent over the WebSocket: {connectionID, message, argument}, oldest first. */
    public List<JSONObject> received() {
        return sockets.received();
    }

    // ---- used by GraphEndpoint and RemoteSockets ----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static void log(String format, Object... args) {
        System.out.println(LOG_PREFIX + String.format(format, args));
    }

    /** The account of a valid token this server issued, or null. */
    synchronized Account accountOf(String token) {
        JSONObject claims = passports.check(token, now());
        return claims == null ? null : accountsById.get(claims.optString("sub"));
    }

    /**
     * Ok, Renew or Invalid for a token, with a new token for Renew: renewed when it is older than
     * the renewal age or no longer tells the account's state or grace date.
     */
    synchronized String[] verify(String token) {
        long now = now();
        JSONObject claims = passports.check(token, now);
        Account account = claims == null ? null : accountsById.get(claims.optString("sub"));
        if (account == null) return new String[] {"Invalid", null};

        String grace = graceClaim(account);
        boolean stale = now - claims.optLong("iat", 0) > renewAfterSeconds
                || !account.status.equals(claims.optString("Dsr.Status"))
                || !Objects.equals(grace, claims.isNull("Dsr.GraceUntil") ? null : claims.optString("Dsr.GraceUntil"));
        return stale ? new String[] {"Renew", tokenFor(account)} : new String[] {"Ok", null};
    }

    synchronized void addReport(JSONObject report) {
        reports.add(report);
    }

    /** Stores an entry under its entryId (a resent entry replaces the stored one). */
    synchronized void storeEntry(String entryId, JSONObject entry) {
        playbackLog.put(entryId, entry);
    }

    /** A trackUrl that lets its holder fetch the track for a while without a token. */
    synchronized String grantTrack(Account account, String trackId, long validTo) {
        String key = UUID.randomUUID().toString();
        grants.put(key, new Grant(account.id, trackId, validTo));
        return url() + "/Media/Track/" + URLEncoder.encode(trackId, StandardCharsets.UTF_8) + "?grant=" + key;
    }

    static String isoDateTime(long epochSeconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(epochSeconds * 1000));
    }

    static JSONObject object(String key, Object value) {
        try {
            return new JSONObject().put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A copy of a JSON value with long strings cut, for the log. */
    static Object shorten(Object value) {
        try {
            if (value instanceof JSONObject) {
                JSONObject source = (JSONObject) value;
                JSONObject copy = new JSONObject();
                for (Iterator<String> it = source.keys(); it.hasNext(); ) {
                    String key = it.next();
                    copy.put(key, shorten(source.get(key)));
                }
                return copy;
            }
            if (value instanceof JSONArray) {
                JSONArray source = (JSONArray) value;
                JSONArray copy = new JSONArray();
                for (int i = 0; i < source.length(); i++) copy.put(shorten(source.get(i)));
                return copy;
            }
        } catch (JSONException e) {
            return value;
        }
        if (value instanceof String && ((String) value).length() > 120) {
            String text = (String) value;
            return text.substring(0, 120) + "...(" + text.length() + " chars)";
        }
        return value;
    }

    // ---- internals ----

    private synchronized Account account(String userName, String status) {
        String name = userName == null ? "" : userName.trim();
        if (name.isEmpty()) throw new IllegalArgumentException("A user name is required.");
        String key = name.toLowerCase(Locale.ROOT);
        Account account = accountsByName.get(key);
        if (account == null) {
            account = new Account(UUID.randomUUID().toString(), name, status);
            accountsByName.put(key, account);
            accountsById.put(account.id, account);
            log("user %s created (%s), id %s", name, status, account.id);
        }
        return account;
    }

    private synchronized Account existing(String userName) {
        Account account = userName == null ? null : accountsByName.get(userName.trim().toLowerCase(Locale.ROOT));
        if (account == null) throw new IllegalArgumentException("Unknown user '" + userName + "'.");
        return account;
    }

    private String tokenFor(Account account) {
        return passports.issue(account.id, account.name, account.status, graceClaim(account), now());
    }

    /** The grace date of the account's subscription as a token claim, or null when unpaid. */
    private String graceClaim(Account account) {
        JSONObject subscription = subscriptionOf(account.id);
        if (subscription == null || subscription.isNull("subscriptionGraceUntil")) return null;
        String grace = subscription.optString("subscriptionGraceUntil");
        return grace.length() >= 19 ? grace.substring(0, 19) : grace + "T23:59:59";
    }

    private MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url == null ? "" : url.encodedPath();
        String method = request.getMethod();
        MockResponse response;
        try {
            if (!path.startsWith(basePath + "/")) {
                response = text(404, "Not found");
            } else {
                String route = path.substring(basePath.length());
                if (route.equals("/Graph/V2") && "POST".equals(method)) {
                    return graph.handle(request);
                } else if (route.equals("/ws")) {
                    log("%s %s: WebSocket upgrade", method, path);
                    return sockets.upgrade();
                } else if (route.equals("/ping") && "GET".equals(method)) {
                    response = text(200, String.valueOf(now()));
                } else if (route.equals("/login") && "GET".equals(method)) {
                    response = loginResponse(url.queryParameter("user"));
                } else if (route.startsWith("/Media/Track/") && "GET".equals(method)) {
                    response = track(request, decode(route.substring("/Media/Track/".length())), url.queryParameter("grant"));
                } else if (route.matches("/Media/Cover/(Album|Playlist)/[^/]+") && "GET".equals(method)) {
                    String[] parts = route.split("/");
                    response = new MockResponse().setHeader("Content-Type", "image/png")
                            .setBody(new Buffer().write(MediaFiles.coverPng(parts[3] + "/" + decode(parts[4]))));
                } else {
                    response = text(404, "Not found");
                }
            }
        } catch (Exception e) {
            log("%s %s failed: %s", method, path, e);
            return text(500, String.valueOf(e.getMessage()));
        }
        log("%s %s -> %s", method, path, response.getStatus());
        return response;
    }

    private MockResponse loginResponse(String userName) {
        if (userName == null || userName.trim().isEmpty()) return text(400, "Give a user name: login?user=NAME");
        String token = login(userName);
        return text(200, token).setHeader("user-id", userId(userName));
    }

    private MockResponse track(RecordedRequest request, String trackId, String grantKey) {
        Account account = accountOf(request.getHeader("auth-token"));
        if (account == null && grantKey != null) {
            synchronized (this) {
                Grant grant = grants.get(grantKey);
                if (grant != null && grant.trackId.equals(trackId) && grant.validTo > now()) {
                    account = accountsById.get(grant.userId);
                }
            }
        }
        if (account == null) return text(401, "A valid auth-token is required.");

        byte[] wav = MediaFiles.trackWav(trackId);
        MockResponse response = new MockResponse().setHeader("Content-Type", "audio/wav").setHeader("Accept-Ranges", "bytes");
        String range = request.getHeader("Range");
        Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
        if (matcher == null || !matcher.matches() || matcher.group(1).isEmpty() && matcher.group(2).isEmpty()) {
            return response.setBody(new Buffer().write(wav));
        }
        int length = wav.length;
        int start;
        int end;
        if (matcher.group(1).isEmpty()) {
            start = Math.max(0, length - Integer.parseInt(matcher.group(2)));
            end = length - 1;
        } else {
            start = Integer.parseInt(matcher.group(1));
            end = matcher.group(2).isEmpty() ? length - 1 : Math.min(length - 1, Integer.parseInt(matcher.group(2)));
        }
        if (start >= length || start > end) {
            return text(416, "").setHeader("Content-Range", "bytes */" + length);
        }
        return response.setResponseCode(206)
                .setHeader("Content-Range", "bytes " + start + "-" + end + "/" + length)
                .setBody(new Buffer().write(wav, start, end - start + 1));
    }

    private static String decode(String segment) {
        return URLDecoder.decode(segment, StandardCharsets.UTF_8);
    }

    static MockResponse text(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/plain; charset=utf-8").setBody(body);
    }
}
