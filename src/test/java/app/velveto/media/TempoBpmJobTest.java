/*
 * Checks that a set tempo reaches the player's speed. It also checks that a BPM lock keeps setting
 * the speed when the player moves to the next track while the app is in the background.
 */
package app.velveto.media;

import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Job 8: tempo and the BPM lock set the player's speed.
 */
public class TempoBpmJobTest extends PlayerJobBase {
    @Test
    public void tempoAndBpmLockSetThePlayersSpeed() throws Exception {
        paid = true;
        login("bob");
        JSONArray list = new JSONArray().put(new JSONObject(track("t1", 100, "waltz")))
            .put(new JSONObject(track("t2", 120, "waltz"))).put(new JSONObject(track("t3", 90, "tango")));
        player("addRange", list.toString(), false, 0);
        player("preloadAsync", 0);
        // A tempo of 1.2 shows up as a playback speed of exactly 1.2.
        player("setTempoAsync", 1.2f);
        await("tempo", () -> sessionPlayer().getPlaybackParameters().speed == 1.2f);
        assertTrue(player("getTempoAsync").contains("\"tempo\": 1.2"));
        player("setTempoAsync", 1.0f);

        player("lockBpm", 1.1f);
        // The app leaves the screen (MainActivity.onStop), then the lock screen's next button.
        host.activity().getPlayer().suspend();
        host.settle(500);
        sessionPlayer().seekToNext();
        // 1.1 times t1's 100 BPM is 110. t2 is also a waltz at 120 BPM, so the speed becomes 110 /
        // 120, about 0.917.
        await("same genre matched to 110 BPM", () -> Math.abs(sessionPlayer().getPlaybackParameters().speed - 110f / 120f) < 0.001f);
        sessionPlayer().seekToNext();
        // t3 is a tango, another genre, so the lock's factor of 1.1 becomes the speed directly.
        await("new genre at the locked speed", () -> Math.abs(sessionPlayer().getPlaybackParameters().speed - 1.1f) < 0.001f);
    }
}
