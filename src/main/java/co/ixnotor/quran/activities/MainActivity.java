/*
 * Hosts the app's navigation drawer: each drawer item swaps a fragment into the quran_fragments
 * container, opens the language dialog or starts the pro purchase. onCreate applies the saved
 * language, binds views, creates the BillingManager, replaces the database when its version
 * changed and shows the home fragment on a fresh start. Purchase results reach onPurchasesUpdated,
 * which sets the static proVersionPurchased flag. Whether that method also relaunches the activity
 * depends on restartOnPurchase: onCreate and onResume set it, and an empty purchase list clears
 * it.
 */
package co.ixnotor.quran.activities;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.ixnotor.quran.R;
import co.ixnotor.quran.billing.BillingManager;
import co.ixnotor.quran.fragments.FamousReaderFragment;
import co.ixnotor.quran.fragments.GeneralInfoQuranFragment;
import co.ixnotor.quran.fragments.HomeFragment;
import co.ixnotor.quran.fragments.MaqamatFragment;
import co.ixnotor.quran.fragments.MiraclesFragment;
import co.ixnotor.quran.fragments.PrayQuranFragment;
import co.ixnotor.quran.fragments.QuranFragment;
import co.ixnotor.quran.fragments.RulesRecitationFragment;
import co.ixnotor.quran.provider.QuranDataOpenHelper;
import co.ixnotor.quran.util.AppPreferences;
import co.ixnotor.quran.util.AppUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.io.IOException;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        BillingManager.BillingListener {

    /**
     * Shared across the whole process; it is set to true once a pro_version purchase is reported
     * and is never reset in this class.
     */
    public static boolean proVersionPurchased = false;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.nav_view)
    NavigationView navigationView;
    /**
     * While true, incoming purchase results only update proVersionPurchased. While false, a
     * pro_version result restarts the activity so the congratulation dialog appears.
     */
    private boolean restartOnPurchase;
    private BillingManager billingManager;

    /**
     * Uses replace without a back stack entry, so the container holds one fragment at a time and
     * back does not return to the previous one.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.quran_fragments, fragment).commit();
    }

    /**
     * The dialog preselects the stored language index. Each choice saves the matching language
     * value and the index, and Save calls recreate, which runs onCreate again so applyLanguage
     * picks up the new value.
     */
    private void showLanguageDialog() {
        AppPreferences appPreferences = AppPreferences.getInstance(this);
        int selectedLanguageIndex = appPreferences.getInt(getString(R.string.language_index_key));

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.language_label)
                .items(R.array.language_values)
                .itemsCallbackSingleChoice(selectedLanguageIndex, (dialog, view, which, text) -> {
                    // Only these three labels map to a language value. Any other label leaves the
                    // language key unchanged, although its index is still saved below.
                    if (text.equals(getString(R.string.english_label))) {
                        AppPreferences.getInstance(this).saveString(getString(R.string.language_key), getString(R.string.english_value));
                    } else if (text.equals(getString(R.string.arabic_label))) {
                        AppPreferences.getInstance(this).saveString(getString(R.string.language_key), getString(R.string.arabic_value));
                    } else if (text.equals(getString(R.string.kurdish_label))) {
                        AppPreferences.getInstance(this).saveString(getString(R.string.language_key), getString(R.string.kurdish_value));
                    }
                    AppPreferences.getInstance(this).putInt(getString(R.string.language_index_key), which);
                    return false;
                })
                .widgetColorRes(R.color.colorPrimary)
                .positiveText(R.string.save)
                .positiveColorRes(R.color.colorPrimary)
                .onPositive((dialog, which) -> {
                    recreate();
                })
                .negativeText(R.string.cancel)
                .negativeColorRes(R.color.colorPrimary)
                .onNegative((dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Opening the writable database gives the version reported by the file in use, which is
     * compared with the version kept in preferences. Example: stored 2 and database 3 do not
     * match, so the helper is closed, quran_data.db is deleted, AppUtils.copyDatabase runs and 3
     * is stored.
     */
    private void migrateDatabaseIfNeeded() {
        // Check db version and replace db if new version is available
        SQLiteDatabase db = QuranDataOpenHelper.getInstance(this).getWritableDatabase();
        int newVersion = db.getVersion();
        int currentVersion = AppPreferences.getInstance(this).getDbVersion();

        if (newVersion != currentVersion) {
            // Closing the helper before deleting keeps an open connection from still pointing at
            // the removed file.
            QuranDataOpenHelper.getInstance(this).close();
            deleteDatabase("quran_data.db");
            try {
                AppUtils.copyDatabase(this);
                // The stored version only advances once the copy returns without an IOException,
                // so a failed copy is attempted again on the next launch.
                AppPreferences.getInstance(this).setDbVersion(newVersion);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        // An empty list arms the restart, so a pro_version purchase reported after this finishes
        // the activity and launches it again.
        if (purchases.size() == 0) {
            restartOnPurchase = false;
        }

        // Example trace: onResume sets restartOnPurchase to true and queries, and a result
        // containing pro_version then only sets proVersionPurchased. If a result is empty instead,
        // the flag turns false, and a later result with pro_version relaunches MainActivity with
        // new-purchase-key true.
        for (Purchase purchase : purchases) {
            String sku = purchase.getSku();
            if (sku.equals("pro_version")) {
                proVersionPurchased = true;
                if (!restartOnPurchase) {
                    Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
                    intent.putExtra("new-purchase-key", true);
                    // The current instance finishes before the new one starts; the new instance
                    // reads the extra in onCreate and shows the congratulation dialog.
                    this.finish();
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    /**
     * Every item, including language and pro version, closes the drawer and is reported as
     * handled. Ids not listed here only close the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.nav_home) {
            showFragment(new HomeFragment());
        } else if (id == R.id.nav_quran) {
            showFragment(new QuranFragment());
        } else if (id == R.id.nav_maqamat) {
            showFragment(new MaqamatFragment());
        } else if (id == R.id.nav_famous_readers) {
            showFragment(new FamousReaderFragment());
        } else if (id == R.id.nav_rules_of_recitation) {
            showFragment(new RulesRecitationFragment());
        } else if (id == R.id.nav_pray_in_quran) {
            showFragment(new PrayQuranFragment());
        } else if (id == R.id.nav_miracles_in_quran) {
            showFragment(new MiraclesFragment());
        } else if (id == R.id.nav_general_info_of_quran) {
            showFragment(new GeneralInfoQuranFragment());
        } else if (id == R.id.nav_language) {
            showLanguageDialog();
        } else if (id == R.id.nav_pro_version) {
            purchaseProVersion();
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Depends on billingManager, which onCreate creates before the drawer listener is registered.
     */
    public void purchaseProVersion() {
        billingManager.initiatePurchaseFlow("pro_version", BillingClient.SkuType.INAPP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so the layout is inflated after the saved language has been
        // applied.
        AppUtils.applyLanguage(this);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        billingManager = new BillingManager(this, this);
        // Starting true keeps purchase results that arrive during startup from relaunching the
        // activity again.
        restartOnPurchase = true;

        migrateDatabaseIfNeeded();

        // On recreation the fragment manager restores the previous fragment, so the home fragment
        // is only added on a fresh start.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }

        navigationView.setCheckedItem(R.id.nav_home);
        navigationView.setNavigationItemSelectedListener(this);

        // onPurchasesUpdated sets this extra when it relaunches the activity after a new
        // pro_version purchase.
        if (getIntent().getBooleanExtra("new-purchase-key", false)) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.congrats)
                    .content(R.string.full_version_content)
                    .negativeText(R.string.dialog_button_dismiss)
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the billing manager before the activity is torn down.
        if (billingManager != null) {
            billingManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Purchases are only queried once the billing client reports OK. restartOnPurchase is
        // raised first so the results of this query do not relaunch the activity.
        if (billingManager != null && billingManager.getBillingClientResponseCode() == BillingClient.BillingResponse.OK) {
            restartOnPurchase = true;
            billingManager.queryPurchases();
        }
    }
}
