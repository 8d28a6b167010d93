/*
 * Exercises shuffle and repeat end to end. Each bridge call has to reach both the session player
 * and the user setting, and a track added while shuffled has to land in both orders.
 */
package app.velveto.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.media3.common.Player;

import java.util.Arrays;

import org.junit.Test;

/**
 * Job 7: shuffle and repeat, both ways, in the player and the user settings.
 */
public class ShuffleRepeatJobTest extends PlayerJobBase {
    @Test
    public void shuffleAndRepeatFollowBothWaysAndAreSaved() throws Exception {
        login("alice");
        player("addRange", tracks("t1", "t2", "t3", "t4"), false, 0);
        player("preloadAsync", 2);
        player("setShuffle", true);
        // t3 was preloaded at index 2 and comes first once the list is shuffled.
        await("playing track first", () -> items().get(0).equals("t3") && items().size() == 4);
        assertTrue(page("androidUserSetting", "getSetting").contains("\"IsShuffled\": true"));

        // Only scripts sent after this point are checked, so events from before the add are
        // ignored.
        int seen = host.scripts().size();
        player("addNext", track("t5", 100, "waltz"));
        for (String script : host.scripts().subList(seen, host.scripts().size())) {
            // Any now-playing event sent for the add must carry the shuffled flag.
            assertTrue(!script.contains("nowplaying-changed") || script.contains("\"isShuffled\":true"));
        }
        player("setShuffle", false);
        // t5 went in after t3's place in the shuffled order and after t1 in the normal one.
        await("normal order", () -> items().equals(Arrays.asList("t1", "t5", "t2", "t3", "t4")));
        // With t5 in, t3 sits at index 3 of the normal order and stays current.
        assertEquals(3, sessionPlayer().getCurrentMediaItemIndex());
        assertNotNull(host.awaitScript("mediaPlayerBridge.shuffleChanged({\"index\":3,\"shuffle\":false})", 5000));
        assertTrue(page("androidUserSetting", "getSetting").contains("\"IsShuffled\": false"));

        player("setRepeat", true);
        // Repeat on gives REPEAT_MODE_ONE, and repeat off gives REPEAT_MODE_ALL here, not
        // REPEAT_MODE_OFF.
        await("repeat one", () -> sessionPlayer().getRepeatMode() == Player.REPEAT_MODE_ONE);
        assertTrue(page("androidUserSetting", "getSetting").contains("\"IsRepeat\": true"));
        player("setRepeat", false);
        await("repeat all", () -> sessionPlayer().getRepeatMode() == Player.REPEAT_MODE_ALL);
    }
}
