package app.velveto.modules.exposed.services;

import android.webkit.WebResourceRequest;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.exposable.DeviceEventArgs;
import app.velveto.framework.exposable.DeviceEventCallback;
import app.velveto.framework.exposable.DeviceEventDispatcherBridge;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.system.DeviceEventName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Watches WebView requests for the sign-up success page and forwards its confirmation token as a
 * REGISTERED device event.
 */
public class RegistrationInterceptor {
    private final Logger log = LogUtil.forClass(RegistrationInterceptor.class);
    private final ServiceContainer.Lazy<DeviceEventDispatcherBridge> deviceEventDispatcher;

    /**
     * Constructor of the RegistrationInterceptor.
     * @param services Reference to a service container.
     */
    public RegistrationInterceptor(ServiceContainer services) {
        // The dispatcher is looked up through a lazy handle; get() is first called when a
        // registration request is handled.
        deviceEventDispatcher = services.lazy(DeviceEventDispatcherBridge.class);
    }

    /**
     * Check to see if the RegistrationInterceptor can handle this request.
     * @param request Incoming server request.
     * @return True if request can be handled, otherwise false.
     */
    public boolean canHandle(WebResourceRequest request) {
        // Matches "SignUpMobileSuccess" anywhere in the path, not only as a whole path segment.
        return "GET".equalsIgnoreCase(request.getMethod()) && request.getUrl().getPath().contains("SignUpMobileSuccess");
    }

    /**
     * Handle the incoming request.
     * @param request Incoming server request.
     */
    public void handleRequest(WebResourceRequest request) {
        // Null when the query has no ConfirmToken parameter.
        String confirmToken = request.getUrl().getQueryParameter("ConfirmToken");
        JSONObject message = new JSONObject();
        try {
            // With a null token, put removes the key, so the event carries an object without
            // "confirmToken".
            message.put("confirmToken", confirmToken);
            // The callback ignores any reply; only the delivery of the event matters here.
            deviceEventDispatcher.get().onDeviceEvent(new DeviceEventCallback("deviceEventDispatcher.eventCallback", new DeviceEventArgs(message, DeviceEventName.REGISTERED.getValue())) {
                @Override
                public void executeCallback(String JSON) {

                }
            });
        } catch (JSONException e) {
            // No event is sent when building the message fails.
            log.exception(e);
        }
    }
}
