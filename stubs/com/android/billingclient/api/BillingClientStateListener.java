// Stand-in for Play Billing 1.x (com.android.billingclient, not served here): told when the connection to the
// billing service is set up or lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    /**
     * The stub BillingClient never calls this, whereas the real client calls it when the service
     * connection drops.
     */
    void onBillingServiceDisconnected();
}
