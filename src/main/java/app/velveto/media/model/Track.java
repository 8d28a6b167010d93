/*
 * Base track identified by an id and an album id, convertible to Bundle, map and JSON. getHashMap
 * and toJSONObject are built from toBundle, which subclasses override, so a subclass's extra
 * Bundle fields flow into the map and the JSON. readJSONObject needs "id" and throws JSONException
 * without it, while a missing albumId becomes an empty string.
 */
package app.velveto.media.model;

import android.os.Bundle;

import app.velveto.framework.exposable.Exposable;
import app.velveto.framework.json.JsonConvertible;
import app.velveto.framework.model.Packable;
import app.velveto.framework.model.TrackId;
import app.velveto.framework.model.Unpackable;
import app.velveto.framework.util.BundleUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Track implements Exposable, JsonConvertible, Packable, Unpackable {

    protected String id;
    protected String albumId;

    protected Track() {}

    public Track(String id, String albumId) {
        this.id = id;
        this.albumId = albumId;
    }

    @Override
    public void readBundle(Bundle bundle) {
        // Missing keys read as null here, unlike readJSONObject, which fails on a missing id.
        this.id = bundle.getString("id");
        this.albumId = bundle.getString("albumId");
    }

    public String getAlbumId() {
        return albumId;
    }

    protected void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    @Override
    public Map<String, Object> getHashMap() {
        return BundleUtil.bundleToMap(this.toBundle());
    }

    public String getId() {
        return id;
    }

    protected void setId(String id) {
        this.id = id;
    }

    /**
     * Builds a new TrackId from the current id and album id on each call.
     */
    public TrackId getTrackId() {
        return new TrackId(this.id, this.albumId);
    }

    @Override
    public void readJSONObject(JSONObject jsonObject) throws JSONException {
        this.id = jsonObject.getString("id");
        this.albumId = jsonObject.optString("albumId");
    }

    @Override
    public Bundle toBundle() {
        Bundle result = new Bundle();
        result.putString("id", id);
        result.putString("albumId", albumId);
        return result;
    }

    @Override
    public JSONObject toJSONObject() {
        return new JSONObject(this.getHashMap());
    }

    @Override
    public String toString() {
        return String.format("[%s]", this.getId());
    }
}
