package app.velveto.net;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;

import org.json.JSONObject;

/**
 * Base class for handlers that execute actions based on web socket messages.
 */
public abstract class WSMessageHandler {

    private final Logger logger = LogUtil.forTag("dsr-ws");

    /**
     * Returns true when this handler takes messages of the given type.
     */
    protected abstract boolean canHandle(String messageType);

    /**
     * Returns false when the message type is known but its state value is not.
     */
    public abstract boolean handle(WSContext context, String messageType, JSONObject data) throws Exception;

    public Logger log() {
        return logger;
    }

}
