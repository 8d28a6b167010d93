package app.velveto.media.player;

import androidx.media3.common.MediaItem;

import app.velveto.media.storage.SerializableTrack;

/**
 * Factory to convert tracks to media items.
 *
 *
 */

public interface MediaItemFactory {
    /**
     * Builds one playable media item from a stored track.
     */
    MediaItem createMediaItem(SerializableTrack track);
}
