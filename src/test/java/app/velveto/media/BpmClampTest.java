/*
 * Drives BpmController against a dynamic-proxy Player that answers only four calls and keeps the
 * speed in a field. next() swaps the current item, fires the transition by hand and returns the
 * speed the controller set, so each assertion reads one decision. The lock is taken from the item
 * in place at lockTempo, the waltz at 100 BPM.
 */
package app.velveto.media;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;

import app.velveto.media.model.ContributorInfo;
import app.velveto.media.player.defaults.BpmController;
import app.velveto.media.storage.SerializableTrack;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rule job 8 rests on: under a BPM lock, tracks of the locked genre play at the locked BPM,
 * with the speed kept within 0.75..1.25; another genre starts again from the locked speed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BpmClampTest {
    /**
     * At 100 BPM with a 1.1 lock, this item fixes the locked tempo at 110 BPM.
     */
    private MediaItem current = item("t1", 100, "waltz");
    private PlaybackParameters speed = PlaybackParameters.DEFAULT;

    private static MediaItem item(String id, double bpm, String genre) {
        Bundle extras = new Bundle();
        // The serialized track is nested under the "track" key of the metadata extras.
        extras.putBundle("track", new SerializableTrack(id, id, 180, bpm, 0, new String[] { genre },
            new ContributorInfo[0], "a1").toBundle());
        return new MediaItem.Builder().setMediaId(id).setMediaMetadata(new MediaMetadata.Builder().setExtras(extras).build()).build();
    }

    // Only what BpmController asks of the player: its current item and its speed.
    private final Player player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] { Player.class },
        (proxy, method, args) -> {
            switch (method.getName()) {
                case "getCurrentMediaItemIndex": return 0;
                case "getMediaItemAt": return current;
                case "getPlaybackParameters": return speed;
                case "setPlaybackParameters": speed = (PlaybackParameters) args[0]; return null;
                // Any other call throws, so the test fails if the controller needs more of the
                // player than these calls.
                default: throw new UnsupportedOperationException(method.getName());
            }
        });

    private float next(MediaItem item, BpmController bpm) {
        current = item;
        // The proxy fires no player events, so the transition is delivered directly.
        bpm.onMediaItemTransition(item);
        return speed.speed;
    }

    @Test
    public void speedFollowsTheLockedBpmWithinItsLimits() {
        BpmController bpm = new BpmController(player, null);
        bpm.lockTempo(1.1f);
        bpm.setActive(true);

        // 100 BPM at 1.1 locks 110 BPM.
        assertEquals(110f / 120f, next(item("t2", 120, "waltz"), bpm), 0.0001f);
        // 110 / 60 is about 1.83, which is clamped to the 1.25 maximum.
        assertEquals(1.25f, next(item("t3", 60, "waltz"), bpm), 0.0001f);
        // 110 / 200 = 0.55, which is raised to the 0.75 minimum.
        assertEquals(0.75f, next(item("t4", 200, "waltz"), bpm), 0.0001f);
        // A new genre plays at the lock factor 1.1 and locks 90 * 1.1 = 99 BPM for tango.
        assertEquals(1.1f, next(item("t5", 90, "tango"), bpm), 0.0001f);
        // The tango now locks 99 BPM.
        assertEquals(99f / 110f, next(item("t6", 110, "tango"), bpm), 0.0001f);

        bpm.unlockTempo();
        // After unlocking, the speed stays at the last value; a locked 60 BPM track would have
        // gone to 1.25.
        assertEquals(99f / 110f, next(item("t7", 60, "tango"), bpm), 0.0001f);
    }
}
