/*
 * Receives device events as callbacks; the default overloads wrap an event type and JSON arguments
 * into a DeviceEventCallback aimed at DEFAULT_METHOD.
 */
package app.velveto.framework.exposable;

import java.util.function.Consumer;

import org.json.JSONObject;

public interface DeviceEventListener {

    void onDeviceEvent(DeviceEventCallback cb);

    default void onDeviceEvent(String eventType, JSONObject deviceEventArgs, Consumer<String> callback) {
        DeviceEventArgs eventArgs = new DeviceEventArgs(deviceEventArgs, eventType);
        onDeviceEvent(new DeviceEventCallback(DeviceEventCallback.DEFAULT_METHOD, eventArgs) {
            private Consumer<String> callback;

            @Override
            public void executeCallback(String result) {
                callback.accept(result);
            }

            // Stores the consumer and returns this, so the anonymous callback can be built and
            // given its consumer in one expression.
            public DeviceEventCallback init(Consumer<String> callback) {
                this.callback = callback;
                return this;
            }
        }.init(callback));
    }

    default void onDeviceEvent(String eventType, JSONObject deviceEventArgs) {
        // Passes a consumer that ignores the result.
        onDeviceEvent(eventType, deviceEventArgs, (s) -> { return; });
    }
}
