/*
 * Runs the whole app against a server that reports a paid subscription only for the user whose id
 * is in paidUserId, so one run covers both sides of the download gate. The first test is refused a
 * download as an unpaid user, then logs in as a paid user and downloads four tracks. It uses those
 * tracks to check offline album and playlist ids, cover files, cover requests made after the
 * server is shut down, and unmarking. The second test works on the database alone and checks when
 * findFirstPendingTrack returns an in-progress track. Call results are read from the scripts the
 * host sends back into the page.
 */
package app.velveto.modules.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.velveto.framework.build.DsrApplicationBase;
import app.velveto.framework.model.TrackId;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.modules.orm.DsrDbHelper;
import app.velveto.modules.orm.DsrDbProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * Jobs 14, 16 and 17 in one app run: the download gate, downloads through WorkManager with their
 * states and events, offline album and playlist ids, covers from the file, the server, the mosaic
 * and the logo, and unmarking; and which tracks the download queue takes.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineLibraryJobTest {
    private static final String LIBRARY = "androidLibrary";
    /**
     * Written by the test thread and read by the server's subscription lookup. While it is null,
     * userId.equals(null) is false, so no user is paid.
     */
    private volatile String paidUserId;
    private final AppServer server = new PaidServer() {
        @Override
        protected JSONObject subscriptionOf(String userId) {
            // Any user other than paidUserId gets null, and that null is why uma's download ends
            // in the no-subscription event below.
            return userId.equals(paidUserId) ? super.subscriptionOf(userId) : null;
        }
    };
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private AppHost host;

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void downloadsTracksAndServesTheirCovers() throws Exception {
        server.start();
        host = new AppHost(server.url(), new PrintStream(printed, true));
        host.start();
        String cover = server.url().replaceFirst("^http", "dsr-cover") + "/Media/Cover/";

        logIn("c1", "uma");
        host.call(LIBRARY, "markTrackDownload", "c2", tracks(1));
        assertNotNull(host.awaitScript("\"EventType\":\"no-subscription\"", 10000));
        assertFalse(result("c2").getBoolean("success"));

        // paula is logged in on the server first so server.userId can give her id. paidUserId is
        // set before her passport reaches the app, so her first request is already paid.
        server.login("paula");
        paidUserId = server.userId("paula");
        logIn("c3", "paula");
        host.call(LIBRARY, "markTrackDownload", "c4", tracks(4));
        assertTrue(result("c4").getBoolean("success"));
        assertNotNull(host.awaitScript("{\"trackId\":\"T4\",\"state\":\"downloaded\"}", 30000));
        host.call(LIBRARY, "getDownloadStates", "c5", tracks(4));
        // Splitting on the quoted state gives one more piece than there are matches, so four
        // downloaded tracks give five pieces and a count of 4.
        assertEquals(4, result("c5").toString().split("\"downloaded\"").length - 1);
        host.call(LIBRARY, "getDownloadedTracks", "c6");
        assertEquals(4, result("c6").getJSONArray("offlineTrackStates").length());
        assertTrue(file("tcache/T1.data").length() > 0);

        host.call(LIBRARY, "getOfflineAlbumIds", "c7");
        assertEquals("A1,A2,A3,A4", result("c7").getString("albumIds"));
        host.call(LIBRARY, "downloadMetadata", "c8", "playlist", "{\"type\":\"playlist\",\"id\":\"PL1\",\"tracks\":"
            + "[{\"id\":\"T1\"},{\"id\":\"T2\"},{\"id\":\"T3\"},{\"id\":\"T4\"}]}");
        host.call(LIBRARY, "downloadMetadata", "c9", "playlist", "{\"type\":\"playlist\",\"id\":\"PL2\",\"tracks\":[{\"id\":\"T9\"}]}");
        // PL2 holds only T9, which was never downloaded, so only PL1 counts as offline.
        host.call(LIBRARY, "getOfflinePlaylistIds", "c10", "PL1,PL2");
        assertEquals("PL1", result("c10").getString("playlistIds"));

        host.call(LIBRARY, "downloadCovers", "c11", cover + "Album/A1," + cover + "Album/A2," + cover + "Album/A3," + cover + "Album/A4");
        for (int i = 1; i <= 4; i++) {
            assertTrue(waitFor(file("Cover/Album/A" + i)));
        }
        // fetch returns "<mime> <bytes>", so the served cover must have exactly the file's size on
        // disk.
        assertEquals("image/jpeg " + file("Cover/Album/A1").length(), fetch(cover + "Album/A1"));
        // A7 has no stored cover and is answered without a mime type, so the result starts with
        // null.
        assertTrue(fetch(cover + "Album/A7").startsWith("null "));
        // With the server down, the loop polls the PL2 cover for up to 30 seconds until an SVG is
        // served, which is the logo.
        server.shutdown();
        String logo = null;
        for (long end = System.currentTimeMillis() + 30000; logo == null && System.currentTimeMillis() < end; ) {
            logo = fetch(cover + "Playlist/PL2").startsWith("image/svg+xml") ? "logo" : null;
        }
        assertNotNull(logo);
        String mosaic = fetch(cover + "Playlist/PL1");
        // substring(11) skips the 11 characters of "image/jpeg " to reach the byte count. The
        // mosaic must be larger than four A1 covers together.
        assertTrue(mosaic, mosaic.startsWith("image/jpeg ") && Integer.parseInt(mosaic.substring(11)) > 4 * file("Cover/Album/A1").length());

        host.call(LIBRARY, "unmarkTrackDownload", "c12", "{\"trackId\":\"T1\",\"albumId\":\"A1\"}");
        assertTrue(result("c12").getBoolean("success"));
        // Unmarking removes the track's data file as well as its state, which the next call shows
        // is gone.
        assertFalse(file("tcache/T1.data").exists());
        host.call(LIBRARY, "getDownloadStates", "c13", tracks(1));
        assertEquals(0, result("c13").getJSONArray("offlineTrackStates").length());
    }

    @Test
    public void theDownloadQueueTakesTracksInFlightOnlyWhenAsked() throws Exception {
        ServiceContainer container = new ServiceContainer((DsrApplicationBase) RuntimeEnvironment.getApplication());
        container.enable();
        DsrDbHelper db = container.get(DsrDbProvider.class).getDb();
        TrackId t1 = new TrackId("t1", "a1");
        db.insertOfflineTrack(t1, "u1");
        db.setOfflineTrackStatus(t1, "in-progress");

        // An in-progress track is returned only when the flag is true. A failed track is not
        // returned with either value.
        assertNull(db.findFirstPendingTrack(false));
        assertEquals("t1", db.findFirstPendingTrack(true).getTrackId());
        db.setOfflineTrackStatus(t1, "failed");
        assertNull(db.findFirstPendingTrack(true));
    }

    private void logIn(String callId, String name) throws Exception {
        host.call("androidPassportManager", "setPassport", callId, server.passport(name));
        assertNotNull(host.awaitScript("resolve('" + callId + "'", 10000));
    }

    private JSONObject result(String callId) throws JSONException {
        String script = host.awaitScript("resolve('" + callId + "'", 15000);
        // The script looks like resolve('id',<json>). The JSON is cut between the first comma and
        // the last closing parenthesis, so a call id must not contain a comma.
        return new JSONObject(script.substring(script.indexOf(',') + 1, script.lastIndexOf(')')));
    }

    // "<mime type> <bytes>" of the page's request, as the host prints it.
    private String fetch(String url) throws Exception {
        // Clearing the buffer first keeps an earlier request's line from matching.
        printed.reset();
        host.execute("fetch " + url);
        // Only a 200 line with a byte count matches. Otherwise the whole printed text is returned,
        // so callers can check how a failure begins.
        Matcher m = Pattern.compile("-> 200 (\\S+) \\((\\d+) bytes\\)").matcher(printed.toString());
        return m.find() ? m.group(1) + " " + m.group(2) : printed.toString();
    }

    private static String tracks(int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= count; i++) {
            // tracks(2) gives [{"trackId":"T1","albumId":"A1"},{"trackId":"T2","albumId":"A2"}].
            json.append(i > 1 ? "," : "").append("{\"trackId\":\"T").append(i).append("\",\"albumId\":\"A").append(i).append("\"}");
        }
        return json.append("]").toString();
    }

    private static File file(String path) {
        return new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, path);
    }

    private boolean waitFor(File file) {
        // Settles in 100 ms steps until the file has content or ten seconds pass. An empty file
        // counts as not yet written.
        for (long end = System.currentTimeMillis() + 10000; file.length() == 0 && System.currentTimeMillis() < end; ) {
            host.settle(100);
        }
        return file.length() > 0;
    }
}
