/*
 * Handles "authentication" messages by logging which passport state the server reported, with no
 * other effect. Any state other than invalidated, rejected or accepted logs a warning and returns
 * false, and a missing state key makes getString throw.
 */
package app.velveto.net.handlers;

import app.velveto.net.WSContext;
import app.velveto.net.WSMessageHandler;

import org.json.JSONObject;

public class AuthWSMessageHandler extends WSMessageHandler {

    @Override
    protected boolean canHandle(String messageType) {
        return "authentication".equals(messageType);
    }

    @Override
    public boolean handle(WSContext context, String messageType, JSONObject data) throws Exception {
        String state = data.getString("state");
        switch (state) {
            case "invalidated":
                log().message("Passport invalidated");
                break;
            case "rejected":
                log().message("Passport rejected");
                break;
            case "accepted":
                log().message("Passport accepted");
                break;
            default:
                log().warning(String.format("** Invalid authentication state: %s", state));
                return false;
        }
        return true;
    }

}
