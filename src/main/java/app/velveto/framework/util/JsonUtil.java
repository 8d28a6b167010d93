/*
 * Converts between Bundles, JSON objects and several other object types. bundleToJson recurses
 * into nested Bundles. jsonToBundle copies the top-level keys of a JSON object into a Bundle
 * through bundleOf. objectToJson dispatches on the runtime type of its argument and uses
 * bundleToJson for Bundles.
 */
package app.velveto.framework.util;

import android.os.Bundle;

import androidx.core.os.BundleKt;

import app.velveto.framework.DsrException;
import app.velveto.framework.exposable.Exposable;
import app.velveto.framework.json.JsonSerializable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil
{
    /**
     * A null bundle gives an empty JSON object; values that are not Bundles are put as they are.
     */
    public static JSONObject bundleToJson(Bundle bundle) throws JSONException
    {
        JSONObject result = new JSONObject();
        if (bundle != null)
            for (String key : bundle.keySet())
            {
                Object value = bundle.get(key);

                if (value instanceof Bundle)
                    result.put(key, bundleToJson((Bundle) value));
                else
                    result.put(key, value);
            }
        return result;
    }

    public static Bundle jsonToBundle(String json, Bundle bundle) throws JSONException
    {
        return jsonToBundle(new JSONObject(json), bundle);
    }

    /**
     * Keys already in the target bundle stay unless the JSON has the same key, which overwrites
     * them. The same bundle is returned. Values are copied as read, so a nested JSON object is
     * handed to bundleOf unchanged.
     */
    public static Bundle jsonToBundle(JSONObject json, Bundle bundle) throws JSONException
    {

        Iterator<String> keysItr = json.keys();

        final List<Pair<String, Object>> items = new ArrayList<>();
        while (keysItr.hasNext())
        {
            String key = keysItr.next();
            Object value = json.get(key);

            items.add(new Pair<>(key, value));
        }

        bundle.putAll(BundleKt.bundleOf(items.toArray(new Pair[0])));
        return bundle;
    }

    public static Bundle jsonToBundle(String json) throws JSONException
    {
        return jsonToBundle(json, new Bundle());
    }

    /**
     * The checks run in order, so an object that is both JsonSerializable and a Map uses its own
     * toJSONObject. A JSONObject comes back as the same instance, null gives null, and any other
     * type throws DsrException with its simple class name.
     */
    public static JSONObject objectToJson(Object object) throws JSONException, DsrException
    {
        if (object == null)
            return null;
        if (object instanceof JSONObject)
            return (JSONObject) object;
        if (object instanceof JsonSerializable)
            return ((JsonSerializable) object).toJSONObject();
        if (object instanceof Map)
            return new JSONObject((Map) object);
        if (object instanceof Exposable)
            return new JSONObject(((Exposable) object).getHashMap());
        else if (object instanceof Bundle)
            return bundleToJson((Bundle) object);
        throw new DsrException(String.format("%s cannot be converted to JSON.", object.getClass().getSimpleName()));

    }

}
