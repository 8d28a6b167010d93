/*
 * Callback that Playlist invokes with itself after its tracks or its current position change.
 */
package app.velveto.media.model;

public interface PlaylistChangedEventListener {
    void onPlaylistChanged(Playlist playlist);
}
