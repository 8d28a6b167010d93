/*
 * Turns playback timing into a player volume and an interval for recomputing it.
 */
package app.velveto.media.player;

import app.velveto.media.model.PlaybackTimingInfo;

public interface VolumeCalculator {
    float calculateVolume(PlaybackTimingInfo currentTiming);

    long getContinuousAdjustmentInterval(PlaybackTimingInfo currentTiming);
}
