package app.velveto.media.player.competition;

import app.velveto.framework.util.MathUtil;
import app.velveto.media.model.PlaybackTimingInfo;
import app.velveto.media.player.VolumeCalculator;
import app.velveto.media.services.CompetitionModeConfigurationProvider;

/**
 * Sets the player volume to simulate a fade-out for timed song preview
 *
 *
 */
public class CompetitionVolumeCalculator implements VolumeCalculator {

    private final static float VOL_FULL = 1.0f;
    /**
     * Fade-out target when the pause is not silent, and the volume throughout such a pause.
     */
    private final static float VOL_PAUSE = 0.2f;
    /**
     * Dividing ln(100p + 1) by ln(101) maps p = 1 to exactly 1.
     */
    private final static double SCALE_QUOTIENT = Math.log(101);


    /**
     * Computes the volume on a logarithmic curve between startY and endY,
     * corresponding to a position of 0 and 1 respectively,
     * for current position.
     * <p>
     * All values are expressed as a multiplier, a value between 0 and 1.
     *
     * @param position The current position multiplier.
     * @param startY   The starting volume multiplier, corresponding with min position
     * @param endY     The ending volume multiplier, corresponding with maximum position
     * @return the calculated volume for current position
     */

    public static double getVolumeAt(double position, double startY, double endY) {
        if (startY < 0 || 1 < startY || endY < 0 || 1 < endY || position < 0 || 1 < position) {
            throw new IllegalArgumentException("All values must fall between 0 and 1.");
        }

        if (position == 0) {
            return startY;
        }

        if (position == 1) {
            return endY;
        }

        // Example: p = 0.5 gives ln 51 / ln 101 ≈ 0.852, so a fade from 1 to 0.2 is at 1 - 0.8 ×
        // 0.852 ≈ 0.318.
        return MathUtil.minMax(
                0,        // min
                1,        // max
                ((endY - startY) * (Math.log(position * 100 + 1) / (SCALE_QUOTIENT))) + startY
        );
    }


    private final CompetitionModeConfigurationProvider configurationProvider;
    private final long ADJUST_INTERVAL = 200;

    public CompetitionVolumeCalculator(CompetitionModeConfigurationProvider configurationProvider) {
        this.configurationProvider = configurationProvider;
    }

    private float calculateFadeOutVolume(CompetitionModeConfiguration configuration, PlaybackTimingInfo playbackTiming) {
        long fadeOutPosition = configuration.getFadeOutPosition(playbackTiming);
        float endVolume = configuration.isSilentPause() ? 0 : VOL_PAUSE;

        if (fadeOutPosition < 0) {
            return endVolume;
        }

        // Position is the share of the configured fade length elapsed, e.g. 1500 ms into 3000 ms
        // gives 0.5. A short track can end before the share reaches 1.
        return (float) getVolumeAt((float) fadeOutPosition / (configuration.getFadeOutLength() * 1000), VOL_FULL, endVolume);
    }

    /**
     * Separate fade to silence over the first 2 s of lead-out; it multiplies the phase volume.
     */
    private float calculateLeadOutVolume(PlaybackTimingInfo playbackTimingInfo) {
        return (float) getVolumeAt(playbackTimingInfo.getLeadOutPositionMs() / (double) PlaybackTimingInfo.LEAD_OUT_MS, VOL_FULL, 0);
    }


    private float getBaseVolume(CompetitionModeConfiguration configuration, PlaybackTimingInfo playbackTiming) {
        CompetitionPlaybackPhase playbackPhase = configuration.getPlaybackPhase(playbackTiming);

        switch (playbackPhase) {
            case song:
                return VOL_FULL;

            case fadeOut:
                return calculateFadeOutVolume(configuration, playbackTiming);

            case pause:
                return configuration.isSilentPause() ? 0 : VOL_PAUSE;

            default:
                return VOL_FULL;
        }
    }

    private CompetitionModeConfiguration getConfiguration() {
        return configurationProvider.getCompetitionConfiguration();
    }

    @Override
    public float calculateVolume(PlaybackTimingInfo playbackTiming) {
        // Empty timing leaves the volume at full.
        if (playbackTiming.isEmpty()) {
            return VOL_FULL;
        }

        CompetitionModeConfiguration configuration = getConfiguration();
        float baseVolume = getBaseVolume(configuration, playbackTiming);
        float leadOutVolume = calculateLeadOutVolume(playbackTiming);


        return baseVolume * leadOutVolume;
    }

    @Override
    public long getContinuousAdjustmentInterval(PlaybackTimingInfo playbackTiming) {
        // Recalculate every 200 during fade-out or lead-out so the volume follows the curve; 0
        // means no recalculation.
        if ((getConfiguration().getPlaybackPhase(playbackTiming) == CompetitionPlaybackPhase.fadeOut) ||
            (playbackTiming.isLeadOut())) {
            return ADJUST_INTERVAL;
        }

        return 0;
    }
}
