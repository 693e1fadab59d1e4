/*
 * reset drops the singletons that tests touch, closing open database helpers first, and sets back
 * the pro flag, the billing client and the default locale; waitFor polls a condition while pumping
 * the main looper.
 */
package co.ixnotor.quran;

import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import co.ixnotor.quran.activities.MainActivity;
import co.ixnotor.quran.provider.QuranDataOpenHelper;
import co.ixnotor.quran.provider.SurahOpenHelper;
import co.ixnotor.quran.util.AppPreferences;

import com.android.billingclient.api.BillingClient;

import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric makes a new application for every test, while the app's process-wide state would
 * keep the previous test's databases, preferences, receivers, purchase and language: tests clear
 * it in @After.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void reset() {
        for (Class<?> owner : new Class<?>[]{QuranDataOpenHelper.class, SurahOpenHelper.class, AppPreferences.class}) {
            Object instance = ReflectionHelpers.getStaticField(owner, "instance");
            // The helper is closed before its reference is dropped, so the old database connection
            // does not stay open.
            if (instance instanceof SQLiteOpenHelper) {
                ((SQLiteOpenHelper) instance).close();
            }
            ReflectionHelpers.setStaticField(owner, "instance", null);
        }
        // Drops LocalBroadcastManager's cached instance, together with the receivers registered on
        // it.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        MainActivity.proVersionPurchased = false;
        BillingClient.reset();
        // Tests that switch the app's language can leave another default locale behind, so English
        // is restored.
        Locale.setDefault(Locale.ENGLISH);
    }

    /** Loaders run on background threads: idles the main looper until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // 500 rounds with a 10 ms sleep each give the condition at least five seconds before the
        // test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met");
    }
}
