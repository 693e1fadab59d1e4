/*
 * Each test starts from reset state with both content providers registered and the bundled
 * database copied, builds MainActivity through a controller and drives it the way a user would:
 * opening drawer items, picking tabs, choosing a language and clicking rows. Shared helpers run
 * the main looper so that loaders and posted work finish before the assertions, and pickLanguage
 * fetches the activity again because saving a language recreates it. Purchases go through
 * BillingClient: clicking buy ends in a cancelled flow, and recordPurchase reports a bought pro
 * version.
 */
package co.ixnotor.quran.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import co.ixnotor.quran.R;
import co.ixnotor.quran.TestSupport;
import co.ixnotor.quran.fragments.FamousReaderFragment;
import co.ixnotor.quran.fragments.GeneralInfoQuranFragment;
import co.ixnotor.quran.fragments.HomeFragment;
import co.ixnotor.quran.fragments.MaqamatFragment;
import co.ixnotor.quran.fragments.MiraclesFragment;
import co.ixnotor.quran.fragments.PrayQuranFragment;
import co.ixnotor.quran.fragments.PurchaseFragment;
import co.ixnotor.quran.fragments.QuranFragment;
import co.ixnotor.quran.fragments.RulesRecitationFragment;
import co.ixnotor.quran.provider.QuranContentProvider;
import co.ixnotor.quran.provider.QuranDataOpenHelper;
import co.ixnotor.quran.provider.SurahContentProvider;
import co.ixnotor.quran.util.AppPreferences;
import co.ixnotor.quran.util.AppUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;

import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The main screen: drawer, home background, language, pro version and the database copy. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so that after a language switch, which recreates the activity, the new instance can be
     * read from the same controller.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Providers on fresh helpers (a former test's hold its context) and the bundled database copied. */
    static Context freshApp() {
        Context app = RuntimeEnvironment.getApplication();
        // The authorities given here must match the ones the app resolves, or its loaders find no
        // provider.
        Robolectric.setupContentProvider(QuranContentProvider.class, "co.ixnotor.quran.QuranContentProvider");
        Robolectric.setupContentProvider(SurahContentProvider.class, "co.ixnotor.quran.SurahContentProvider");
        AppUtils.ensureDatabaseCopied(app);
        return app;
    }

    /**
     * Advances the clock by two seconds as well as running ready tasks, so work posted with a
     * delay also runs.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Lays the list out and returns its row, once the loader has filled it. */
    static android.view.View row(RecyclerView list, int position) throws InterruptedException {
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > position);
        // A zero measure spec is UNSPECIFIED, and laying out at 1000 by 2000 pixels makes the list
        // create view holders for the rows that fit.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Null, and so a failed call, for a row that lies beyond the 2000 pixels laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Steps the drawer's slide as frames would while the clock runs. */
    private static void settle(DrawerLayout drawer) {
        // Twenty steps of 50 ms cover one second of slide; computeScroll moves the drawer on by
        // each step.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    @Before
    public void setUp() throws Exception {
        // Reset also runs before each test, so state left by an earlier test class that does not
        // clean up is cleared too.
        TestSupport.reset();
        freshApp();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    private MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Lets loaders and posted work settle before the test reads the activity.
        idle();
        activity = controller.get();
        return activity;
    }

    private void select(int id) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so the selection below happens with the drawer fully open, as
        // after a tap.
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Calls the activity's handler directly rather than clicking the menu view.
        activity.onNavigationItemSelected(nav.getMenu().findItem(id));
        settle(drawer);
        // The handler must close the drawer, which only shows once the slide has been stepped.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    private Fragment shown() {
        // The fragment in the quran_fragments container is the screen the drawer last chose.
        return activity.getSupportFragmentManager().findFragmentById(R.id.quran_fragments);
    }

    /** Opens Maqamat at the tab and returns the fragment the tab shows. */
    private Fragment maqamatTab(int position) throws InterruptedException {
        select(R.id.nav_maqamat);
        android.support.v4.view.ViewPager pager = shown().getView().findViewById(R.id.maqamat_viewpager);
        // The adapter appears asynchronously, so the tab is chosen only once it exists.
        TestSupport.waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(position);
        idle();
        return ((co.ixnotor.quran.view.adapter.FragmentTabsAdapter) pager.getAdapter()).getItem(position);
    }

    /** Picks the language in the drawer's dialog and saves, which recreates the screen. */
    private void pickLanguage(int index) {
        select(R.id.nav_language);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Index 1 stores Arabic ("ar") and index 0 English, as the tests below check.
        dialog.setSelectedIndex(index);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // The saved language recreates the activity, so the old reference is replaced by the
        // controller's current instance.
        activity = controller.get();
    }

    private android.view.View rule(int position) throws InterruptedException {
        return row(shown().getView().findViewById(R.id.rules_recitation_recycler_view), position);
    }

    @Test
    public void drawerItemsOpenTheirScreensWithTitlesAndCloseTheDrawer() {
        start(null);
        assertTrue(shown() instanceof HomeFragment);
        // Each row is a drawer item, the fragment class it must show and its action-bar title; the
        // last row returns to Home.
        Object[][] items = {
                {R.id.nav_quran, QuranFragment.class, R.string.quran},
                {R.id.nav_maqamat, MaqamatFragment.class, R.string.maqamat},
                {R.id.nav_famous_readers, FamousReaderFragment.class, R.string.famous_readers},
                {R.id.nav_rules_of_recitation, RulesRecitationFragment.class, R.string.rules_of_recitation},
                {R.id.nav_pray_in_quran, PrayQuranFragment.class, R.string.pray_in_quran},
                {R.id.nav_miracles_in_quran, MiraclesFragment.class, R.string.miracles_in_quran},
                {R.id.nav_general_info_of_quran, GeneralInfoQuranFragment.class, R.string.general_info_of_quran},
                {R.id.nav_home, HomeFragment.class, R.string.home},
        };
        for (Object[] item : items) {
            select((Integer) item[0]);
            // The class goes into the failure message so that a failing row is named.
            assertTrue(item[1] + "", ((Class<?>) item[1]).isInstance(shown()));
            assertEquals(activity.getString((Integer) item[2]), activity.getSupportActionBar().getTitle());
        }
    }

    @Test
    public void homeShowsTheStoredBackgroundAndAPickIsStoredAndShown() {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).saveInt("background", 3);
        start(null);
        ImageView background = activity.findViewById(R.id.iv_home_background);
        // Background 3, saved before start, must show as home_bg_3.
        assertEquals(R.drawable.home_bg_3, shadowOf(background.getDrawable()).getCreatedFromResId());

        shadowOf(activity).clickMenuItem(R.id.background_action);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackgroundActivity.class.getName(), intent.getComponent().getClassName());
        BackgroundActivity picker = Robolectric.buildActivity(BackgroundActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_background);
        grid.measure(0, 0);
        // Tall enough that the holders for positions 3 and 5 exist for the checks below.
        grid.layout(0, 0, 1000, 4000);
        assertEquals(17, grid.getAdapter().getItemCount());
        // The tick marks the stored background, index 3.
        assertEquals(android.view.View.VISIBLE,
                grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_tick).getVisibility());
        // A pick finishes the picker and stores its index, 5, under the same "background" key.
        grid.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(picker).getInt("background", 0));

        // Pausing and resuming is enough for home to show the new pick, so the activity reads the
        // stored background again when it resumes.
        controller.pause().resume();
        assertEquals(R.drawable.home_bg_5, shadowOf(background.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void languageDialogStoresTheChoiceAndRecreatesInIt() {
        start(null);
        pickLanguage(1);
        assertEquals("ar", PreferenceManager.getDefaultSharedPreferences(activity).getString("language", null));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("language_index", 0));

        // The expected title is read from an Arabic configuration rather than written into the
        // test.
        Configuration arabic = new Configuration();
        arabic.setLocale(new Locale("ar"));
        String home = RuntimeEnvironment.getApplication().createConfigurationContext(arabic).getString(R.string.home);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals(home, nav.getMenu().findItem(R.id.nav_home).getTitle().toString());
        assertEquals(home, activity.getSupportActionBar().getTitle());
    }

    @Test
    public void aLanguageSwitchOnGeneralInfoShowsEachTabsOwnCategory() {
        start(null);
        select(R.id.nav_general_info_of_quran);
        // Switching while General info is shown checks that the screen is rebuilt in place after
        // recreation.
        pickLanguage(1);
        android.support.v4.view.ViewPager pager = shown().getView().findViewById(R.id.general_info_viewpager);
        TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        TabLayout tabs = shown().getView().findViewById(R.id.fragment_tabs);
        String[] headings = {"جمع القرآن", "نزول القرآن", "القرآن الكريم"};
        for (int i = 0; i < 3; i++) {
            // The third tab's title is not the heading its page starts with; the other two are.
            assertEquals(i == 2 ? "عن القرآن الكريم" : headings[i], tabs.getTabAt(i).getText());
            pager.setCurrentItem(i);
            idle();
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            // Each page loads its HTML later, so the test waits until the text view is filled.
            TestSupport.waitFor(() -> page.getView() != null && ((TextView) page.getView().findViewById(R.id.html_tv_info)).length() > 0);
            String text = ((TextView) page.getView().findViewById(R.id.html_tv_info)).getText().toString();
            assertTrue(i + ": " + text, text.startsWith(headings[i]));
        }
        // the English pages are removed: only the two that the pager holds stay
        assertEquals(2, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof co.ixnotor.quran.fragments.InfoCategoryFragment).count());
    }

    @Test
    public void aLanguageSwitchRebuildsMaqamatAndItsPurchaseScreenStillBuys() throws Exception {
        start(null);
        // The Hijaz tab is open before the switch, so the recreated pager must restore a purchase
        // page.
        maqamatTab(2);
        pickLanguage(1);
        android.support.v4.view.ViewPager pager = shown().getView().findViewById(R.id.maqamat_viewpager);
        // Six maqamat tabs once the recreated pager has its adapter.
        TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);
        TabLayout tabs = shown().getView().findViewById(R.id.fragment_tabs);
        assertEquals("البياتي", tabs.getTabAt(4).getText());
        assertEquals("الرست", tabs.getTabAt(1).getText());
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        assertTrue(pages.getItem(4) instanceof co.ixnotor.quran.fragments.TypesMaqamatFragment);
        // While the pro version is not bought, tabs 2 and 3 show the purchase screen and tab 4 the
        // maqam's own page.
        assertTrue(pages.getItem(3) instanceof PurchaseFragment);

        // the purchase screen that the Hijaz tab shows buys, unpaid
        assertEquals("الحجاز", tabs.getTabAt(2).getText());
        pager.setCurrentItem(2);
        idle();
        Fragment gate = (Fragment) pages.instantiateItem(pager, 2);
        // The page the pager shows after recreation is the adapter's own item, not a separately
        // restored copy.
        assertSame(pages.getItem(2), gate);
        assertTrue(gate instanceof PurchaseFragment);
        assertEquals("شراء", ((TextView) gate.getView().findViewById(R.id.purchase)).getText().toString());
        // Clearing the log makes the click's entry the first one tagged BillingManager.
        ShadowLog.clear();
        gate.getView().findViewById(R.id.purchase).performClick();
        idle();
        // The cancelled flow reaches BillingManager.onPurchasesUpdated, which only logs its code,
        // so the pro flag stays false.
        assertTrue(ShadowLog.getLogsForTag("BillingManager").get(0).msg.endsWith("code " + BillingClient.BillingResponse.USER_CANCELED));
        assertFalse(MainActivity.proVersionPurchased);

        pickLanguage(0);
        android.support.v4.view.ViewPager english = shown().getView().findViewById(R.id.maqamat_viewpager);
        TestSupport.waitFor(() -> english.getAdapter() != null && english.getAdapter().getCount() == 6);
        TabLayout englishTabs = shown().getView().findViewById(R.id.fragment_tabs);
        // In English Bayati is tab 1, where in Arabic it was tab 4, so the tab order changes with
        // the language.
        assertEquals("Bayati", englishTabs.getTabAt(1).getText());
    }

    @Test
    public void proVersionGatesUntilAPurchaseRestartsWithCongratulations() throws Exception {
        start(null);
        PurchaseFragment gate = (PurchaseFragment) maqamatTab(2);
        assertTrue(gate.isResumed());
        ShadowLog.clear();
        gate.getView().findViewById(R.id.purchase).performClick();
        idle();
        assertTrue(ShadowLog.getLogsForTag("BillingManager").get(0).msg.endsWith("code " + BillingClient.BillingResponse.USER_CANCELED));
        assertFalse(MainActivity.proVersionPurchased);
        // A cancelled purchase does not restart the activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        select(R.id.nav_rules_of_recitation);
        // Rules 0 and 1 open their details without the pro version; rule 2 starts nothing and asks
        // for it in a dialog.
        rule(0).performClick();
        assertEquals(RulesDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        rule(1).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        rule(2).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.pro_version), ask.getTitleView().getText().toString());

        // A recorded purchase of "pro_version" reaches the app through the billing listener once
        // the looper runs.
        BillingClient.recordPurchase("pro_version");
        idle();
        assertTrue(MainActivity.proVersionPurchased);
        // A new purchase finishes the activity and starts it again with "new-purchase-key" set,
        // and start uses that intent below to build the next instance.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertTrue(restart.getBooleanExtra("new-purchase-key", false));
        start(restart);
        MaterialDialog congrats = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The restarted screen shows the congratulations dialog and starts nothing else.
        assertEquals(activity.getString(R.string.congrats), congrats.getTitleView().getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        select(R.id.nav_rules_of_recitation);
        rule(2).performClick();
        assertEquals(RulesDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The Hijaz tab now shows the maqam's page instead of the purchase screen.
        assertTrue(maqamatTab(2) instanceof co.ixnotor.quran.fragments.TypesMaqamatFragment);
    }

    @Test
    public void aChangedDatabaseVersionShowsTheBundledCopy() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Changes the copied database so a fresh copy can be told apart: the bundled first surah
        // is named Al-Fatihah.
        QuranDataOpenHelper.getInstance(app).getWritableDatabase()
                .execSQL("UPDATE surahs SET surah_en = ? WHERE surah_number = 1", new Object[]{"Changed"});
        // A stored version of 1 differs from the app's current one, 2, so starting replaces the
        // database with the bundled copy and stores 2.
        AppPreferences.getInstance(app).setDbVersion(1);
        start(null);
        assertEquals(2, AppPreferences.getInstance(app).getDbVersion());
        select(R.id.nav_quran);
        android.view.View first = row(shown().getView().findViewById(R.id.quran_recyler_view), 0);
        assertEquals("Al-Fatihah", ((TextView) first.findViewById(R.id.tv_surah_name)).getText().toString());
    }
}
