/*
 * Holds settings as a string-keyed map and converts them to and from JSON. Reading walks the
 * JSONObject recursively, turning nested objects into HashMaps and arrays into Lists, so the map
 * holds plain Java values. Writing wraps each entry back into JSON.
 */
package app.velveto.modules.core.model;

import android.util.Log;

import androidx.annotation.NonNull;

import app.velveto.framework.json.JsonConvertible;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsHashMap implements JsonConvertible {

    private HashMap<String, Object> settings = new HashMap<>();

    public void add(String key, Object value) {
        settings.put(key, value);
    }

    /**
     * Returns the live map, so changes the caller makes show up in later toJSONObject output.
     */
    public HashMap<String, Object> getSettings() {
        return settings;
    }

    @Override
    public void readJSONObject(JSONObject jsonObject) throws JSONException {
        // Replaces the whole map rather than merging, and only after the full conversion succeeds;
        // a JSONException leaves the old settings in place.
        settings = toHashMap(jsonObject);
    }

    @NonNull
    public HashMap<String, Object> toHashMap(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();

        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            // JSONObject.NULL values are neither arrays nor objects, so they are stored as that
            // sentinel.
            Object value = object.get(key);

            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toHashMap((JSONObject) value);
            }
            // Example: {"a":[1,{"b":true}]} becomes a map with a -> [1, {b=true}].
            map.put(key, value);
        }
        return map;
    }

    @NonNull
    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        settings.forEach((key, value) -> {
            try {
                // wrap turns the nested HashMaps and Lists back into JSON objects and arrays.
                jsonObject.put(key, JSONObject.wrap(value));
            } catch (JSONException e) {
                // A failing entry is logged and left out, and the remaining entries are still
                // written.
                Log.e(SettingsHashMap.class.getSimpleName(), "Failed to convert to JSON", e);
            }
        });
        return jsonObject;
    }

    public List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toHashMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }
}
