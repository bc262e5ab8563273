/*
 * Wraps one product's purchase flow as a Runnable so BillingManager can run it at once or hold it
 * until connected; it works through the manager's client, activity and listener.
 */
package personal.narudore.rakitpc.billing;

import com.android.billingclient.api.BillingClient;

/**
 * Starts the purchase flow for one product; the manager runs it once connected.
 */
public final class PurchaseRequest implements Runnable {
    private final BillingManager manager;
    private final String productId;
    private final String type;

    public PurchaseRequest(BillingManager manager, String productId, String type) {
        this.manager = manager;
        this.productId = productId;
        this.type = type;
    }

    @Override
    public void run() {
        int responseCode = manager.client.launchBillingFlow(manager.activity, productId, type);
        Logger.log("billing flow for " + productId + ": " + responseCode);
        // Only a failed launch is reported here; after an OK launch, the outcome is left to the
        // client's purchase callback.
        if (responseCode != BillingClient.OK) {
            manager.listener.onBillingResponse(responseCode);
        }
    }
}
