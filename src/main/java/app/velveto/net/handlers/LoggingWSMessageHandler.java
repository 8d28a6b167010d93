/*
 * Fallback handler: canHandle accepts every message type, and handle only logs the payload as a
 * warning while still reporting success.
 */
package app.velveto.net.handlers;

import app.velveto.net.WSContext;
import app.velveto.net.WSMessageHandler;

import org.json.JSONObject;

/**
 * Default handler. Logs a warning message.
 */
public class LoggingWSMessageHandler extends WSMessageHandler {

    @Override
    public boolean handle(WSContext context, String messageType, JSONObject data) throws Exception {
        log().warning(String.format("Unable to handle message. Arguments:\n%s", data));
        return true;
    }

    @Override
    protected boolean canHandle(String messageType) {
        return true;
    }

}
