/*
 * Supplies a do-nothing playback mode controller that reports PlaybackMode.NULL, ignores
 * configuration and reset, and passes timing through unchanged. One shared instance is created
 * lazily by getInstance.
 */
package app.velveto.media.player.nulls;

import android.os.Bundle;

import androidx.media3.exoplayer.source.MediaSource;

import app.velveto.media.PlaybackMode;
import app.velveto.media.model.PlaybackTimingInfo;
import app.velveto.media.player.VolumeCalculator;
import app.velveto.media.player.implementations.StaticVolumeCalculator;
import app.velveto.media.services.PlaybackModeController;

public class NullPlaybackModeController implements PlaybackModeController {
    private static NullPlaybackModeController instance;

    /**
     * Builds the instance on the first call and returns that same object afterwards.
     */
    public static NullPlaybackModeController getInstance() {
        if (instance == null) {
            instance = new NullPlaybackModeController();
        }
        return instance;
    }

    private NullPlaybackModeController() {
    }

    @Override
    public void configurePlayback(final PlaybackMode mode, final Bundle configurationBundle) {
    }

    @Override
    public MediaSource.Factory getMediaSourceFactory() {
        // No media source factory is provided, so callers receive null.
        return null;
    }

    @Override
    public PlaybackMode getPlaybackMode() {
        return PlaybackMode.NULL;
    }

    @Override
    public VolumeCalculator getVolumeCalculator() {
        // A new StaticVolumeCalculator is built on each call rather than shared.
        return new StaticVolumeCalculator();
    }

    @Override
    public PlaybackTimingInfo adjustPlaybackTiming(PlaybackTimingInfo playbackTimingInfo) {
        // Returns the argument itself, unmodified, so the caller's timing is not adjusted.
        return playbackTimingInfo;
    }

    @Override
    public void reset() {
    }
}
