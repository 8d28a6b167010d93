/*
 * Shared setup for the whole-app player tests. Each test gets a fresh server and app host, drives
 * the page bridges through page and player, and reads back the player held by the media session
 * service. page tags each call with a rising id and blocks until the host runs the script that
 * resolves that id, so the steps of a test run one after another. The paid flag decides the
 * server's subscription answer. await polls a condition while the host keeps running. startApp has
 * to run first, because every helper goes through host or server.
 */
package app.velveto.media;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.media3.common.Player;

import app.velveto.framework.android.services.ServiceContainerProvider;
import app.velveto.modules.offline.PaidServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.host.AppHost;
import standin.server.AppServer;

/**
 * Jobs 5 to 11 run the whole app: the player as the page reaches it through the androidMediaPlayer
 * bridge, with the ExoPlayer of the media session service behind it; one job per class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerJobBase {
    private static final String MEDIA = "androidMediaPlayer";

    /** Users logged in while this is set are paid (test code only). */
    protected volatile boolean paid;
    /**
     * The subscription lookup answers with the server's own result only while paid is true, and
     * with null otherwise.
     */
    private final AppServer server = new PaidServer() {
        @Override
        protected JSONObject subscriptionOf(String userId) {
            return paid ? super.subscriptionOf(userId) : null;
        }
    };
    protected AppHost host;
    /**
     * Counter behind the call ids. It is never reset, so the ids stay unique within one test: c1,
     * c2, c3 and so on.
     */
    private int calls;

    @Before
    public void startApp() throws Exception {
        // The server starts first because the host is built with its URL.
        server.start();
        host = new AppHost(server.url(), System.out);
        host.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected String login(String name) throws Exception {
        // Gives the server's passport for the name to the page's passport bridge, and the
        // two-second settle lets the app act on the login before the caller goes on.
        assertNotNull(page("androidPassportManager", "setPassport", server.passport(name)));
        host.settle(2000);
        return server.userId(name);
    }

    /** Calls a bridge method with a new call id and returns the script that settled it. */
    protected String page(String bridge, String method, Object... args) throws Exception {
        // For example, the third call of a test gets id c3, and the wait below then looks for a
        // script that starts with nativePromiseDispatcher.resolve('c3'.
        String id = "c" + (++calls);
        // The call id goes in front of the caller's own arguments, as the first argument the
        // bridge receives.
        Object[] all = new Object[args.length + 1];
        all[0] = id;
        System.arraycopy(args, 0, all, 1, args.length);
        host.call(bridge, method, all);
        // Only a resolve matches here, so callers that need a result check the returned script
        // with assertNotNull.
        String script = host.awaitScript("nativePromiseDispatcher.resolve('" + id + "'", 10000);
        // A short settle lets work started by the call finish before the next step.
        host.settle(300);
        return script;
    }

    protected String player(String method, Object... args) throws Exception {
        return page(MEDIA, method, args);
    }

    protected static String track(String id, double bpm, String genre) throws JSONException {
        // 2 s: the server's tones run 2 to 3 s.
        return new JSONObject().put("id", id).put("title", "Track " + id).put("length", 2).put("tempo", bpm)
            .put("albumId", "a1").put("genre", new JSONArray().put(genre)).put("contributors", new JSONArray()).toString();
    }

    protected static String tracks(String... ids) throws JSONException {
        JSONArray list = new JSONArray();
        for (String id : ids) {
            list.put(new JSONObject(track(id, 100, "waltz")));
        }
        return list.toString();
    }

    protected Player sessionPlayer() {
        // Reads the first session each time, so this fails if the media service holds no session
        // yet.
        return host.mediaService().getSessions().get(0).getPlayer();
    }

    protected List<String> items() {
        List<String> ids = new ArrayList<>();
        // The session player is fetched again on every step rather than held in one reference.
        for (int i = 0; i < sessionPlayer().getMediaItemCount(); i++) {
            ids.add(sessionPlayer().getMediaItemAt(i).mediaId);
        }
        return ids;
    }

    protected void await(String what, BooleanSupplier condition) {
        // Each condition gets 15 s from now, and 50 ms settles keep the host running between
        // checks. The message names what was never reached.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            host.settle(50);
        }
    }

    protected static String file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, name);
        // Reads the file from the app's data directory as UTF-8, or returns null when no such file
        // exists.
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    /** Resolves with the app's service container, as the app's own services connect to it. */
    protected <T> T service(Class<T> type) throws Exception {
        // The settle gives the connection time to complete before get blocks on it.
        CompletableFuture<ServiceContainerProvider.Connection> connection =
            ServiceContainerProvider.connectAsync(RuntimeEnvironment.getApplication());
        host.settle(200);
        return connection.get().getContainer().get(type);
    }
}
