/*
 * Callback receiving, as one array, the ids of tracks whose offline state changed.
 */
package app.velveto.framework.services;

import app.velveto.framework.model.TrackId;

public interface TrackOfflineStateChangedListener {
	void onTracksStateChanged(TrackId[] trackIds);
}
