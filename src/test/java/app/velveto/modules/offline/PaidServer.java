package app.velveto.modules.offline;

import org.json.JSONException;
import org.json.JSONObject;

import standin.server.AppServer;

/**
 * The server stand-in with every user paid, for tests of what the subscription gate lets through.
 */
public class PaidServer extends AppServer {
    @Override
    protected JSONObject subscriptionOf(String userId) {
        try {
            return new JSONObject().put("subscriptionId", "6f1c2a4e-0d3b-4e57-9a8c-1b2d3e4f5a6b")
                .put("subscriptionName", "Monthly").put("subscriptionPayedUntil", "2099-01-01")
                .put("subscriptionGraceUntil", "2099-01-08");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
