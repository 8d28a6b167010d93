/*
 * Checks the status getters after a track is preloaded, and that the now-playing list is kept per
 * user. A second user starts with an empty list, and the first user's list and index come back
 * when that user logs in again.
 */
package app.velveto.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Job 10: status calls, events and the now-playing list kept per user.
 */
public class StatusJobTest extends PlayerJobBase {
    @Test
    public void statusAndTheNowPlayingListPerUser() throws Exception {
        login("alice");
        player("addRange", tracks("t1", "t2", "t3"), false, 0);
        player("preloadAsync", 1);
        assertNotNull(host.awaitScript("mediaPlayerBridge.trackChanged({\"track\":{\"sourceId\":\"t2\"", 5000));
        assertTrue(player("getCurrentTrackAsync").contains("\"id\": \"t2\""));
        // The regex strips everything before the first brace and the closing parenthesis at the
        // end, leaving the JSON object the resolve script passes.
        JSONObject status = new JSONObject(player("getPlaybackStatusAsync").replaceAll("(?s)^[^{]*|\\)$", ""));
        assertEquals("t2", status.getJSONObject("Track").getString("id"));
        // Preloading does not start playback, so the status is PAUSED.
        assertEquals("PAUSED", status.getString("Status"));

        login("bob");
        assertTrue(player("getNowPlayingAsync").contains("\"tracks\": []"));
        login("alice");
        JSONObject list = new JSONObject(player("getNowPlayingAsync").replaceAll("(?s)^[^{]*|\\)$", ""));
        assertEquals(1, list.getInt("index"));
        assertEquals(3, list.getJSONArray("tracks").length());
        // Logging alice in again also reloads her three tracks into the session player.
        await("player restored", () -> items().equals(Arrays.asList("t1", "t2", "t3")));
    }
}
