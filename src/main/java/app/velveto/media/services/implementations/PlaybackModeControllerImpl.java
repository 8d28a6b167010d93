/*
 * Routes timing adjustment, media source factory and volume calculation to one of two adapters,
 * chosen by the current playback mode. The competition adapter handles the COMPETITION mode, and
 * the default adapter handles every other mode. configurePlayback first hands the bundle to the
 * configuration provider and then records the mode, so later calls pick the adapter for the new
 * mode. Each adapter is fetched from the service container on first use and cached for later
 * calls.
 */
package app.velveto.media.services.implementations;

import android.os.Bundle;

import androidx.media3.exoplayer.source.MediaSource;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.media.DsrMediaException;
import app.velveto.media.PlaybackMode;
import app.velveto.media.model.PlaybackTimingInfo;
import app.velveto.media.player.PlaybackModeAdapter;
import app.velveto.media.player.VolumeCalculator;
import app.velveto.media.player.competition.CompetitionPlaybackModeAdapter;
import app.velveto.media.player.defaults.DefaultPlaybackModeAdapter;
import app.velveto.media.services.PlaybackConfigurationProvider;
import app.velveto.media.services.PlaybackModeController;

import java.util.Objects;

/**
 * Perform changes related to the configured playback mode.
 * Retrieve the relevant adapter to make adjustments to the media items or playback timing info.
 * Apply playback configuration.
 */
public class PlaybackModeControllerImpl implements PlaybackModeController {
    private static final Logger log = LogUtil.forClass(PlaybackModeControllerImpl.class);

    private CompetitionPlaybackModeAdapter competitionModeAdapter;
    private PlaybackModeAdapter defaultAdapter;

    /**
     * Starts as NULL, so any adapter call made before configurePlayback goes to the default
     * adapter.
     */
    private PlaybackMode mode = PlaybackMode.NULL;
    private final PlaybackConfigurationProvider configurationProvider;
    private final ServiceContainer serviceContainer;

    public PlaybackModeControllerImpl(ServiceContainer serviceContainer, PlaybackConfigurationProvider configurationProvider) {
        this.serviceContainer = serviceContainer;
        this.configurationProvider = configurationProvider;
    }

    private PlaybackModeAdapter getAdapter() {
        // requireNonNull throws NullPointerException if configurePlayback was given a null mode.
        if (Objects.requireNonNull(getPlaybackMode()) == PlaybackMode.COMPETITION) {
            return getCompetitionModeAdapter();
        }
        return getDefaultAdapter();
    }

    private PlaybackModeAdapter getCompetitionModeAdapter() {
        if (competitionModeAdapter == null) {
            // Looked up only on the first call; the cached instance is returned after that.
            competitionModeAdapter = serviceContainer.get(CompetitionPlaybackModeAdapter.class);
        }
        return competitionModeAdapter;
    }

    private PlaybackModeAdapter getDefaultAdapter() {
        if (defaultAdapter == null) {
            defaultAdapter = serviceContainer.get(DefaultPlaybackModeAdapter.class);
        }
        return defaultAdapter;
    }

    /**
     * A storage failure is logged and swallowed, so configurePlayback still switches the mode even
     * when the configuration was not stored.
     */
    private void tryUpdateConfiguration(PlaybackMode playbackMode, Bundle configuration) {
        try {
            configurationProvider.setConfiguration(playbackMode, configuration);
        } catch (DsrMediaException e) {
            log.warning("Failed to store configuration, player will use defaults.", e);
        }
    }

    @Override
    public PlaybackTimingInfo adjustPlaybackTiming(PlaybackTimingInfo timingInfo) {
        return getAdapter().adjustPlaybackTiming(timingInfo);
    }

    @Override
    public void configurePlayback(PlaybackMode mode, Bundle configuration) {
        // The configuration is stored before the mode changes, so an adapter chosen under the new
        // mode can already read the stored configuration.
        tryUpdateConfiguration(mode, configuration);
        this.mode = mode;
    }

    @Override
    public MediaSource.Factory getMediaSourceFactory() {
        return getAdapter().getMediaSourceFactory();
    }

    @Override
    public PlaybackMode getPlaybackMode() {
        return mode;
    }

    @Override
    public VolumeCalculator getVolumeCalculator() {
        return getAdapter().getVolumeCalculator();
    }

    @Override
    public void reset() {
        // Only adapters already fetched are reset; reset fetches no adapter and leaves the mode
        // unchanged.
        if (competitionModeAdapter != null)
            competitionModeAdapter.reset();
        if (defaultAdapter != null)
            defaultAdapter.reset();
    }
}
