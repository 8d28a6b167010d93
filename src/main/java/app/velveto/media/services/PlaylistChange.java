/*
 * Lists the kinds of playlist edit reported to NowPlayingControlEventListener.onPlaylistChanged.
 */
package app.velveto.media.services;

public enum PlaylistChange {
    RESET,
    ADD,
    REMOVE
}
