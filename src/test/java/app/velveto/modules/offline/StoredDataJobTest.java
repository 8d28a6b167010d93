/*
 * Seeds an old-format metadata file in the app's data directory before the app starts, then drives
 * library, preference, media player and user-setting calls through AppHost and reads their answers
 * from the resolve scripts. It also connects to ServiceContainerProvider to reach the running
 * container. Through it the test reruns the JSON migration and feeds the playback log directly,
 * then checks what the server received and what the database keeps. A second test checks
 * SettingsHashMap alone, writing nested objects and lists back out.
 */
package app.velveto.modules.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.velveto.framework.android.services.ServiceContainerProvider;
import app.velveto.framework.entities.PlaybackLogEntry;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.media.services.PlaybackLogEventInfo;
import app.velveto.media.services.PlaybackLogEventType;
import app.velveto.modules.core.model.SettingsHashMap;
import app.velveto.modules.core.services.PlaybackLogFactory;
import app.velveto.modules.core.services.implementations.PlaybackLog;
import app.velveto.modules.offline.services.JsonMigrateManager;
import app.velveto.modules.orm.DsrDbHelper;
import app.velveto.modules.orm.DsrDbProvider;
import app.velveto.security.PassportManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.host.AppHost;
import standin.server.AppServer;

/**
 * Jobs 15, 18, 19, 20, 21 and 30 in one app run: the JSON data migration at start, metadata,
 * competition-mode config, preferences, user settings and the playback log; and user settings
 * written again with the nested objects and lists they were read with.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredDataJobTest {
    private static final String LIBRARY = "androidLibrary";
    private final AppServer server = new AppServer();
    private AppHost host;

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void storesAndGivesBackTheLibrarysData() throws Exception {
        // This is written before host.start so the start-up migration sees it, and the migration
        // is expected to rename albumID to albumId.
        write("olduser/metadata/album/a1", "{\"album\":{\"id\":\"a1\",\"albumID\":\"a1\"}}");
        server.start();
        host = new AppHost(server.url(), System.out);
        host.start();
        ServiceContainer container = container();

        // Job 30: stored files were rewritten once, as the app started.
        assertEquals("{\"album\":{\"id\":\"a1\",\"albumId\":\"a1\"}}", read("olduser/metadata/album/a1"));
        // A file written after start keeps albumID even when handleMigrations runs again, so a
        // second run leaves new files as they are.
        write("olduser/metadata/album/a2", "{\"albumID\":\"a2\"}");
        container.get(JsonMigrateManager.class).handleMigrations();
        assertEquals("{\"albumID\":\"a2\"}", read("olduser/metadata/album/a2"));

        // logIn returns the name, so this is the server's id for ann.
        String userId = server.userId(logIn("ann"));
        // Job 15: each type the writers accept comes back, with ids in any case.
        host.call(LIBRARY, "downloadMetadata", "m1", "album", "[{\"album\":{\"id\":\"AbC\",\"name\":\"Waltzes\"}}]");
        assertTrue(result("m1").getBoolean("success"));
        // The type and id are given in a different case from the one they were stored with. The
        // stored JSON comes back unchanged with a trailing newline.
        host.call(LIBRARY, "getMetadata", "m2", "Album", "aBc");
        assertEquals("{\"album\":{\"id\":\"AbC\",\"name\":\"Waltzes\"}}\n", result("m2").getString("resultJson"));
        // Each row is the type, the JSON written, the id to read it back with, and the expected
        // answer where it differs from what was written. For track, only the single track object
        // inside the list comes back, under its own id. highlight is read back by its type value,
        // and playlist by its id in upper case.
        String[][] stored = {{"track", "{\"tracks\":[{\"id\":\"TrK9\"}]}", "TRK9", "{\"id\":\"TrK9\"}"},
            {"highlight", "{\"highlight\":{\"type\":\"New\"}}", "new", null}, {"highlights", "[1]", "list", null},
            {"browse", "{\"b\":1}", "list", null}, {"myLibrary", "{\"l\":1}", "list", null}, {"profile", "{\"p\":1}", "info", null},
            {"userSettings", "{\"s\":1}", "info", null}, {"playlist", "{\"type\":\"own\",\"id\":\"Pl1\"}", "PL1", null}};
        for (String[] item : stored) {
            host.call(LIBRARY, "downloadMetadata", "w-" + item[0], item[0], item[1]);
            assertTrue(item[0], result("w-" + item[0]).getBoolean("success"));
            // The type is upper-cased on reading to check that it is matched without regard to
            // case.
            host.call(LIBRARY, "getMetadata", "r-" + item[0], item[0].toUpperCase(), item[2]);
            assertEquals(item[0], (item[3] == null ? item[1] : item[3]) + "\n", result("r-" + item[0]).getString("resultJson"));
        }
        // The track file lies under the lower-cased user id and the lower-cased track id.
        assertTrue(new File(dataDir(), userId.toLowerCase() + "/metadata/track/trk9").exists());
        host.call(LIBRARY, "downloadMetadata", "m3", "unknown", "{}");
        assertFalse(result("m3").getBoolean("success"));

        // Job 18: the stored competition-mode config is what comes back.
        host.call(LIBRARY, "setCompetitionModeConfig", "k1", "{\"playLength\":90,\"fadeOutLength\":5,\"pauseLength\":15}");
        host.call(LIBRARY, "getCompetitionModeConfig", "k2");
        JSONObject config = new JSONObject(result("k2").getString("config"));
        assertEquals(90, config.getInt("playLength"));
        assertEquals(15, config.getInt("pauseLength"));
        // This path uses the user id as returned, without lower-casing it.
        assertTrue(new File(dataDir(), userId + "/competition.config").exists());

        // Job 19 and job 20: a preference entry, and the settings the player saved.
        host.call("androidPreferences", "addEntry", "p1", "volume", "{\"level\":7}");
        host.call("androidPreferences", "getEntry", "p2", "volume");
        assertEquals(7, result("p2").getJSONObject("argsJSON").getInt("level"));
        // Only the getSetting answer is awaited, so the shuffle flag set just before it must
        // already show there.
        host.call("androidMediaPlayer", "setShuffle", "u1", true);
        host.call("androidUserSetting", "getSetting", "u2");
        assertTrue(result("u2").getBoolean("IsShuffled"));

        // Job 21: START and STOP are stored, paired into an entry, pushed, and the accepted row goes.
        PlaybackLog log = container.get(PlaybackLogFactory.class).getPlaybackLog();
        DsrDbHelper db = container.get(DsrDbProvider.class).getDb();
        // The track length is 120 and the STOP comes at 60, which gives the endPercentage of 0.5
        // checked below.
        log.onPlaybackLogEvent(new PlaybackLogEventInfo(0, "t1", 120, userId, PlaybackLogEventType.START));
        log.onPlaybackLogEvent(new PlaybackLogEventInfo(60, "t1", 120, userId, PlaybackLogEventType.STOP));
        // The loop waits until both t1 events are rows in the database before the log is
        // processed.
        while (Arrays.stream(db.getEventsArray()).filter(e -> "t1".equals(e.getTrackId())).count() < 2) {
            host.settle(50);
        }
        CompletableFuture<Void> pushed = new CompletableFuture<>();
        // The callback completes the future, and settling the host in the meantime lets the push
        // reach the server.
        log.process(container.get(PassportManager.class).getPassport(), () -> pushed.complete(null));
        while (!pushed.isDone()) {
            host.settle(50);
        }
        // The last entry the server received is the one just pushed.
        JSONObject entry = server.playbackLog().get(server.playbackLog().size() - 1);
        assertEquals("t1", entry.getString("trackId"));
        assertEquals(0.5, entry.getDouble("endPercentage"), 1e-9);
        // The pushed entry's id must no longer be among the local entries.
        for (PlaybackLogEntry left : db.getEntriesArray()) {
            assertFalse(left.getEntryId().equals(entry.getString("entryId")));
        }
    }

    @Test
    public void userSettingsKeepTheirNestedObjectsAndListsWhenWrittenAgain() throws Exception {
        SettingsHashMap settings = new SettingsHashMap();
        // panel is a nested object and recent is a list that mixes a string and an object. Both
        // must come back as JSON types after IsRepeat is added.
        settings.readJSONObject(new JSONObject("{\"IsShuffled\":true,\"panel\":{\"open\":false},\"recent\":[\"t1\",{\"id\":\"t2\"}]}"));
        settings.add("IsRepeat", true);

        JSONObject written = settings.toJSONObject();
        assertFalse(written.getJSONObject("panel").getBoolean("open"));
        assertEquals("t1", written.getJSONArray("recent").getString(0));
        assertEquals("t2", written.getJSONArray("recent").getJSONObject(1).getString("id"));
        assertTrue(written.getBoolean("IsRepeat"));
    }

    private String logIn(String name) throws Exception {
        host.call("androidPassportManager", "setPassport", "login", server.passport(name));
        assertNotNull(host.awaitScript("resolve('login'", 10000));
        return name;
    }

    /**
     * The JSON is cut between the first comma and the last closing parenthesis of
     * resolve('id',<json>), so call ids must not contain a comma.
     */
    private JSONObject result(String callId) throws JSONException {
        String script = host.awaitScript("resolve('" + callId + "'", 15000);
        return new JSONObject(script.substring(script.indexOf(',') + 1, script.lastIndexOf(')')));
    }

    /**
     * Settles the host in 50 ms steps until the connection future is done, then takes its
     * container.
     */
    private ServiceContainer container() throws Exception {
        CompletableFuture<ServiceContainerProvider.Connection> connection =
            ServiceContainerProvider.connectAsync(RuntimeEnvironment.getApplication());
        while (!connection.isDone()) {
            host.settle(50);
        }
        return connection.get().getContainer();
    }

    private static File dataDir() {
        Context app = RuntimeEnvironment.getApplication();
        return new File(app.getApplicationInfo().dataDir);
    }

    private static void write(String path, String content) throws Exception {
        File file = new File(dataDir(), path);
        // Parent directories are created first, because a user's metadata tree may not exist yet.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), content);
    }

    private static String read(String path) throws Exception {
        // trim drops surrounding whitespace such as a trailing newline, so the content compares
        // with the literal.
        return Files.readString(new File(dataDir(), path).toPath()).trim();
    }
}
