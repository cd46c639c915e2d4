// Stand-in for Play Billing: a purchase, read from its JSON (keys orderId, productIds).
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final JSONObject json;

    /**
     * Takes only the JSON; the library's constructor also takes a signature.
     */
    public Purchase(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    public List<String> getSkus() {
        List<String> skus = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            skus.add(ids.optString(i));
        }
        return skus;
    }

    public String getOrderId() {
        return json.optString("orderId");
    }
}
