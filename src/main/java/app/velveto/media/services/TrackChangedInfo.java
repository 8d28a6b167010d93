/*
 * Pairs a possibly null playlist track with an EventMarker and exposes both as a HashMap. Tag and
 * timestamp are read straight from the marker.
 */
package app.velveto.media.services;

import app.velveto.framework.exposable.EventMarker;
import app.velveto.framework.exposable.Exposable;
import app.velveto.media.model.PlaylistTrack;

import java.util.HashMap;

public class TrackChangedInfo implements Exposable {
    private final PlaylistTrack track;
    private final EventMarker marker;

    public TrackChangedInfo(final PlaylistTrack track, EventMarker marker) {
        this.track = track;
        this.marker = marker;
    }

    @Override
    public HashMap<String, Object> getHashMap() {
        HashMap<String, Object> map = new HashMap<>();

        // A null track is allowed and simply leaves out the "track" key, but the marker is used
        // unconditionally, so a null marker throws NullPointerException here and in the tag and
        // timestamp getters.
        if (this.track != null) {
            map.put("track", this.track.getHashMap());
        }

        marker.putToMap(map);

        return map;
    }

    public String getTag() {
        return this.marker.getTag();
    }

    public long getTimestamp() {
        return this.marker.getTimestamp();
    }

    public PlaylistTrack getTrack() {
        return track;
    }
}
