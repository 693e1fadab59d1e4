/*
 * Drives BillingManager through a whole session on a Robolectric activity and records each
 * purchase list its listener receives as a list of SKUs. BillingClient keeps recorded purchases in
 * static state. Each step idles the main looper so posted callbacks arrive before the assert, and
 * tearDown clears that state between tests.
 */
package co.ixnotor.quran.billing;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    @After
    public void tearDown() {
        // Recorded purchases are static, so without this a purchase recorded in one test would
        // still be there in the next.
        BillingClient.reset();
    }

    @Test
    public void reportsNoPurchaseUntilTheTestRecordsOne() {
        List<List<String>> updates = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingManager manager = new BillingManager(activity, new BillingManager.BillingListener() {
            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                List<String> skus = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    skus.add(purchase.getSku());
                }
                updates.add(skus);
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        shadowOf(getMainLooper()).idle();
        assertEquals(BillingClient.BillingResponse.OK, manager.getBillingClientResponseCode());
        // Connecting alone delivers one update, and it holds no purchases.
        assertEquals(singletonList(emptyList()), updates);

        // The stand-in takes no payment: the flow is cancelled and nothing is recorded.
        manager.initiatePurchaseFlow("pro_version", BillingClient.SkuType.INAPP);
        shadowOf(getMainLooper()).idle();
        manager.queryPurchases();
        // The cancelled flow adds no update, so the second empty list comes from queryPurchases.
        assertEquals(asList(emptyList(), emptyList()), updates);

        BillingClient.recordPurchase("pro_version");
        shadowOf(getMainLooper()).idle();
        manager.queryPurchases();
        // recordPurchase pushes an update by itself, the third entry, and queryPurchases then
        // reports the same SKU again as the fourth.
        assertEquals(asList(emptyList(), emptyList(), singletonList("pro_version"),
                singletonList("pro_version")), updates);

        manager.destroy();
        BillingClient.recordPurchase("pro_version");
        shadowOf(getMainLooper()).idle();
        // After destroy the listener gets nothing more, so the count stays at four.
        assertEquals(4, updates.size());
    }
}
