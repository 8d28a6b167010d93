/*
 * Reads track data stored in a media item's metadata extras. The recommended path is the
 * no-argument constructor with getTrack(MediaItem); the deprecated constructor keeps one item for
 * the older getters.
 */
package app.velveto.media.player.implementations;

import android.os.Bundle;

import androidx.media3.common.MediaItem;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.media.storage.SerializableTrack;

public class MediaInfoExtractor {
    private final Logger log = LogUtil.forClass(MediaInfoExtractor.class);
    private final MediaItem mediaItem;

    /**
     * Construct media info extractor.
     *
     * Prefer {@link MediaInfoExtractor#getTrack(MediaItem)} instead of unwrapping MediaItem.
     *
     * @deprecated Use {@link MediaInfoExtractor#MediaInfoExtractor()} and {@link MediaInfoExtractor#getTrack(MediaItem)}.
     * @param mediaItem  The media item read by the deprecated getters.
     */
    @Deprecated
    public MediaInfoExtractor(final MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public MediaInfoExtractor() {
        // No item is stored here, so the deprecated getTrack() returns an empty track.
        this.mediaItem = null;
    }

    @Deprecated
    public String getTrackId() {
        // Reads the "trackId" string straight from the stored item's metadata extras.
        return this.mediaItem.mediaMetadata.extras.getString("trackId");
    }

    /**
     * Returns an empty track for a null item, and also for an item without metadata extras after
     * logging a warning. Otherwise the bundle under "track" in the extras is passed to
     * SerializableTrack.fromBundle.
     */
    public SerializableTrack getTrack(final MediaItem mediaItem) {
        if (mediaItem == null) {
            return SerializableTrack.empty();
        }

        if (mediaItem.mediaMetadata == null || mediaItem.mediaMetadata.extras == null) {
            log.warning("Track contains no metadata.");
            return SerializableTrack.empty();
        }

        final Bundle trackBundle = mediaItem.mediaMetadata.extras.getBundle("track");

        return SerializableTrack.fromBundle(trackBundle);
    }

    @Deprecated
    public SerializableTrack getTrack() {
        return getTrack(this.mediaItem);
    }
}
