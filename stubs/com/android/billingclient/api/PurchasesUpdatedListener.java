// Stand-in for Play Billing 1.x (com.android.billingclient, not served here): receives the outcome of a
// purchase flow and the purchases a test records.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
