package app.velveto.modules.offline.io;

import app.velveto.framework.DsrException;
import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.model.TrackId;
import app.velveto.framework.security.KeystoreException;
import app.velveto.framework.services.FileManager;
import app.velveto.framework.util.StreamUtil;
import app.velveto.security.KeystoreAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implementation of the TrackWriterFactory that uses cipher protection
 */
public class CipherTrackWriterFactory implements TrackWriterFactory {
    private final FileManager fileManager;
    private final KeystoreAdapter keystoreAdapter;

    public CipherTrackWriterFactory(FileManager fileManager, KeystoreAdapter keystoreAdapter) {
        this.fileManager = fileManager;
        this.keystoreAdapter = keystoreAdapter;
    }

    @Override
    public TrackWriter createTrackWriter() {
        // The writer gets this factory as parent so it asks the factory for the file name.
        return new CipherTrackWriter(this, fileManager, keystoreAdapter);
    }

    @Override
    public String getFileNameFor(TrackId trackId) {
        // The "datax" extension keeps encrypted files apart from the raw writer's "data" files for
        // the same track.
        return FileManager.getTrackFileName(trackId.getTrackId(), "datax");
    }

    /**
     * Writes a track through an encrypting stream layered over the track file.
     */
    private static class CipherTrackWriter implements TrackWriter {
        private final Logger log = LogUtil.forClass(CipherTrackWriter.class);
        private final TrackWriterFactory parent;
        private final FileManager fileManager;
        private final KeystoreAdapter keystoreAdapter;

        public CipherTrackWriter(TrackWriterFactory parent, FileManager fileManager, KeystoreAdapter keystoreAdapter) {
            this.parent = parent;
            this.fileManager = fileManager;
            this.keystoreAdapter = keystoreAdapter;
        }

        @Override
        public void writeTrack(InputStream iStream, long fileSize, TrackId trackId) throws DsrException {
            // The track file is closed on every path, a failed copy included.
            try (OutputStream trackFile = fileManager.createFile(parent.getFileNameFor(trackId))) {
                // Write track to file
                // Bytes written here are encrypted under the key alias "dsr-media-key"; fileSize
                // is the caller's raw track length.
                OutputStream encryptedStream = keystoreAdapter.createEncryptedOutputStream(trackFile, "dsr-media-key", fileSize, true);
                log.message("Write track contents.");
                StreamUtil.copy(iStream, encryptedStream);
                // Closed here after a full copy; the try closes the track file otherwise. The input
                // stream is left open for the caller.
                encryptedStream.close();
            } catch (IOException | KeystoreException e) {
                // Both I/O and keystore failures become DsrException. A file already created is
                // not removed here.
                throw new DsrException("Failed to write track file.", e);
            }
        }
    }
}
