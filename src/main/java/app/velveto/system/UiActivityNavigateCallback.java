/*
 * Navigate-event callback whose args carry a JSON object with view set to PlayerView;
 * executeCallback ignores the value it receives.
 */
package app.velveto.system;

import android.app.Activity;

import app.velveto.framework.exposable.DeviceEventArgs;

import java.util.HashMap;

import org.json.JSONObject;

public class UiActivityNavigateCallback extends UiActivityCallback {

    public UiActivityNavigateCallback(String id, Activity activity) {
        // The anonymous HashMap subclass fills the one-entry map in its initializer block.
        super(id, new DeviceEventArgs(new JSONObject(new HashMap<String, Object>() {{
            put("view", "PlayerView");
        }}), DeviceEventName.NAVIGATE.getValue()), activity);
    }

    @Override
    public void executeCallback(String value) {
    }
}
