/*
 * Static helpers that move JsonConvertible objects to and from org.json values. Serialization
 * calls toJSONObject, either for one object rendered as indented text or for many collected into a
 * JSONArray. Deserialization builds an instance by reflection and lets it fill itself through
 * readJSONObject. The remaining helpers pull a named array out of a JSONObject as objects, typed
 * values or a list.
 */
package app.velveto.framework.json;

import app.velveto.framework.DsrException;
import app.velveto.framework.diagnostics.LogUtil;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConverter {

    /**
     * A conversion JSONException becomes a logged warning and a null result, so one failing item
     * does not abort a whole array.
     */
    private static JSONObject safeConvert(JsonConvertible conv) {
        try {
            return conv.toJSONObject();
        } catch (JSONException e) {
            LogUtil.forDefault().warning(e);
            return null;
        }
    }

    public static JSONArray createArray(List<JsonConvertible> items) {
        // Items whose conversion failed come back null and are dropped here, so the array can be
        // shorter than the input.
        List<JSONObject> json = items.stream()
                .map(JsonConverter::safeConvert)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        JSONArray array = new JSONArray();
        for (JSONObject item : json) {
            array.put(item);
        }
        return array;
    }

    public static JSONArray createArray(JsonConvertible[] items) {
        return createArray(Arrays.asList(items));
    }

    public static <T extends JsonConvertible> T deserialize(Class<T> clazz, JSONObject json) throws DsrException {
        try {
            // Needs a no-argument constructor that this class can reach; any failure from
            // construction or from readJSONObject is wrapped in DsrException.
            T value = clazz.newInstance();
            value.readJSONObject(json);
            return value;
        } catch (Exception e) {
            throw new DsrException("Failed to deserialize JSON.", e);
        }
    }

    public static <T extends JsonConvertible> T deserialize(Class<T> clazz, String json) throws DsrException {
        try {
            // Malformed text fails here with JSONException and is wrapped the same way as a
            // failure inside the object overload.
            JSONObject jsonObject = new JSONObject(json);
            return deserialize(clazz, jsonObject);
        } catch (JSONException e) {
            throw new DsrException("Failed to deserialize JSON.", e);
        }
    }

    /**
     * getJSONArray throws if the name is missing or not an array, and getJSONObject throws for any
     * element that is not an object.
     */
    public static JSONObject[] getArray(JSONObject json, String name) throws JSONException {
        final JSONArray array = json.getJSONArray(name);
        final JSONObject[] result = new JSONObject[array.length()];
        for (int i = 0; i < array.length(); ++i) {
            result[i] = array.getJSONObject(i);
        }
        return result;
    }

    public static <T> T[] getGenericArray(JSONObject json, String name, Function<T,T> convert, Class<T> clazz) throws JSONException {
        final JSONArray array = json.getJSONArray(name);
        // Array.newInstance gives the array a runtime component type of clazz, which an erased new
        // T[] cannot do; each raw element is cast unchecked and then passed through convert.
        final T[] result = (T[]) Array.newInstance(clazz, array.length());
        for (int i = 0; i < array.length(); ++i) {
            result[i] = convert.apply((T)array.get(i));
        }
        return result;
    }

    public static List<JSONObject> getList(JSONObject json, String name) throws JSONException {
        final JSONArray array = json.getJSONArray(name);
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); ++i) {
            result.add(array.getJSONObject(i));
        }
        return result;
    }

    public static String serialize(JsonConvertible value) throws JSONException {
        // Renders the object with a two-space indent.
        return value.toJSONObject().toString(2);
    }

}
