/*
 * Wraps a list of offline track states so they can be sent to the web page, either placed into
 * ExposedArgs or built into a JSONObject. Both paths write the same "offlineTrackStates" array
 * key, and reading from JSON does nothing, so data only flows outward.
 */
package app.velveto.modules.exposed.arguments;

import app.velveto.framework.exposable.ExposedArgs;
import app.velveto.framework.json.JsonConverter;
import app.velveto.framework.json.JsonConvertible;
import app.velveto.framework.model.OfflineTrackState;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineTrackStateArguments implements JsonConvertible {

    private final ArrayList<OfflineTrackState> offlineTrackStates;

    public OfflineTrackStateArguments(OfflineTrackState[] offlineTrackStates) {
        // A null array becomes an empty list, so callers then send an empty array rather than
        // omitting the key. The list holds its own copy of the element references, so later
        // changes to the passed array do not reach it.
        this.offlineTrackStates = offlineTrackStates != null ? new ArrayList<>(Arrays.asList(offlineTrackStates)) : new ArrayList<>();
    }

    public void putToExposedArgs(ExposedArgs args) {
        args.put("offlineTrackStates", JsonConverter.createArray(offlineTrackStates.toArray(new JsonConvertible[0])));
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("offlineTrackStates", JsonConverter.createArray(offlineTrackStates.toArray(new JsonConvertible[0])));
        return jsonObject;
    }

    @Override
    public void readJSONObject(JSONObject json) {
        // no-op
    }
}
