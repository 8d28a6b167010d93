/*
 * Supplies a constant full volume of 1 and an adjustment interval of 0; StaticPlayerAdapter uses
 * it for its null and normal modes.
 */
package app.velveto.media.player.implementations;

import app.velveto.media.model.PlaybackTimingInfo;
import app.velveto.media.player.VolumeCalculator;

public class StaticVolumeCalculator implements VolumeCalculator {
    @Override
    public long getContinuousAdjustmentInterval(PlaybackTimingInfo timing) {
        return 0; // no continuous adjustment, the volume is constant
    }

    @Override
    public float calculateVolume(PlaybackTimingInfo timing) {
        return 1f;
    }
}
