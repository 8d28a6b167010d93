package app.velveto.modules.offline.io;

import app.velveto.framework.DsrException;
import app.velveto.framework.model.TrackId;

import java.io.InputStream;

/**
 * Adapted interface for writing raw audio tracks to a persistent storage device.
 * Useful for different implementation which add compression or encryption.
 */
public interface TrackWriter {

    /**
     * Writes an audio track to persistent storage as a single file.
     * @param iStream Source stream containing the raw audio.
     * @param fileSize The size of the raw audio track.
     * @param trackId Identifier of the track.
     * @throws DsrException When write operation fails.
     */
    void writeTrack(InputStream iStream, long fileSize, TrackId trackId) throws DsrException;
}
