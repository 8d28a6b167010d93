/*
 * Declares loading and saving the now-playing playlist in two forms. One form declares
 * DsrMediaException, and the try-prefixed counterparts declare no checked exception.
 */
package app.velveto.media.services;

import app.velveto.media.DsrMediaException;
import app.velveto.media.storage.SerializablePlaylist;

public interface MediaStorage {
    SerializablePlaylist loadNowPlaying() throws DsrMediaException;

    SerializablePlaylist tryLoadNowPlaying();

    void saveNowPlaylist(SerializablePlaylist playlist) throws DsrMediaException;

    boolean trySaveNowPlaylist(SerializablePlaylist playlist);
}
