/*
 * Supplies the media source factory and volume calculator for the normal playback mode. Each is
 * built lazily from the service container on first request and then cached in a field. Subclasses
 * can override the two protected create methods to supply other services while keeping the caching
 * getters.
 */
package app.velveto.media.player.defaults;

import androidx.media3.exoplayer.source.MediaSource;

import app.velveto.framework.DsrException;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.media.PlaybackMode;
import app.velveto.media.model.PlaybackTimingInfo;
import app.velveto.media.player.PlaybackModeAdapter;
import app.velveto.media.player.VolumeCalculator;
import app.velveto.media.player.implementations.StaticVolumeCalculator;
import app.velveto.media.player.implementations.TrackDataSourceFactory;

public class DefaultPlaybackModeAdapter implements PlaybackModeAdapter {
    private final ServiceContainer serviceContainer;
    private MediaSource.Factory mediaSourceFactory = null;
    private VolumeCalculator volumeCalculator = null;

    public DefaultPlaybackModeAdapter(ServiceContainer serviceContainer) {
        this.serviceContainer = serviceContainer;
    }

    /**
     * Container failures are rethrown unchecked, so they surface at the first
     * getMediaSourceFactory call.
     */
    protected MediaSource.Factory createMediaSourceFactory(ServiceContainer serviceContainer) {
        try {
            return serviceContainer.create(TrackDataSourceFactory.class);
        } catch (DsrException e) {
            throw new RuntimeException(e);
        }
    }

    protected VolumeCalculator createVolumeCalculator(ServiceContainer serviceContainer) {
        try {
            return serviceContainer.create(StaticVolumeCalculator.class);
        } catch (DsrException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates the factory only while the field is null, so repeated calls return the same instance
     * until reset clears it.
     */
    @Override
    public MediaSource.Factory getMediaSourceFactory() {
        if (mediaSourceFactory == null) {
            mediaSourceFactory = createMediaSourceFactory(serviceContainer);
        }

        return mediaSourceFactory;
    }

    @Override
    public VolumeCalculator getVolumeCalculator() {
        if (volumeCalculator == null) {
            volumeCalculator = createVolumeCalculator(serviceContainer);
        }

        return volumeCalculator;
    }

    /**
     * Drops only the media source factory, so the next getMediaSourceFactory call builds a new
     * one; the cached volume calculator is kept.
     */
    @Override
    public void reset() {
        this.mediaSourceFactory = null;
    }

    @Override
    public PlaybackMode getPlaybackMode() {
        return PlaybackMode.NORMAL;
    }

    /**
     * Returns the same instance it receives, so callers see no timing change in this mode.
     */
    @Override
    public PlaybackTimingInfo adjustPlaybackTiming(final PlaybackTimingInfo playbackTimingInfo) {
        return playbackTimingInfo;
    }
}
