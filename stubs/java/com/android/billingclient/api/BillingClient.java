// Stand-in for the billing library's client (the billing library is not served here). It answers
// unpaid: a purchase flow ends USER_CANCELED and nothing is owned, except what a test's own call
// to reportPurchaseForTest adds; that call, made while a flow for the product is open, answers
// the flow as paid in place of its cancel. Owned purchases are kept per application; answers
// come on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

public final class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int SERVICE_DISCONNECTED = -1;
    public static final int ITEM_ALREADY_OWNED = 7;

    public interface Listener {
        void onSetupFinished(int responseCode);

        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    private static final WeakHashMap<Context, List<Purchase>> OWNED = new WeakHashMap<>();
    private static BillingClient connected;

    private final Context application;
    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;
    // The product of the purchase flow still open, or null
    private String openFlow;

    /**
     * The library's own client is abstract and made through BillingClient.newBuilder with a
     * listener; this stub takes the context and one listener in a public constructor.
     */
    public BillingClient(Context context, Listener listener) {
        this.application = context.getApplicationContext();
        this.listener = listener;
    }

    public void startConnection() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Setup always finishes OK one main-thread turn later; the library's client binds
                // to the Play Store service and can report an error or a disconnect.
                ready = true;
                connected = BillingClient.this;
                listener.onSetupFinished(OK);
            }
        });
    }

    /** The purchases of this application; empty unless a test reported one. */
    public List<Purchase> queryPurchases(String type) {
        if (!ready) {
            return Collections.emptyList();
        }
        return new ArrayList<>(owned(application));
    }

    /** Starts a purchase: an owned product answers ITEM_ALREADY_OWNED, anything else ends cancelled. */
    public int launchBillingFlow(Activity activity, String productId, String type) {
        if (!ready) {
            return SERVICE_DISCONNECTED;
        }
        for (Purchase purchase : owned(application)) {
            if (productId.equals(purchase.json.optString("productId"))) {
                return ITEM_ALREADY_OWNED;
            }
        }
        openFlow = productId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (openFlow != null) {
                    openFlow = null;
                    listener.onPurchasesUpdated(USER_CANCELED, null);
                }
            }
        });
        return OK;
    }

    /** For tests only: the newest connected client's application now owns productId, and is told so. */
    public static void reportPurchaseForTest(String productId) {
        final BillingClient client = connected;
        if (client == null) {
            throw new IllegalStateException("no connected billing client");
        }
        final Purchase purchase;
        try {
            purchase = new Purchase(new JSONObject()
                    .put("productId", productId)
                    .put("purchaseState", 0)
                    .toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        owned(client.application).add(purchase);
        if (productId.equals(client.openFlow)) {
            client.openFlow = null;
        }
        client.handler.post(new Runnable() {
            @Override
            public void run() {
                client.listener.onPurchasesUpdated(OK, Collections.singletonList(purchase));
            }
        });
    }

    private static List<Purchase> owned(Context application) {
        synchronized (OWNED) {
            List<Purchase> purchases = OWNED.get(application);
            if (purchases == null) {
                purchases = new ArrayList<>();
                OWNED.put(application, purchases);
            }
            return purchases;
        }
    }
}
