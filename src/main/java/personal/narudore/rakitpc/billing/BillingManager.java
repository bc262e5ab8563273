/*
 * Keeps one billing client connection with a queue of purchase requests in front of it. The
 * constructor starts connecting; queue runs a request at once when connected, otherwise stores it
 * and connects if idle. When setup finishes, success reports the owned in-app purchases and then
 * drains the queue, while failure drops the queue, returns to disconnected and reports the code.
 * Purchase updates from the client are passed on as purchases, or as a response code otherwise.
 */
package personal.narudore.rakitpc.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects to the billing service, runs queued purchase requests once connected and reports
 * purchases and responses to its listener.
 */
public final class BillingManager {
    public static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    public interface Listener {
        void onBillingResponse(int responseCode);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    /**
     * queue reconnects only from STATE_DISCONNECTED, so requests queued while connecting wait for
     * the attempt already running.
     */
    public int state = STATE_DISCONNECTED;

    final Activity activity;
    final Listener listener;
    final BillingClient client;

    private final List<PurchaseRequest> pending = new ArrayList<>();

    public BillingManager(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        this.client = new BillingClient(activity, new ClientListener());
        connect();
    }

    /** Connects; once connected, the owned purchases are reported and queued requests run. */
    public void connect() {
        state = STATE_CONNECTING;
        client.startConnection();
    }

    /** Runs the request now when connected, otherwise once the connection is made. */
    public void queue(PurchaseRequest request) {
        if (state == STATE_CONNECTED) {
            request.run();
            return;
        }
        pending.add(request);
        if (state == STATE_DISCONNECTED) {
            connect();
        }
    }

    private final class ClientListener implements BillingClient.Listener {
        @Override
        public void onSetupFinished(int responseCode) {
            Logger.log("billing setup finished: " + responseCode);
            if (responseCode != BillingClient.OK) {
                state = STATE_DISCONNECTED;
                // Queued requests are discarded, not retried; a later queue call starts a fresh
                // connection.
                pending.clear();
                listener.onBillingResponse(responseCode);
                return;
            }
            state = STATE_CONNECTED;
            listener.onPurchasesUpdated(client.queryPurchases("inapp"));

            // The loop walks a copy, and pending is emptied first, so a run that adds to the list
            // cannot disturb the iteration.
            List<PurchaseRequest> requests = new ArrayList<>(pending);
            pending.clear();
            for (PurchaseRequest request : requests) {
                request.run();
            }
        }

        @Override
        public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
            Logger.log("billing purchases updated: " + responseCode);
            // A null list with an OK code is reported as a response code rather than as an empty
            // purchase list.
            if (responseCode == BillingClient.OK && purchases != null) {
                listener.onPurchasesUpdated(purchases);
            } else {
                listener.onBillingResponse(responseCode);
            }
        }
    }
}
