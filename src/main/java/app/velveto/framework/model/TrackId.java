/*
 * Identifies a track by its track id and album id, built directly, from an OfflineTrack or from
 * JSON. The parsing helpers return null instead of throwing when an object fails to read, and
 * isEmpty treats a null TrackId or a null or empty id as empty. getHashMap supplies the keys used
 * by both the exposed map and the JSON form.
 */
package app.velveto.framework.model;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.entities.OfflineTrack;
import app.velveto.framework.exposable.Exposable;
import app.velveto.framework.json.JsonConvertible;
import app.velveto.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackId implements Exposable, JsonConvertible {

    public static TrackId fromJSON(String json) throws JSONException {
        // Null, empty or literal "null" text yields null; malformed JSON still throws
        // JSONException from the JSONObject constructor.
        if (StringUtil.isNullOrEmpty(json) || json.equals("null")) {
            return null;
        }
        return fromJSONObjectSafe(new JSONObject(json));
    }

    public static TrackId[] fromJSONArray(String json) throws JSONException {
        if (StringUtil.isNullOrEmpty(json) || json.equals("null")) {
            return null;
        }
        final JSONArray array = new JSONArray(json);
        final List<TrackId> result = new ArrayList<TrackId>();
        for (int i = 0; i < array.length(); ++i) {
            // Elements that fail to read stay in the result as null entries, so positions match
            // the JSON array.
            result.add(fromJSONObjectSafe(array.getJSONObject(i)));
        }
        return result.toArray(new TrackId[] {});
    }

    public static TrackId fromJSONObjectSafe(JSONObject object) {
        try {
            TrackId id = new TrackId();
            id.readJSONObject(object);
            return id;
        } catch (Exception e) {
            LogUtil.forDefault().warning(e);
            return null;
        }
    }

    public static boolean isEmpty(TrackId trackId) {
        return trackId == null || StringUtils.isEmpty(trackId.trackId) || StringUtils.isEmpty(trackId.albumId);
    }

    public static TrackId parse(OfflineTrack track) {
        return new TrackId(track.getTrackId(), track.getAlbumId());
    }

    private String trackId, albumId;

    protected TrackId() { }

    public TrackId(String trackId, String albumId) {
        this.trackId = trackId;
        this.albumId = albumId;
    }

    public String getAlbumId() {
        return albumId;
    }

    @Override
    public HashMap<String, Object> getHashMap() {
        final HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("trackId", trackId);
        map.put("albumId", albumId);
        return map;
    }

    public String getTrackId() {
        return trackId;
    }

    @Override
    public void readJSONObject(JSONObject json) {
        // optString gives an empty string for a missing key, so an absent id reads as empty and
        // isEmpty reports it.
        trackId = json.optString("trackId");
        albumId = json.optString("albumId");
    }

    @Override
    public JSONObject toJSONObject() {
        // Built from getHashMap, so the JSON and the exposed map always carry the same keys.
        return new JSONObject(getHashMap());
    }
}
