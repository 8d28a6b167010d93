/*
 * Declares callbacks for playlist edits described by change kind, start index and affected tracks,
 * for a whole updated playlist (which may throw DsrMediaException), and for shuffle changes.
 */
package app.velveto.media.services;

import app.velveto.media.DsrMediaException;
import app.velveto.media.storage.SerializablePlaylist;
import app.velveto.media.storage.SerializableTrack;

public interface NowPlayingControlEventListener {
    void onPlaylistChanged(
            PlaylistChange whatChanged,
            int startIndex,
            SerializableTrack[] affectedTracks,
            boolean immediate,
            boolean resetShuffle);

    void onPlaylistUpdated(SerializablePlaylist playlist) throws DsrMediaException;

    void onShuffleChanged(ShuffleArgs shuffleArgs);
}
