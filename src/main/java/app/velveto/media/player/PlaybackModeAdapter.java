/*
 * Contract for a playback mode that reshapes the player: it reports its mode, adjusts timing
 * information and supplies the volume calculator. Through the inherited provider it also supplies
 * a media source factory.
 */
package app.velveto.media.player;

import app.velveto.media.PlaybackMode;
import app.velveto.media.model.PlaybackTimingInfo;
import app.velveto.media.player.implementations.MediaSourceFactoryAdapter;

/**
 * Adjusts player behavior to reflect current playback mode (Default, Competition)
 *
 *
 */
public interface PlaybackModeAdapter
        extends MediaSourceFactoryAdapter.Provider {

    PlaybackMode getPlaybackMode();

    PlaybackTimingInfo adjustPlaybackTiming(PlaybackTimingInfo playbackTimingInfo);

    VolumeCalculator getVolumeCalculator();

    void reset();
}
