/*
 * Handles "session" messages. An "open" state is only logged. A "close" state clears the stored
 * passport and then asynchronously invokes passportManagerBridge.passportChanged through the
 * notifier. Unknown states log a warning and return false.
 */
package app.velveto.net.handlers;

import app.velveto.net.WSContext;
import app.velveto.net.WSMessageHandler;
import app.velveto.security.PassportManager;
import app.velveto.util.Notifier;

import org.json.JSONObject;

public class SessionWSMessageHandler extends WSMessageHandler {

    private final PassportManager passportManager;
    private final Notifier notifier;

    public SessionWSMessageHandler(PassportManager passportManager, Notifier notifier) {
        this.passportManager = passportManager;
        this.notifier = notifier;
    }

    @Override
    protected boolean canHandle(String messageType) {
        return "session".equals(messageType);
    }

    @Override
    public boolean handle(WSContext context, String messageType, JSONObject data) throws Exception {
        String state = data.getString("state");
        switch (state) {
            case "open":
                log().message("Session opened.");
                break;
            case "close":
                log().message("Session closed.");
                // Clearing comes before the notification, so anything reacting to passportChanged
                // already finds no passport.
                passportManager.clearPassport();
                notifier.asyncInvoke("passportManagerBridge.passportChanged", null, null);
                break;
            default:
                log().warning(String.format("** Invalid session state: %s", state));
                return false;
        }
        return true;
    }

}
