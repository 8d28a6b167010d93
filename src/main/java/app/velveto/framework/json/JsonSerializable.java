/*
 * Turns an object into a JSONObject, which JsonConverter.serialize pretty-prints.
 */
package app.velveto.framework.json;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonSerializable {
    JSONObject toJSONObject() throws JSONException;
}
