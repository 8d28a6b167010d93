/*
 * Holds the stored state of one offline track, keyed by record, track and source ids, with a
 * creation value, and converts it to and from JSON.
 */
package app.velveto.framework.model;

import app.velveto.framework.json.JsonConvertible;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineTrackState implements JsonConvertible {

    private long recordId;
    private String trackId;
    private String sourceId;
    private String state;
    private int createdAt;

    public OfflineTrackState(long recordId, String trackId, String sourceId, String state, int createdAt) {
        this.recordId = recordId;
        this.trackId = trackId;
        this.sourceId = sourceId;
        this.state = state;
        this.createdAt = createdAt;
    }

    public String getState() {
        return state;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    @Override
    public void readJSONObject(JSONObject json) throws JSONException {
        // trackId, sourceId and state are required: getString throws JSONException when any of
        // them is missing.
        trackId = json.getString("trackId");
        sourceId = json.getString("sourceId");
        state = json.getString("state");
        // A missing createdAt reads as 0 and a missing recordId as -1.
        createdAt = json.optInt("createdAt");
        recordId = json.optLong("recordId", -1);
    }

    @Override
    public JSONObject toJSONObject() {
        // Writes the same five keys that readJSONObject reads back.
        HashMap<String, Object> map = new HashMap<>();
        map.put("trackId", trackId);
        map.put("sourceId", sourceId);
        map.put("state", state);
        map.put("createdAt", createdAt);
        map.put("recordId", recordId);
        return new JSONObject(map);
    }
}
