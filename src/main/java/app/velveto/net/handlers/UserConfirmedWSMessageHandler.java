/*
 * Handles "user.verified" messages by renewing the passport when none is held or the held one is
 * still "pending", then firing the USER_CONFIRMED device event with an empty JSON payload. A
 * passport in any other status leaves everything unchanged. The handler waits on the renewal
 * through get(), so the event is dispatched only after renewal completes, and any exception from
 * get() leaves handle before the event fires.
 */
package app.velveto.net.handlers;

import app.velveto.framework.exposable.DeviceEventDispatcherBridge;
import app.velveto.framework.security.Passport;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.net.WSContext;
import app.velveto.net.WSMessageHandler;
import app.velveto.security.PassportManager;
import app.velveto.system.DeviceEventName;

import org.json.JSONObject;

public class UserConfirmedWSMessageHandler extends WSMessageHandler {

    private final PassportManager passportManager;

    private final DeviceEventDispatcherBridge deviceEventDispatcher;

    public UserConfirmedWSMessageHandler(ServiceContainer serviceContainer) {
        passportManager = serviceContainer.get(PassportManager.class);
        deviceEventDispatcher = serviceContainer.get(DeviceEventDispatcherBridge.class);
    }

    @Override
    protected boolean canHandle(String messageType) {
        return "user.verified".equals(messageType);
    }

    @Override
    public boolean handle(WSContext context, String messageType, JSONObject data) throws Exception {
        Passport p = passportManager.getPassport();

        // if passport is already valid - do nothing.
        if (p == null || "pending".equals(p.getStatus())) {
            // Re-acquire passport.
            passportManager.renewPassportAsync().get();

            // fire device event.
            deviceEventDispatcher.onDeviceEvent(DeviceEventName.USER_CONFIRMED.getValue(), new JSONObject());
        }

        return true;
    }
}
