package app.velveto.framework.services;

import android.os.Bundle;

import app.velveto.framework.model.OfflineTrackState;
import app.velveto.framework.model.TrackId;

import java.io.File;
import java.util.concurrent.CompletableFuture;

/**
 * Centralized offline data mediator.
 */
public interface OfflineLibrary extends WithEventListener<TrackOfflineStateChangedListener> {
	/**
	 * Requests download of covers for the specified set of albums.
	 * @param albumIds Set of album ids.
	 */
	void downloadCovers(String[] albumIds);

	/**
	 * Returns only a boolean outcome for the given url and key.
	 */
	boolean downloadMetadata(String url, String metadataKey);

	/**
	 * Counterpart of setCompetitionModeConfig; the configuration is carried in a Bundle.
	 */
	Bundle getCompetitionModeConfig();

//#region MultiTrackAPI

	OfflineTrackState[] getDownloadStates(TrackId[] trackIds) ;
	/**
	 * Takes no input; unlike getDownloadStates, it does not filter by the ids given.
	 */
	OfflineTrackState[] getDownloadedTracks();

//#endregion

//#region Productive API

	String getMetadata(String metadataUrl, String metadataKey);

	/**
	 * Returns album ids out of given ones that are of albums available offline.
	 * @param uncheckedAlbumIds Albums set to be checked for offline availability.
	 * @return Albums that are available offline.
	 */
	String[] getOfflineAlbumIds(String[] uncheckedAlbumIds);

	/**
	 * Returns playlist ids out of given ones that are of playlists available offline.
	 * @param uncheckedIds Playlists set to be checked for offline availability.
	 * @return Playlists that are available offline.
	 */
	String[] getOfflinePlaylistIds(String[] uncheckedIds);

	/**
	 * Returns the offline track file for the given id.
	 * @return File instance.
	 */
	File getOfflineTrackFile(TrackId trackId);

	/**
	 * Accepts several track ids at once; the outcome arrives asynchronously as a single Boolean.
	 */
	CompletableFuture<Boolean> markTrackOffline(TrackId[] trackIds);

	void setCompetitionModeConfig(Bundle competitionModeConfig);

	/**
	 * Removes the offline mark of a track.
	 *
	 * @param trackId Id of the track.
	 */
	boolean unmarkTrackOffline(TrackId trackId);

//#endregion
}
