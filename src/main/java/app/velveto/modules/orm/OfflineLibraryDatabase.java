/*
 * Declares the offline-library operations: finding tracks by id, user or download state, listing a
 * user's album ids, adding and removing a user's offline track, and setting download state. Every
 * method may throw SQLException. The single-id setOfflineTrackStatus default wraps the id in a
 * one-element array and forwards it, so implementers write only the array form.
 */
package app.velveto.modules.orm;

import app.velveto.framework.entities.OfflineTrack;
import app.velveto.framework.model.TrackId;

import java.sql.SQLException;

public interface OfflineLibraryDatabase {
    OfflineTrack findFirstPendingTrack(boolean useInFlight) throws SQLException;

    OfflineTrack findOfflineTrack(TrackId trackId) throws SQLException;

    OfflineTrack findOfflineTrack(TrackId trackId, String userId) throws SQLException;

    OfflineTrack[] findFinishedTracks(String userId, boolean includeInFlight) throws SQLException;

    OfflineTrack[] findUnfinishedTracks(boolean includeFailed) throws SQLException;
    OfflineTrack[] findOfflineTracks(TrackId[] trackIds, String userId) throws SQLException;
    String[] getOfflineAlbumIds(String userId, String[] trackIds) throws SQLException;

    OfflineTrack insertOfflineTrack(TrackId trackId, String userId) throws SQLException;

    void removeOfflineTrack(TrackId trackId, String userId) throws SQLException;

    default void setOfflineTrackStatus(TrackId trackId, String status) throws SQLException {
        this.setOfflineTrackStatus(new TrackId[] { trackId }, status);
    }

    void setOfflineTrackStatus(TrackId[] trackIds, String status) throws SQLException;
}
