// Stand-in for the billing library's purchase (the billing library is not served here), named as
// the code calls it: c is the purchase's JSON (productId, purchaseState 0 = purchased).
package com.android.billingclient.a;

import org.json.JSONException;
import org.json.JSONObject;

public final class f {
    public final JSONObject c;

    public f(String json) throws JSONException {
        c = new JSONObject(json);
    }
}
