/*
 * Runs the launcher's first screen in two states of the installed data. launch() builds
 * SplashActivity, moves the main looper 2 s ahead so its delayed routing runs, requires the
 * activity to be finishing and returns the intent it started. With no external data the splash
 * copies quran_data.db into place and goes to StartupActivity. Once the external databases and
 * images directories exist it goes to MainActivity, which shows HomeFragment.
 */
package co.ixnotor.quran.activities;

import android.content.Intent;
import android.os.Looper;

import co.ixnotor.quran.R;
import co.ixnotor.quran.TestSupport;
import co.ixnotor.quran.fragments.HomeFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the launcher's splash copies the bundled database and routes to setup or to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @After
    public void tearDown() {
        TestSupport.reset();
    }

    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of looper time lets the delayed routing run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void freshInstallCopiesTheDatabaseAndOpensSetup() {
        // Only built, not set up, so it serves as a context for checking the database path before
        // any launch.
        SplashActivity context = Robolectric.buildActivity(SplashActivity.class).get();
        assertFalse(context.getDatabasePath("quran_data.db").exists());
        Intent next = launch();
        assertTrue(context.getDatabasePath("quran_data.db").length() > 0);
        assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void installedDataOpensMainShowingHome() {
        SplashActivity context = Robolectric.buildActivity(SplashActivity.class).get();
        // getExternalFilesDir creates a missing directory, so these calls themselves make the data
        // look installed before launch.
        assertTrue(context.getExternalFilesDir("databases").isDirectory());
        assertTrue(context.getExternalFilesDir("images").isDirectory());
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The intent the splash started is fed to MainActivity to check the screen it opens first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.quran_fragments)
                instanceof HomeFragment);
    }
}
