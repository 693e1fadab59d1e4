/*
 * Runs AudioDownloaderService against files placed in the local bucket folder, reusing
 * DataDownloaderServiceTest's setup, runner and broadcast list. One test checks that a single mp3
 * is copied under base-file-name in the app's external files, and that the final broadcast and
 * notification use the download index. The other queues two downloads and checks that each lands
 * whole and gets its own completion text.
 */
package co.ixnotor.quran.managers;

import static co.ixnotor.quran.managers.DataDownloaderServiceTest.broadcasts;
import static co.ixnotor.quran.managers.DataDownloaderServiceTest.status;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import co.ixnotor.quran.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioDownloaderServiceTest {
    @Before
    public void setUp() throws Exception {
        // Creates a fresh bucket folder, points storage at it and clears the recorded broadcasts,
        // whose static fields both test classes share.
        new DataDownloaderServiceTest().setUp();
    }

    @Test
    public void downloadsFileUnderItsFolder() throws Exception {
        byte[] mp3 = "ID3 audio".getBytes("UTF-8");
        File remote = new File(DataDownloaderServiceTest.bucket, "audios/reciters/001.mp3");
        remote.getParentFile().mkdirs();
        Files.write(remote.toPath(), mp3);

        DataDownloaderServiceTest.run(AudioDownloaderService.class, new Intent("test.AUDIO")
                .putExtra("download-file-url", "reciters/").putExtra("download-file-name", "001.mp3")
                .putExtra("download-file-index", 3).putExtra("base-file-name", "audios/reciters"));

        Context context = RuntimeEnvironment.getApplication();
        assertArrayEquals(mp3, Files.readAllBytes(
                new File(context.getExternalFilesDir("audios/reciters"), "001.mp3").toPath()));
        int last = broadcasts.size() - 1;
        // Status 1 on the last broadcast means done, and that broadcast carries index 3 back.
        assertEquals(1, status(last));
        assertEquals(3, broadcasts.get(last).getIntExtra("download-file-index", -1));
        // The notification id is the download index, so looking up id 3 finds this download's
        // notification.
        assertEquals(R.drawable.ic_notification_done,
                DataDownloaderServiceTest.notification(context, 3).getSmallIcon().getResId());
    }

    @Test
    public void aQueuedDownloadReportsUnderItsOwnIndexAndName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent[] intents = new Intent[2];
        for (int i = 1; i <= 2; i++) {
            File remote = new File(DataDownloaderServiceTest.bucket, "audios/reciters/00" + i + ".mp3");
            remote.getParentFile().mkdirs();
            // 50000 zero bytes each, so each copy can be checked whole by its length.
            Files.write(remote.toPath(), new byte[50000]);
            intents[i - 1] = new Intent("test.AUDIO").putExtra("download-file-url", "reciters/")
                    .putExtra("download-file-name", "00" + i + ".mp3").putExtra("download-file-index", i)
                    .putExtra("notification-name", "Reader " + i).putExtra("base-file-name", "audios/reciters");
        }

        DataDownloaderServiceTest.run(AudioDownloaderService.class, intents);

        for (int i = 1; i <= 2; i++) {
            assertEquals(50000, new File(context.getExternalFilesDir("audios/reciters"), "00" + i + ".mp3").length());
            // Each completion text names its own reader, so the second download did not reuse the
            // first one's name.
            assertEquals(context.getString(R.string.download_notification_content_complete, "Reader " + i),
                    DataDownloaderServiceTest.notification(context, i).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
    }
}
