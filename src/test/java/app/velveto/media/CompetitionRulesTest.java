package app.velveto.media;

import static org.junit.Assert.assertEquals;

import app.velveto.media.model.PlaybackTimingInfo;
import app.velveto.media.player.competition.CompetitionModeConfiguration;
import app.velveto.media.player.competition.CompetitionPlaybackPhase;
import app.velveto.media.player.competition.CompetitionVolumeCalculator;

import org.junit.Test;

/**
 * The rules job 9 rests on: how long a competition item runs, its phases, and the volume in each.
 */
public class CompetitionRulesTest {
    // 150 s song, 3 s fade-out, 30 s pause.
    private static final CompetitionModeConfiguration DEFAULTS = CompetitionModeConfiguration.getDefault();

    // A 200 s track as the competition item: 153 s of song and fade, then 30 s of pause.
    private static PlaybackTimingInfo at(long elapsedMs) {
        return PlaybackTimingInfo.builder().setLength(183000).setTrackLength(183000).setElapsed(elapsedMs)
            .setRemaining(183000 - elapsedMs).setTempo(1).build();
    }

    @Test
    public void theItemIsClippedToSongAndFadeThenThePause() {
        assertEquals(153 + 30, DEFAULTS.getTotalLength(200));
        // A track shorter than song and fade plays whole.
        assertEquals(100 + 30, DEFAULTS.getTotalLength(100));
        assertEquals(CompetitionPlaybackPhase.song, DEFAULTS.getPlaybackPhase(at(149000)));
        assertEquals(CompetitionPlaybackPhase.fadeOut, DEFAULTS.getPlaybackPhase(at(151000)));
        assertEquals(CompetitionPlaybackPhase.pause, DEFAULTS.getPlaybackPhase(at(160000)));
    }

    @Test
    public void theVolumeFadesToThePauseLevel() {
        CompetitionVolumeCalculator calculator = new CompetitionVolumeCalculator(() -> DEFAULTS);
        assertEquals(1.0f, calculator.calculateVolume(at(10000)), 0.001f);
        assertEquals(CompetitionVolumeCalculator.getVolumeAt(0.5, 1, 0.2), calculator.calculateVolume(at(151500)), 0.001f);
        assertEquals(0.2f, calculator.calculateVolume(at(160000)), 0.001f);

        CompetitionModeConfiguration silent = new CompetitionModeConfiguration.Builder().setPlayLength(150)
            .setFadeOutLength(3).setPauseLength(30).setSilentPause(true).build();
        // Before a silent pause the fade goes to nothing, and the pause stays there.
        assertEquals(CompetitionVolumeCalculator.getVolumeAt(0.5, 1, 0), new CompetitionVolumeCalculator(() -> silent).calculateVolume(at(151500)), 0.001f);
        assertEquals(0f, new CompetitionVolumeCalculator(() -> silent).calculateVolume(at(160000)), 0.001f);
    }
}
