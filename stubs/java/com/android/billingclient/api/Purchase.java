// Stand-in for the billing library's purchase (the billing library is not served here): json is
// the purchase's JSON (productId, purchaseState 0 = purchased).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    public final JSONObject json;

    /**
     * Takes only the JSON; the billing library's constructor also takes the purchase's signature.
     */
    public Purchase(String json) throws JSONException {
        this.json = new JSONObject(json);
    }
}
