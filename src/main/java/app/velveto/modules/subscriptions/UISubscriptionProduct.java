package app.velveto.modules.subscriptions;

import app.velveto.framework.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The subscription price shown on the page, already formatted by the store (e.g. "€4.99").
 */
public class UISubscriptionProduct implements JsonSerializable {
    private final String price;

    public UISubscriptionProduct(String price) {
        this.price = price;
    }

    /**
     * Reaches the page as {"price": "..."}.
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("price", price);
        return json;
    }
}
