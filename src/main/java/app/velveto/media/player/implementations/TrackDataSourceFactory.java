/*
 * Creates media sources for playlist items. It prefers a local file from the offline library and
 * otherwise falls back to an HTTP source aimed at the server's track URL. createMediaSource gets
 * the track from the media item through MediaInfoExtractor; an item without a track goes to the
 * online factory unchanged. Offline sources come from a DefaultMediaSourceFactory, and online
 * sources come from an HttpMediaSourceFactory built with the passport and cache providers. DRM and
 * load-error settings are forwarded to both factories.
 */
package app.velveto.media.player.implementations;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.security.PassportProvider;
import app.velveto.framework.services.ContextAccessor;
import app.velveto.framework.services.EnvironmentProvider;
import app.velveto.framework.services.OfflineLibrary;
import app.velveto.framework.services.ReleasableObject;
import app.velveto.media.services.MediaCacheProvider;
import app.velveto.media.storage.SerializableTrack;

import java.io.File;

public class TrackDataSourceFactory implements MediaSource.Factory, ReleasableObject {
    private final Logger log = LogUtil.forClass(TrackDataSourceFactory.class);
    private final EnvironmentProvider environmentProvider;
    private final OfflineLibrary offlineLibrary;
    /**
     * Builds sources for local file URIs produced by createOfflineMediaSource.
     */
    private final MediaSource.Factory offlineFactory;
    /**
     * Builds HTTP sources using the passport and cache providers; it also takes items that have no
     * track.
     */
    private final HttpMediaSourceFactory onlineFactory;

    public TrackDataSourceFactory(ContextAccessor contextAccessor,
                                  PassportProvider passportProvider,
                                  MediaCacheProvider mediaCacheProvider,
                                  EnvironmentProvider environmentProvider,
                                  OfflineLibrary offlineLibrary) {
        this.environmentProvider = environmentProvider;
        this.offlineLibrary = offlineLibrary;
        this.onlineFactory = new HttpMediaSourceFactory(passportProvider, mediaCacheProvider);
        this.offlineFactory = new DefaultMediaSourceFactory(contextAccessor.getContext());
    }

    /**
     * Returns null when the offline library has no file for the track's getTrackId, which tells
     * createMediaSource to go online.
     */
    private MediaSource createOfflineMediaSource(final MediaItem mediaItem, final SerializableTrack track) {
        File offlineFile = offlineLibrary.getOfflineTrackFile(track.getTrackId());
        if (offlineFile == null) {
            return null;
        }

        // Create offline item
        MediaItem offlineMediaItem = mediaItem.buildUpon()
                .setUri(offlineFile.getAbsolutePath())
                .build();

        return offlineFactory.createMediaSource(offlineMediaItem);
    }

    private MediaSource createOnlineMediaSource(MediaItem mediaItem, SerializableTrack serializableTrack) {
        // The online URL uses getId rather than getTrackId. Example: a server URL S and id 42 give
        // S/Media/Track/42.
        String trackUrl = String.format("%s/Media/Track/%s", environmentProvider.getServerUrl(), serializableTrack.getId());
        MediaItem newMediaItem = mediaItem
                .buildUpon()
                .setUri(trackUrl)
                .build();
        return onlineFactory.createMediaSource(newMediaItem);
    }

    @Override
    public MediaSource createMediaSource(MediaItem mediaItem) {
        MediaInfoExtractor mediaInfo = new MediaInfoExtractor(mediaItem);
        SerializableTrack serializableTrack = mediaInfo.getTrack();
        if (serializableTrack == null) {
            log.warning("No track associated to a media item.");
            return this.onlineFactory.createMediaSource(mediaItem);
        }

        // The offline lookup runs first, so a downloaded track plays from disk even when the
        // server is reachable.
        MediaSource mediaSource = createOfflineMediaSource(mediaItem, serializableTrack);
        if (mediaSource != null) {
            return mediaSource;
        }

        return createOnlineMediaSource(mediaItem, serializableTrack);
    }

    @Override
    public int[] getSupportedTypes() {
        int[] offlineTypes = offlineFactory.getSupportedTypes();
        int[] onlineTypes = onlineFactory.getSupportedTypes();
        // Concatenates the two lists without removing duplicates. Example: three offline types and
        // one online type give four entries, even if a type appears in both.
        int[] combinedTypes = new int[offlineTypes.length + onlineTypes.length];

        System.arraycopy(offlineTypes, 0, combinedTypes, 0, offlineTypes.length);
        System.arraycopy(onlineTypes, 0, combinedTypes, offlineTypes.length, onlineTypes.length);

        return combinedTypes;
    }

    @Override
    public void release() {
        // Only the online factory is released here.
        onlineFactory.release();
    }

    @Override
    public MediaSource.Factory setDrmSessionManagerProvider(DrmSessionManagerProvider drmSessionManagerProvider) {
        offlineFactory.setDrmSessionManagerProvider(drmSessionManagerProvider);
        onlineFactory.setDrmSessionManagerProvider(drmSessionManagerProvider);
        // Returns this rather than either inner factory, so chained setters keep configuring both.
        return this;
    }

    @Override
    public MediaSource.Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
        offlineFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy);
        onlineFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy);
        return this;
    }
}
