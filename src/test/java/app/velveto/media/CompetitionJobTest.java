/*
 * Works through PlayerJobBase. The test logs in and stores competition options through the
 * androidLibrary bridge, reads them back through the provider, then starts competition mode on the
 * player. It waits for the clipped item's length and the pause volume. It then checks that
 * starting without options rejects the promise, that stopping restores the whole track at full
 * volume, and that a track stored with length 0 still gets a competition item.
 */
package app.velveto.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.velveto.media.player.competition.CompetitionModeConfiguration;
import app.velveto.media.player.competition.CompetitionModeTag;
import app.velveto.media.services.CompetitionModeConfigurationProvider;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Job 9: competition mode clips the player's items and sets its volume.
 */
public class CompetitionJobTest extends PlayerJobBase {
    @Test
    public void competitionModeReadsTheStoredOptionsAndShapesThePlayer() throws Exception {
        login("alice");
        // Play 1 s plus fade 1 s plus pause 4 s makes a 6000 ms item.
        String options = "{\"playLength\":1,\"fadeOutLength\":1,\"pauseLength\":4,\"isSilentPause\":false,"
            + "\"isFullSong\":false,\"isActive\":true}";
        page("androidLibrary", "setCompetitionModeConfig", options);
        CompetitionModeConfiguration read = service(CompetitionModeConfigurationProvider.class).getCompetitionConfiguration();
        // The song length is read back from playLength.
        assertEquals(1, read.getSongLength());
        assertEquals(4, read.getPauseLength());

        player("addRange", tracks("t1", "t2"), false, 0);
        player("preloadAsync", 0);
        player("startCompetitionMode", options, false);
        // Song and fade (2 s) then the 4 s pause, as repeats of the track.
        await("clipped item", () -> sessionPlayer().getDuration() == 6000);
        // The reported effective length is the 1 s play length, 1000 ms.
        assertTrue(player("getPlaybackStatusAsync").contains("\"EffectiveLength\": 1000"));
        player("seekAsync", 0.5f);
        // 0.2 is the non-silent pause level that CompetitionRulesTest also expects.
        await("pause volume", () -> Math.abs(sessionPlayer().getVolume() - 0.2f) < 0.001f);

        // Started without options: the promise is rejected, not left waiting.
        host.call("androidMediaPlayer", "startCompetitionMode", "s1", "", false);
        // The rejection must reach the page under the same call id within 5000 ms.
        assertNotNull(host.awaitScript("nativePromiseDispatcher.error('s1'", 5000));

        player("stopCompetitionMode", "{}", false);
        // Any positive duration other than 6000 ms shows that the unclipped item is back.
        await("whole track", () -> sessionPlayer().getDuration() > 0 && sessionPlayer().getDuration() != 6000);
        await("full volume", () -> sessionPlayer().getVolume() == 1f);

        // A track stored with no length still gets its competition item.
        player("clearPlaylist", false);
        // The stored length is forced to 0 before the track is added.
        player("add", new JSONObject(track("t0", 100, "waltz")).put("length", 0).toString());
        player("startCompetitionMode", options, false);
        await("competition item", () -> sessionPlayer().getCurrentMediaItem() != null
            && CompetitionModeTag.COMPETITION_MODE_TAG.equals(sessionPlayer().getCurrentMediaItem().localConfiguration.tag));
    }
}
