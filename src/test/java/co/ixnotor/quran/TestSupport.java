package co.ixnotor.quran;

import android.database.sqlite.SQLiteOpenHelper;

import co.ixnotor.quran.provider.QuranDataOpenHelper;
import co.ixnotor.quran.provider.SurahOpenHelper;
import co.ixnotor.quran.util.AppPreferences;

import java.lang.reflect.Field;

/**
 * Robolectric makes a new application for every test, while the app's process-wide singletons
 * would keep the previous test's databases and preferences: tests clear them in @After.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void resetSingletons() throws Exception {
        for (Class<?> owner : new Class<?>[]{QuranDataOpenHelper.class, SurahOpenHelper.class, AppPreferences.class}) {
            Field instance = owner.getDeclaredField("instance");
            instance.setAccessible(true);
            Object value = instance.get(null);
            if (value instanceof SQLiteOpenHelper) {
                ((SQLiteOpenHelper) value).close();
            }
            instance.set(null, null);
        }
    }
}
