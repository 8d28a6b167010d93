// Stand-in for Play Billing's Purchase (the library needs the Play Store app, which can't run
// here). The stand-in store never makes one; only test code builds them, from the purchase JSON
// the store would send.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A purchase read from its JSON: "productIds" (or "productId"), "purchaseToken", "purchaseState"
 * (4 = pending), "acknowledged", "packageName", "autoRenewing". The signature is not checked.
 */
public class Purchase {
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        } else if (json.has("productId")) {
            products.add(json.optString("productId"));
        }
        return products;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    /** 1 = purchased, 2 = pending, as Purchase.PurchaseState numbers them. */
    public int getPurchaseState() {
        return json.optInt("purchaseState", 0) == 4 ? 2 : 1;
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", true);
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public boolean isAutoRenewing() {
        return json.optBoolean("autoRenewing");
    }
}
