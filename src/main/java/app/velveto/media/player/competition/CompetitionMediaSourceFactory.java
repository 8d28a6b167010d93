/*
 * Wraps another media source factory so that each track plays as a competition audition. For each
 * item it builds the base source and reads the track from the item. In silent-pause mode it then
 * clips the track and appends silence. Otherwise it repeats clips of the track until they fill the
 * configured total length. The configuration is fetched from the provider on every call, so each
 * new source follows its current values.
 */
package app.velveto.media.player.competition;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.source.ClippingMediaSource;
import androidx.media3.exoplayer.source.ConcatenatingMediaSource2;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.SilenceMediaSource;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.media.player.implementations.MediaInfoExtractor;
import app.velveto.media.services.CompetitionModeConfigurationProvider;
import app.velveto.media.storage.SerializableTrack;

/**
 * Modifies media sources to implement competition auditions
 *
 *
 */

public class CompetitionMediaSourceFactory implements MediaSource.Factory {

    /**
     * Microseconds per second: track and configuration lengths are in seconds, while
     * ClippingMediaSource and SilenceMediaSource take microseconds.
     */
    private static final long US = 1_000_000L;

    private final Logger log = LogUtil.forClass(CompetitionMediaSourceFactory.class);

    private final MediaSource.Factory baseFactory;

    private final CompetitionModeConfigurationProvider configurationProvider;

    public CompetitionMediaSourceFactory(MediaSource.Factory baseFactory, CompetitionModeConfigurationProvider configurationProvider) {
        this.configurationProvider = configurationProvider;
        this.baseFactory = baseFactory;
    }

    private MediaItem markCompetitionMode(MediaItem mediaItem) {
        return mediaItem.buildUpon()
                .setTag(CompetitionModeTag.COMPETITION_MODE_TAG)
                .build();
    }

    /**
     * The pause is filled by playing the track again from its start rather than by silence.
     * Example: a 100-second track with play 150, fade-out 3 and pause 30 gives a total of
     * min(100,153)+30 = 130, so the clips are 100 and 30 seconds.
     */
    private MediaSource createMediaSource(MediaSource delegate, SerializableTrack track) {
        ConcatenatingMediaSource2.Builder builder = new ConcatenatingMediaSource2.Builder();

        // Math.toIntExact throws ArithmeticException when the track length exceeds the int range.
        long remainingLength = getConfiguration().getTotalLength(Math.toIntExact(track.getLength()));

        // The do-while adds at least one clip, even when the total is zero or negative. A track of
        // zero length gives that one clip only, since repeating it would never fill the total.
        do {
            long part = Math.min(track.getLength(), remainingLength);
            // Each clip runs from the start of the same delegate up to part seconds.
            builder.add(new ClippingMediaSource(delegate, part * US));
            remainingLength -= part;
        } while (remainingLength > 0 && track.getLength() > 0);

        // The concatenation carries the delegate's media item with the competition tag added.
        return builder
                .setMediaItem(markCompetitionMode(delegate.getMediaItem()))
                .build();
    }

    /**
     * Example: a 200-second track with play 150, fade-out 3 and pause 30 gives 153 seconds of
     * track, then 30 seconds of silence.
     */
    private MediaSource createWithSilentPause(MediaSource delegate, SerializableTrack track) {
        return new ConcatenatingMediaSource2.Builder()
                .add(new ClippingMediaSource(delegate, getTrackLength(track) * US))
                .add(new SilenceMediaSource(getConfiguration().getPauseLength() * US))
                .setMediaItem(markCompetitionMode(delegate.getMediaItem()))
                .build();
    }

    private CompetitionModeConfiguration getConfiguration() {
        return configurationProvider.getCompetitionConfiguration();
    }

    private long getTrackLength(SerializableTrack track) {
        if (getConfiguration().isFullSong()) {
            return track.getLength();
        } else {
            // Song plus fade-out, capped at the track's own length; in full-song mode the whole
            // track plays with no cap.
            return Math.min(getConfiguration().getSongLength() + getConfiguration().getFadeOutLength(), track.getLength());
        }
    }

    @Override
    public MediaSource createMediaSource(MediaItem mediaItem) {
        MediaSource baseSource = baseFactory.createMediaSource(mediaItem);
        MediaInfoExtractor mediaInfoExtractor = new MediaInfoExtractor(mediaItem);
        SerializableTrack track = mediaInfoExtractor.getTrack();

        // Without a track the lengths are unknown, so the item plays unmodified.
        if (track == null) {
            log.warning("Failed to retrieve track information from media item.");

            return baseSource;
        }

        if (getConfiguration().isSilentPause()) {
            return createWithSilentPause(baseSource, track);
        } else {
            return createMediaSource(baseSource, track);
        }
    }

    @Override
    public int[] getSupportedTypes() {
        // The setters return whatever the base factory returns, not this wrapper.
        return baseFactory.getSupportedTypes();
    }

    @Override
    public MediaSource.Factory setDrmSessionManagerProvider(DrmSessionManagerProvider drmSessionManagerProvider) {
        return baseFactory.setDrmSessionManagerProvider(drmSessionManagerProvider);
    }

    @Override
    public MediaSource.Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
        return baseFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy);
    }
}
