/*
 * Concrete proxy that binds the shared GraphQL proxy base to the current environment's
 * configuration and turns reported Apollo errors into an invalid-session device event. The event
 * dispatcher is held as a lazy handle from the service container and is only fetched when an error
 * is reported.
 */
package app.velveto.proxy;

import app.velveto.DsrEnvironment;
import app.velveto.framework.exposable.DeviceEventArgs;
import app.velveto.framework.exposable.DeviceEventCallback;
import app.velveto.framework.exposable.DeviceEventDispatcherBridge;
import app.velveto.framework.security.PassportProvider;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.system.DeviceEventName;

import org.json.JSONException;
import org.json.JSONObject;

public class DsrProxy extends DsrProxyBase {
    private final ServiceContainer.Lazy<DeviceEventDispatcherBridge> deviceEventDispatcher;

    public DsrProxy(ServiceContainer serviceContainer, PassportProvider passportProvider) {
        super(DsrEnvironment.current(), serviceContainer, passportProvider);
        this.deviceEventDispatcher = serviceContainer.lazy(DeviceEventDispatcherBridge.class);
    }

    @Override
    protected void onApolloError(Exception e, String session) {
        // The event carries a JSON payload with the session under the key session and the
        // INVALID_SESSION event name. Its result callback does nothing, so nothing flows back to
        // this proxy.
        try {
            deviceEventDispatcher.get().onDeviceEvent(
                    new DeviceEventCallback("deviceEventDispatcher.eventCallback", new DeviceEventArgs(
                            new JSONObject() {{
                                put("session", session);
                            }},
                            DeviceEventName.INVALID_SESSION.getValue()
                    )) {
                        @Override
                        public void executeCallback(String result) {
                        }
                    });
        } catch (JSONException jsonException) {
            log().exception(jsonException);
        }
    }

}
