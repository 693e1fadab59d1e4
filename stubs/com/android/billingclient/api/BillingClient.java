// Stand-in for Play Billing 1.x (com.android.billingclient, not served here). There is no store on this
// machine, so it acts as a billing service that answers unpaid: the connection is set up, a purchase flow ends
// as USER_CANCELED and records nothing, and queryPurchases lists only what a test's own call to
// recordPurchase put there. Answers arrive on the main thread, after the call, as the real service's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    /**
     * The in-app purchases this process's billing service knows of.
     */
    private static final List<Purchase> purchases = new ArrayList<>();
    /**
     * The clients whose connection is set up; a recorded purchase is reported to each.
     */
    private static final List<BillingClient> connectedClients = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the real builder keeps it, and its build throws
     * IllegalArgumentException when the context or the listener is missing.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: records an in-app purchase of the sku, as if a payment went through, and
     * reports it to every connected client's PurchasesUpdatedListener.
     */
    public static void recordPurchase(String sku) {
        final Purchase purchase = new Purchase(sku);
        synchronized (purchases) {
            purchases.add(purchase);
        }
        for (final BillingClient client : new ArrayList<>(connectedClients)) {
            client.handler.post(() -> client.listener.onPurchasesUpdated(BillingResponse.OK,
                    Collections.singletonList(purchase)));
        }
    }

    /**
     * For tests only: forgets every recorded purchase and connected client.
     */
    public static void reset() {
        synchronized (purchases) {
            purchases.clear();
        }
        connectedClients.clear();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(() -> {
            ready = true;
            if (!connectedClients.contains(this)) {
                connectedClients.add(this);
            }
            stateListener.onBillingSetupFinished(BillingResponse.OK);
        });
    }

    /**
     * Also drops the answers not yet delivered, so none reaches the listener afterwards.
     */
    public void endConnection() {
        handler.removeCallbacksAndMessages(null);
        ready = false;
        connectedClients.remove(this);
    }

    public boolean isReady() {
        return ready;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        List<Purchase> result = new ArrayList<>();
        // Any type other than INAPP, subscriptions included, gives an empty OK list here; the real
        // service returns that type's purchases.
        if (SkuType.INAPP.equals(skuType)) {
            synchronized (purchases) {
                result.addAll(purchases);
            }
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, result);
    }

    /**
     * No payment can be taken here: the flow ends as if the user cancelled it, and nothing is
     * recorded.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        handler.post(() -> listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
        return BillingResponse.OK;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
