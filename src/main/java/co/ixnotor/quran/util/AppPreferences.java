/*
 * Wraps the app's default SharedPreferences in a single shared instance. getInstance creates that
 * instance only once, using double-checked locking on a volatile field. It is built from the
 * application context, so the instance does not hold on to an activity. Writes go through apply,
 * which stores the value in memory at once and writes it to disk in the background.
 */
package co.ixnotor.quran.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {

    private static volatile AppPreferences instance;
    private SharedPreferences preferences;

    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private AppPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static final String DATABASE_VERSION_KEY = "db_version";

    public int getDbVersion() {
        // Returns 1 when no database version has been saved yet.
        return preferences.getInt(DATABASE_VERSION_KEY, 1);
    }

    public synchronized void setDbVersion(int dbVersion) {
        preferences.edit().putInt(DATABASE_VERSION_KEY, dbVersion).apply();
    }

    public synchronized int getInt(String key) {
        // Returns 0 for a missing key; FamousReaderFragment reads 0 as English.
        return preferences.getInt(key, 0);
    }

    public synchronized void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Package-private; AppUtils.applyLanguage reads the language setting through it.
     */
    synchronized String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * Behaves the same as getInt, with 0 returned for a missing key.
     */
    public synchronized int readInt(String key) {
        return preferences.getInt(key, 0);
    }

    public synchronized void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }


    public synchronized void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }


}
