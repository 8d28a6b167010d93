package app.velveto.modules.offline.io;

import app.velveto.framework.model.TrackId;

/**
 * Adapted interface for creating TrackWriters that persistently store media tracks.
 */
public interface TrackWriterFactory {

    /**
     * Get the filename for the given Track raw data.
     * @param trackId Track ID of relevant the Track.
     * @return File-name to be used for storing the given Track raw data.
     */
    String getFileNameFor(TrackId trackId);

    /**
     * Creates a TrackWriter instance.
     * @return Instance of the TrackWriter for the current implementation of the TrackWriterFactory.
     */
    TrackWriter createTrackWriter();
}
