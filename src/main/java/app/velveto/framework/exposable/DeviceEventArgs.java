/*
 * Payload for a device event sent to JavaScript, pairing a JSON argument object with an event type
 * and a handled flag that handled() and unHandled() switch.
 */
package app.velveto.framework.exposable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Arguments transmitted to the JavaScript.
 *
 */
public class DeviceEventArgs implements Exposable {
    private JSONObject args;
    private String eventType;
    /**
     * Starts false, so an event counts as unhandled until handled() is called.
     */
    private Boolean isHandled = false;

    public DeviceEventArgs(JSONObject eventArgs, String eventType) {
        this.args = eventArgs;
        this.eventType = eventType;
    }

    public JSONObject getArgs() {
        return args;
    }

    public void setArgs(JSONObject args) {
        this.args = args;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * Builds a fresh map on each call with the keys EventArgs, EventType and IsHandled, which are
     * the names the JavaScript side receives.
     */
    @Override
    public Map<String, Object> getHashMap() {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("EventArgs", this.getArgs());
        hashMap.put("EventType", this.getEventType());
        hashMap.put("IsHandled", this.isHandled());
        return hashMap;
    }

    public Boolean isHandled() {
        return isHandled;
    }

    public void handled() {
        this.isHandled = true;
    }

    public void unHandled() {
        this.isHandled = false;
    }
}
