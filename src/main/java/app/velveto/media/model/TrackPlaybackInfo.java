/*
 * Pairs a serializable track with the Uri to play it from. getTrackId reads the id through the
 * track, so it throws if the track is null.
 */
package app.velveto.media.model;

import android.net.Uri;

import app.velveto.media.storage.SerializableTrack;

public class TrackPlaybackInfo {

    private final SerializableTrack track;
    private final Uri trackUri;

    public TrackPlaybackInfo(SerializableTrack track, Uri trackUri) {
        this.track = track;
        this.trackUri = trackUri;
    }

    public SerializableTrack getTrack() {
        return this.track;
    }

    public String getTrackId() {
        return this.track.getId();
    }

    public Uri getTrackUri() {
        return this.trackUri;
    }
}
