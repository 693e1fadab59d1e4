/*
 * Every billing request goes through executeServiceRequest, which runs it at once while the client
 * is connected and otherwise starts a connection and runs it from onBillingSetupFinished.
 * Purchases reach the listener by two routes: queryPurchases, which the constructor runs once its
 * first setup succeeds, and the client's own onPurchasesUpdated callback after a purchase flow.
 * The connection listener is the only writer of isServiceConnected and billingClientResponseCode,
 * and a disconnect clears the flag so that the next request connects again.
 */
package co.ixnotor.quran.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Talks to the billing service for the activity: connects on creation and then queries the
 * purchases, starts purchase flows and passes every purchase list on to the listener.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";
    /**
     * The response code until the connection is set up.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

    private final Activity activity;
    private final BillingListener listener;
    private BillingClient billingClient;
    private boolean isServiceConnected;
    /**
     * Set from every setup result, failing codes included, so a caller can tell a setup that never
     * finished (-1) from one that finished with an error.
     */
    private int billingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    public interface BillingListener {
        void onPurchasesUpdated(List<Purchase> purchases);

        void onBillingServiceDisconnected();
    }

    public BillingManager(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Registering this object as the purchases listener routes the outcome of every
        // launchBillingFlow to onPurchasesUpdated below.
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();

        // Once connected, the purchases already made are reported to the listener.
        startServiceConnection(this::queryPurchases);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Only an OK result with a list is passed on; a cancelled flow or an error is just logged,
        // so the listener never sees it.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            listener.onPurchasesUpdated(purchases);
        } else {
            Log.w(TAG, "onPurchasesUpdated() got response code " + responseCode);
        }
    }

    public void initiatePurchaseFlow(final String skuId, final String skuType) {
        executeServiceRequest(() -> {
            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setSku(skuId)
                    .setType(skuType)
                    .build();
            // The flow is launched only inside the request, so without a connection it waits until
            // setup has succeeded.
            billingClient.launchBillingFlow(activity, params);
        });
    }

    /**
     * Reports the in-app purchases to the listener, an empty list when there are none.
     */
    public void queryPurchases() {
        executeServiceRequest(() -> {
            // Only in-app products are queried.
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (result.getResponseCode() == BillingClient.BillingResponse.OK) {
                listener.onPurchasesUpdated(result.getPurchasesList());
            } else {
                Log.w(TAG, "queryPurchases() got response code " + result.getResponseCode());
            }
        });
    }

    public int getBillingClientResponseCode() {
        return billingClientResponseCode;
    }

    public void destroy() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    private void startServiceConnection(final Runnable onConnected) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // Recorded before the check so that even a failed setup shows through
                // getBillingClientResponseCode; on failure the flag stays false and the pending
                // request is dropped, not retried.
                billingClientResponseCode = responseCode;
                if (responseCode == BillingClient.BillingResponse.OK) {
                    isServiceConnected = true;
                    if (onConnected != null) {
                        onConnected.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isServiceConnected = false;
                listener.onBillingServiceDisconnected();
            }
        });
    }

    private void executeServiceRequest(Runnable request) {
        if (isServiceConnected) {
            request.run();
        } else {
            startServiceConnection(request);
        }
    }
}
