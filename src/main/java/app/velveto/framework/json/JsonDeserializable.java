/*
 * Fills an already constructed object's fields from a parsed JSONObject.
 */
package app.velveto.framework.json;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonDeserializable {
    void readJSONObject(JSONObject json) throws JSONException;
}
