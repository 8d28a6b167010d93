/*
 * Competition variant of the default adapter that keeps the base behaviour and overrides three
 * hooks. The superclass's media source factory is wrapped in CompetitionMediaSourceFactory. Volume
 * comes from a CompetitionVolumeCalculator built by the service container. Timing info is extended
 * with pause and fade-out lengths. The factory and the timing read the same configuration
 * provider.
 */
package app.velveto.media.player.competition;

import androidx.media3.exoplayer.source.MediaSource;

import app.velveto.framework.DsrException;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.media.model.PlaybackTimingInfo;
import app.velveto.media.player.VolumeCalculator;
import app.velveto.media.player.defaults.DefaultPlaybackModeAdapter;
import app.velveto.media.services.CompetitionModeConfigurationProvider;

public class CompetitionPlaybackModeAdapter extends DefaultPlaybackModeAdapter {
    private final CompetitionModeConfigurationProvider configurationProvider;

    public CompetitionPlaybackModeAdapter(ServiceContainer serviceContainer, CompetitionModeConfigurationProvider configurationProvider) {
        super(serviceContainer);

        this.configurationProvider = configurationProvider;
    }


    @Override
    protected MediaSource.Factory createMediaSourceFactory(ServiceContainer serviceContainer) {
        MediaSource.Factory factory = super.createMediaSourceFactory(serviceContainer);

        return new CompetitionMediaSourceFactory(factory, configurationProvider);
    }

    @Override
    protected VolumeCalculator createVolumeCalculator(ServiceContainer serviceContainer) {
        try {
            // The container builds the calculator and satisfies its constructor; a DsrException is
            // rethrown wrapped in a RuntimeException.
            return serviceContainer.create(CompetitionVolumeCalculator.class);
        } catch (DsrException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public PlaybackTimingInfo adjustPlaybackTiming(PlaybackTimingInfo timingInfo) {
        // The configuration is read on every call, so timing follows configuration changes. Pause
        // and fade-out go in as milliseconds, the unit of the timing.
        CompetitionModeConfiguration config = configurationProvider.getCompetitionConfiguration();

        // The configured fade-out is used whole here; it is not shortened at the track end the way
        // getFadeOutLengthMs shortens it.
        return super.adjustPlaybackTiming(timingInfo)
                .rebuild()
                .setPauseLength(config.getPauseLengthMs())
                .setFadeOutLength(config.getFadeOutLength() * 1000L)
                .build();
    }
}
