package app.velveto.modules.offline.io;

import app.velveto.framework.DsrException;
import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.model.TrackId;
import app.velveto.framework.services.FileManager;
import app.velveto.framework.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implementation of the TrackWriterFactory that stores the audio raw in the filesystem.
 */
public class RawTrackWriterFactory implements TrackWriterFactory {
    private final FileManager fileManager;

    /**
     * Constructor of the RawTrackWriterFactory class.
     * @param fileManager File-manager to used for creating track-file.
     */
    public RawTrackWriterFactory(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    @Override
    public TrackWriter createTrackWriter() {
        // The writer gets this factory as parent so it asks the factory for the file name.
        return new RawTrackWriter(this, fileManager);
    }

    @Override
    public String getFileNameFor(TrackId trackId) {
        // Raw files use the "data" extension, while the cipher writer uses "datax".
        return FileManager.getTrackFileName(trackId.getTrackId(), "data");
    }

    /**
     * Private implementation of the TrackWriter interface, that writes the track raw data to the filesystem.
     */
    private static class RawTrackWriter implements TrackWriter {
        private final Logger log = LogUtil.forClass(RawTrackWriter.class);
        private final TrackWriterFactory parent;
        private final FileManager fileManager;

        /**
         * Constructor of the RawTrackWriter class.
         * @param parent TrackWriterFactory that created this track-writer instance.
         * @param fileManager File-manager to used for creating track-files.
         */
        public RawTrackWriter(TrackWriterFactory parent, FileManager fileManager) {
            this.parent = parent;
            this.fileManager = fileManager;
        }


        /**
         * Copies the source stream to the track file unchanged.
         */
        @Override
        public void writeTrack(InputStream iStream, long fileSize, TrackId trackId) throws DsrException {
            // The track file is closed on every path, a failed copy included.
            try (OutputStream trackFile = fileManager.createFile(parent.getFileNameFor(trackId))) {
                // Write track to file
                log.message("Write track contents.");
                // Writes the bytes exactly as read, without compression or encryption.
                StreamUtil.copy(iStream, trackFile);
                // Closed here after a full copy; the try closes the track file otherwise. The input
                // stream is left open for the caller.
                trackFile.close();
            } catch (IOException e) {
                // A file already created is not removed when the copy fails.
                throw new DsrException("Failed to write track file.", e);
            }
        }
    }
}
