package app.velveto.net;

import app.velveto.framework.json.JsonConvertible;
import app.velveto.media.model.MediaPlaybackState;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackEventData implements JsonConvertible {
    private MediaPlaybackState state;


    public MediaPlaybackState getState() {
        return state;
    }

    public void setState(MediaPlaybackState state) {
        this.state = state;
    }

    @Override
    public void readJSONObject(JSONObject jsonObject) throws JSONException {
        // Parsing upper-cases the wire value and writing lower-cases it, so "paused" round-trips
        // to PAUSED. An unknown state throws IllegalArgumentException from valueOf.
        setState(MediaPlaybackState.valueOf(jsonObject.getString("state").toUpperCase()));
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("state", getState().toString().toLowerCase());
        return jsonObject;
    }
}
