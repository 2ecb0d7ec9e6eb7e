// Stand-in for Google Play Billing's Purchase (not available here): read from its JSON, e.g.
// {"productId":"crystals_100","purchaseToken":"t1","purchaseState":1}, where purchaseState is a
// PurchaseState value. The stand-in store never makes one; only tests do.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        json = new JSONObject(jsonPurchaseInfo);
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getSku() {
        return json.optString("productId");
    }
}
