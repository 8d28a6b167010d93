/*
 * Drives the queue bridge calls through a full app session. After each change it checks the
 * player's media items, the saved now-playing file and the page events, including a rejected reset
 * and a clear.
 */
package app.velveto.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Job 5: the queue calls change the now-playing list, the player's items and the now-playing file.
 */
public class QueueJobTest extends PlayerJobBase {
    @Test
    public void queueChangesTheListThePlayerAndTheNowPlayingFile() throws Exception {
        String userId = login("alice");
        player("add", track("t1", 100, "waltz"));
        player("addNext", track("t2", 100, "waltz"));
        // addNext put t2 right after the current t1, so the list is t1, t2, t3, t4, and
        // removeAt(1) drops t2.
        player("addRange", tracks("t3", "t4"), false, 0);
        player("removeAt", 1);
        await("player holds the list", () -> items().equals(Arrays.asList("t1", "t3", "t4")));

        // A page marker is a millisecond timestamp.
        assertNotNull(player("resetTracks", 1, tracks("t5", "t6"), "reset", System.currentTimeMillis()));
        await("player holds the reset list", () -> items().equals(Arrays.asList("t5", "t6")));
        // The reset's first argument, 1, becomes the current index, so t6 is current.
        assertEquals(1, sessionPlayer().getCurrentMediaItemIndex());
        player("preloadAsync", 0);
        // preloadAsync(0) moves the player to t5.
        await("preloaded", () -> sessionPlayer().getCurrentMediaItemIndex() == 0);
        JSONObject saved = new JSONObject(file(userId + ".nowplaying.json"));
        // The file keeps the list order, so t6 is second.
        assertEquals("t6", saved.getJSONArray("tracks").getJSONObject(1).getString("id"));
        assertNotNull(host.awaitScript("\"EventType\":\"nowplaying-changed\",\"IsHandled\":false,\"EventArgs\":{\"index\":0", 5000));

        // A page with no list to give: the promise is rejected, not left waiting.
        host.call("androidMediaPlayer", "resetTracks", "r1", 0, "null", "reset", System.currentTimeMillis());
        assertNotNull(host.awaitScript("nativePromiseDispatcher.error('r1'", 5000));

        player("clearPlaylist", false);
        await("player emptied", () -> items().isEmpty());
        // Clearing rewrites the file with an empty tracks array. If the file were gone, file would
        // return null and this parse would throw.
        assertEquals(0, new JSONObject(file(userId + ".nowplaying.json")).getJSONArray("tracks").length());
    }
}
