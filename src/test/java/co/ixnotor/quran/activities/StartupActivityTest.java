/*
 * Walks through the two-step StartupActivity setup. setUp points FirebaseStorage's bucket property
 * at a temporary directory into which tests write zip archives, then builds the activity.
 * download() takes the service intent that the last click started, runs DataDownloaderService
 * itself and polls until a final broadcast arrives. broadcast() instead sends a made-up progress
 * update the way the service does. Stepper buttons are found by their visible label, and the
 * Complete step is checked through the MainActivity intent it starts; the splash then routes to
 * MainActivity too.
 */
package co.ixnotor.quran.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import co.ixnotor.quran.R;
import co.ixnotor.quran.TestSupport;
import co.ixnotor.quran.fragments.StepOneFragment;
import co.ixnotor.quran.fragments.StepTwoFragment;
import co.ixnotor.quran.managers.DataDownloaderService;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.firebase.storage.FirebaseStorage;
import com.stepstone.stepper.StepperLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The first-run setup on a 1080x1920 screen, which picks the width_1260 image set. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartupActivityTest {
    /**
     * The toast text shown when Next is pressed before step one's download has finished.
     */
    private static final String REFUSED = "Please download the required file";
    /**
     * Temporary directory read as the storage bucket; an empty bucket makes the download fail.
     */
    private File bucket;
    private StartupActivity activity;
    private StepperLayout stepper;

    @Before
    public void setUp() throws Exception {
        bucket = Files.createTempDirectory("bucket").toFile();
        // Set before the activity is built so that downloads read from the temporary bucket.
        System.setProperty(FirebaseStorage.BUCKET_PROPERTY, bucket.getPath());
        activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Lets the stepper attach its step fragments before the tests look them up.
        idle();
        stepper = activity.findViewById(R.id.stepperLayout);
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void setupDownloadsBothSetsAndOpensMain() throws Exception {
        // Directory entries and files under databases/ and images/; the test expects them unpacked
        // under the external files root.
        zip(new File(bucket, "width_1260.zip"), "databases/", "databases/ayahinfo.db", "images/", "images/p.png");
        zip(new File(bucket, "audios/audios.zip"), "001.mp3");
        View one = step(StepOneFragment.class);
        click(one.findViewById(R.id.btn_download_db_file));
        assertEquals(View.VISIBLE, one.findViewById(R.id.progress_download).getVisibility());
        // The file-name extra names the archive without .zip, chosen by the screen size.
        assertEquals("width_1260", download().getStringExtra("file-name"));
        assertEquals("100%", text(one, R.id.tv_percentage));
        assertEquals(100, ((DonutProgress) one.findViewById(R.id.progress_download)).getProgress());
        assertEquals(activity.getString(R.string.download_com), text(one, R.id.tv_downloading));
        File files = activity.getExternalFilesDir(null);
        assertTrue(new File(files, "databases/ayahinfo.db").isFile() && new File(files, "images/p.png").isFile());

        click(button("Next"));
        assertEquals(1, stepper.getCurrentStepPosition());
        View two = step(StepTwoFragment.class);
        click(two.findViewById(R.id.bt_startup_download));
        assertEquals("audios", download().getStringExtra("file-name"));
        assertEquals(activity.getString(R.string.download_com), text(two, R.id.downloading));
        // The audios archive is unpacked into the external "audios" directory.
        assertTrue(new File(activity.getExternalFilesDir("audios"), "001.mp3").isFile());

        click(button("Complete"));
        assertMainOpened();
        // After Complete, the splash also routes to MainActivity, which shows that finishing setup
        // is remembered.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextIsRefusedUntilTheDownloadIsDoneAndStepTwoMayBeSkipped() {
        View one = step(StepOneFragment.class);
        click(button("Next"));
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        // Status 0 counts as in progress: 40 updates the text and the ring, and Next is still
        // refused.
        broadcast(0, 40);
        assertEquals("40%", text(one, R.id.tv_percentage));
        assertEquals(40, ((DonutProgress) one.findViewById(R.id.progress_download)).getProgress());
        click(button("Next"));
        // The second refusal adds a second toast and the stepper stays on step 0.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(0, stepper.getCurrentStepPosition());

        // Status 1 at 100% counts as finished, so Next moves to step two.
        broadcast(1, 100);
        click(button("Next"));
        assertEquals(1, stepper.getCurrentStepPosition());
        // Complete works without starting step two's download.
        click(button("Complete"));
        assertMainOpened();
    }

    @Test
    public void withoutNetworkOnlyAToastShows() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View one = step(StepOneFragment.class);
        click(one.findViewById(R.id.btn_download_db_file));
        assertEquals(activity.getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
        // No download service was started, and the download button stays visible.
        assertNull(shadowOf(activity).getNextStartedService());
        assertEquals(View.VISIBLE, one.findViewById(R.id.btn_download_db_file).getVisibility());
    }

    @Test
    public void aFailedDownloadBringsTheButtonBack() throws Exception {
        View one = step(StepOneFragment.class);
        click(one.findViewById(R.id.btn_download_db_file));
        // The bucket holds no archive, so the service fails, the toast reports it, the button
        // comes back and Next stays refused.
        download();
        assertEquals(activity.getString(R.string.error_download_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, one.findViewById(R.id.btn_download_db_file).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.progress_download).getVisibility());
        click(button("Next"));
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        assertEquals(0, stepper.getCurrentStepPosition());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the view of the first fragment of the given type; fails the test if no such fragment
     * exists.
     */
    private View step(Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getName());
    }

    /** The shown stepper button labelled text. */
    private Button button(String text) {
        return find(stepper, text);
    }

    /**
     * A depth-first search that only matches Buttons shown on screen, so a hidden Next or Complete
     * is never returned; returns null when no match exists.
     */
    private static Button find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && child.isShown() && text.contentEquals(((Button) child).getText())) {
                return (Button) child;
            }
            if (child instanceof ViewGroup && find((ViewGroup) child, text) != null) {
                return find((ViewGroup) child, text);
            }
        }
        return null;
    }

    private void broadcast(int status, int percent) {
        // The action and extra keys must match exactly what the step fragments listen for,
        // including the trailing space in the percentage key.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("download-broadcast1")
                .putExtra("download-status-broadcast", status).putExtra("download-percentage ", percent));
        idle();
    }

    /** Runs the download service the last click started until its final broadcast; returns its intent. */
    private Intent download() throws Exception {
        // Takes the next started service, which must be the downloader.
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(DataDownloaderService.class.getName(), intent.getComponent().getClassName());
        int[] status = {0};
        // The receiver is registered on the intent's own action before the service starts, so the
        // final broadcast is not missed.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent broadcast) {
                // Progress broadcasts carry status 0, so the loop below keeps going until another
                // status arrives.
                status[0] = broadcast.getIntExtra("download-status-broadcast", 0);
            }
        }, new IntentFilter(intent.getAction()));
        // Starts the command with flags 0 and start id 1.
        Robolectric.buildService(DataDownloaderService.class, intent).create().startCommand(0, 1);
        // Stops at the first nonzero status or after 500 rounds of 10 ms; a timeout does not fail
        // here, and the caller's asserts decide.
        for (int i = 0; i < 500 && status[0] == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        return intent;
    }

    private void assertMainOpened() {
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Entries ending in "/" become directories with no data; every other entry gets 20000 zero
     * bytes.
     */
    private static void zip(File file, String... entries) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                if (!entry.endsWith("/")) {
                    zip.write(new byte[20000]);
                }
            }
        }
    }
}
