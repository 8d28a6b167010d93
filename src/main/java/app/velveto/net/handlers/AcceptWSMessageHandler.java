/*
 * Handles "accept" messages by storing the server-sent connection ID on the context, then replying
 * with a "passport" message that carries the current passport as JSON, or null when none is held.
 */
package app.velveto.net.handlers;

import app.velveto.framework.security.Passport;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.net.WSContext;
import app.velveto.net.WSMessageHandler;
import app.velveto.security.PassportManager;

import org.json.JSONObject;

public class AcceptWSMessageHandler extends WSMessageHandler {

    private final PassportManager passportManager;

    public AcceptWSMessageHandler(ServiceContainer sc) {
        passportManager = sc.get(PassportManager.class);
    }

    @Override
    protected boolean canHandle(String messageType) {
        return "accept".equals(messageType);
    }

    @Override
    public boolean handle(WSContext context, String messageType, JSONObject data) throws Exception {
        // getString throws a JSONException when connectionID is missing, so the context keeps its
        // old ID and no passport reply is sent.
        String id = data.getString("connectionID");
        context.setConnectionId(id);

        Passport passport = passportManager.getPassport();
        context.send("passport", (passport == null) ? null : passport.toJSONObject());
        return true;
    }

}
