package co.ixnotor.quran.managers;

import static co.ixnotor.quran.managers.DataDownloaderServiceTest.broadcasts;
import static co.ixnotor.quran.managers.DataDownloaderServiceTest.status;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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
        assertEquals(1, status(last));
        assertEquals(3, broadcasts.get(last).getIntExtra("download-file-index", -1));
        assertEquals(R.drawable.ic_notification_done,
                DataDownloaderServiceTest.notification(context, 3).getSmallIcon().getResId());
    }
}
