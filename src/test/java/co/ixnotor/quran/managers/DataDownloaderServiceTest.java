/*
 * Runs DataDownloaderService and records what it broadcasts, with storage pointed through a system
 * property at a temp folder that acts as the bucket. run() plays the system's part: one
 * IntentService instance handles each queued intent in turn on a worker thread, while the test
 * thread keeps idling the main looper. The tests cover a zip that is downloaded, unpacked and
 * deleted with rising percentages, two queued zips each unpacked and reported, a truncated archive
 * and a missing object. Broadcast statuses are 0 while running, 1 when done and 2 on failure.
 */
package co.ixnotor.quran.managers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import co.ixnotor.quran.R;

import com.google.firebase.storage.FirebaseStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class DataDownloaderServiceTest {
    /**
     * The temp folder holding the remote objects; setUp makes a new one for each test.
     */
    static File bucket;
    /**
     * Every intent the receiver got, in arrival order; it is static so AudioDownloaderServiceTest
     * reads the same list.
     */
    static final List<Intent> broadcasts = new ArrayList<>();
    static final BroadcastReceiver RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };

    @Before
    public void setUp() throws Exception {
        bucket = Files.createTempDirectory("bucket").toFile();
        // Points storage at the temp folder through the property named by BUCKET_PROPERTY.
        System.setProperty(FirebaseStorage.BUCKET_PROPERTY, bucket.getPath());
        broadcasts.clear();
    }

    /**
     * Registers for the first intent's action, queues the intents to one service on a worker thread as
     * the system does, and waits for the worker and for the last status (1 or 2).
     */
    static void run(Class<? extends android.app.IntentService> service, Intent... intents) throws Exception {
        // the manager is a static singleton: drop the previous test's registration
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        manager.unregisterReceiver(RECEIVER);
        // Only the first intent's action is listened for, so all intents queued together must
        // share one action.
        manager.registerReceiver(RECEIVER, new IntentFilter(intents[0].getAction()));
        // The service is only created here; its intents are handed to onHandleIntent directly
        // below.
        android.app.IntentService instance = Robolectric.buildIntentService(service, intents[0]).create().get();
        Thread worker = new Thread(() -> {
            for (Intent intent : intents) {
                // onHandleIntent is protected, so it is reached by reflection; the intents run one
                // after another on the same instance, as queued work would.
                ReflectionHelpers.callInstanceMethod(instance, "onHandleIntent", ClassParameter.from(Intent.class, intent));
            }
        });
        worker.start();
        // Loops at most 1000 times with 10 ms sleeps, about 10 s, until the worker has ended and
        // the last broadcast has a final status. Idling each round runs whatever the worker posted
        // to the main looper. On timeout it simply returns and the caller's assertions fail.
        for (int i = 0; i < 1000 && (worker.isAlive() || broadcasts.isEmpty() || status(broadcasts.size() - 1) == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static int status(int i) {
        // Returns -1 when the broadcast has no status extra.
        return broadcasts.get(i).getIntExtra("download-status-broadcast", -1);
    }

    static Notification notification(Context context, int id) {
        // Looks a notification up by id; the data downloads here use id 1.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    static Intent dataIntent(String fileName) {
        // Every data download here uses action test.DATA and the title Pages, which the completion
        // text is checked against.
        return new Intent("test.DATA").putExtra("file-name", fileName).putExtra("notification-title", "Pages");
    }

    @Test
    public void downloadsAndUnpacksZip() throws Exception {
        // Seeded random bytes barely compress, so the archive stays large enough for the download
        // to report several progress steps.
        byte[] page = new byte[20000];
        new Random(1).nextBytes(page);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(bucket, "width_320.zip")))) {
            // An entry whose name leads out of the target folder; the test checks that nothing
            // named x appears in that folder's parent.
            zip.putNextEntry(new ZipEntry("../x"));
            zip.write(1);
            // A directory entry with no data, followed by a file inside it.
            zip.putNextEntry(new ZipEntry("images/"));
            zip.putNextEntry(new ZipEntry("images/page001.png"));
            zip.write(page);
        }
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getExternalFilesDir(null);

        run(DataDownloaderService.class, dataIntent("width_320"));

        assertArrayEquals(page, Files.readAllBytes(new File(dir, "images/page001.png").toPath()));
        assertFalse(new File(dir, "width_320.zip").exists());
        assertFalse(new File(dir.getParentFile(), "x").exists());
        int last = broadcasts.size() - 1;
        assertTrue(last >= 2);
        // Every broadcast before the last has status 0 and a percentage strictly above the one
        // before it, the first above 0.
        for (int i = 0; i < last; i++) {
            assertEquals(0, status(i));
            assertTrue(broadcasts.get(i).getIntExtra("download-percentage ", -1) > (i == 0 ? 0
                    : broadcasts.get(i - 1).getIntExtra("download-percentage ", -1)));
        }
        assertEquals(1, status(last));
        // The done broadcast reports 100 percent.
        assertEquals(100, broadcasts.get(last).getIntExtra("download-percentage ", -1));
        Notification done = notification(context, 1);
        assertEquals(context.getString(R.string.download_notification_content_complete, "Pages"),
                done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_notification_done, done.getSmallIcon().getResId());
    }

    @Test
    public void aQueuedDownloadWaitsSoEachIsUnpackedAndReportedUnderItsOwnName() throws Exception {
        for (String name : new String[]{"width_320", "width_640"}) {
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(bucket, name + ".zip")))) {
                zip.putNextEntry(new ZipEntry(name + ".txt"));
                zip.write(1);
            }
        }
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);

        run(DataDownloaderService.class, dataIntent("width_320"), dataIntent("width_640"));

        for (String name : new String[]{"width_320", "width_640"}) {
            assertTrue(new File(dir, name + ".txt").isFile());
            assertFalse(new File(dir, name + ".zip").exists());
        }
        // Exactly two done broadcasts, one for each queued zip.
        assertEquals(2, broadcasts.stream().filter(b -> b.getIntExtra("download-status-broadcast", -1) == 1).count());
    }

    @Test
    public void anArchiveThatFailsToUnpackIsReportedAsFailed() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("images/page001.png"));
            byte[] page = new byte[20000];
            new Random(1).nextBytes(page);
            out.write(page);
        }
        // Only the first 10000 bytes of the archive are stored, so the archive is cut short before
        // its end.
        Files.write(new File(bucket, "width_320.zip").toPath(), Arrays.copyOf(zip.toByteArray(), 10000));

        run(DataDownloaderService.class, dataIntent("width_320"));

        assertEquals(2, status(broadcasts.size() - 1));
        // No broadcast may report done, not even one sent before the failure.
        assertFalse(broadcasts.stream().anyMatch(b -> b.getIntExtra("download-status-broadcast", -1) == 1));
        assertEquals(R.drawable.ic_notification_fail,
                notification(RuntimeEnvironment.getApplication(), 1).getSmallIcon().getResId());
    }

    @Test
    public void missingObjectFails() throws Exception {
        // This test's fresh bucket has no width_640.zip.
        run(DataDownloaderService.class, dataIntent("width_640"));

        // A single broadcast, the failure, with no progress reported before it.
        assertEquals(1, broadcasts.size());
        assertEquals(2, status(0));
        Notification failed = notification(RuntimeEnvironment.getApplication(), 1);
        assertEquals(R.drawable.ic_notification_fail, failed.getSmallIcon().getResId());
    }
}
