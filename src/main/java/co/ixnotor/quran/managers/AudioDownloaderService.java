package co.ixnotor.quran.managers;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.a.ac;

import co.ixnotor.quran.R;

import com.google.a.a.a.a.a.a_2;
import com.google.android.gms.d.b;
import com.google.android.gms.d.c;
import com.google.firebase.c.d;
import com.google.firebase.c.f;
import com.google.firebase.c.h;

import java.io.File;
import java.util.Locale;

/**
 * Downloads one audio file per intent and reports progress both as a notification and as a local
 * broadcast tagged with the file index. Status codes sent are 0 running, 1 completed and 2 failed.
 */
public class AudioDownloaderService extends IntentService implements b, c<com.google.firebase.c.c.a_2>,
        f<com.google.firebase.c.c.a_2> {

    private ac.c notificationBuilder;
    private NotificationManager notificationManager;
    private int fileIndex;
    private String notificationName;
    private String notificationTitle;
    private String broadcastAction;
    public AudioDownloaderService() {
        super("AudioDownloaderService");
    }

    /**
     * Formats a byte count with binary units, e.g. 1536 gives "1.5 KiB". Values under 1024 are
     * handled first so exp is at least 1 and charAt(exp-1) stays in range. A long stays below
     * 1024^7, so exp tops out at 6 ("E").
     */
    public static String formatSize(long bytes) {
        String value;

        if (bytes < 1024) {
            value = bytes + " B";
        } else {
            int exp = (int) (Math.log(bytes) / Math.log(1024));
            String pre = ("KMGTPE").charAt(exp-1) + "i";
            value = String.format(Locale.getDefault(), "%.1f %sB", bytes / Math.pow(1024, exp), pre);
        }

        return value;
    }

    private void setupNotification() {
        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channelName = getString(R.string.notification_channel_general);

        // since android version 8.0 (OREO)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "co.ixnotor.quran.download_audio_id";
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }

        notificationBuilder = new ac.c(this, "co.ixnotor.quran.download_audio_id")
                .a(android.R.drawable.stat_sys_download)
                .a(notificationTitle)
                .b(getString(R.string.download_notification_content, notificationName))
                .a(true);
    }

    private void broadcastStatus(int status) {
        Intent intent = new Intent(broadcastAction);
        // The index lets receivers tell which file the status belongs to when several are listed.
        intent.putExtra("download-file-index", fileIndex);
        intent.putExtra("download-status-broadcast", status);
        android.support.v4.b.f.a(this)
                .a(intent);
    }

    @Override
    public void a(com.google.firebase.c.c.a_2 taskSnapshot) {
        // Whole percent, e.g. 512000 of 2048000 bytes gives 25.
        final int progress = (int) ((100 * taskSnapshot.a()) / taskSnapshot.b());

        final String prog = formatSize(taskSnapshot.a());
        final String target = formatSize(taskSnapshot.b());

// running process
        broadcastStatus(0);
        notificationBuilder.a(100, progress, false);
        notificationBuilder.b(notificationName + " " + prog + "/" + target);
        // fileIndex doubles as the notification id, so each file keeps its own notification.
        notificationManager.notify(fileIndex, notificationBuilder.a());
    }

    @Override
    public void a(Exception e) {
        a_2.a(e);

// fail processing
        broadcastStatus(2);
        // The progress notification is cancelled before the final one is posted with the progress
        // bar cleared.
        notificationManager.cancel(fileIndex);
        notificationBuilder.a(0, 0, false);
        notificationBuilder.b(getString(R.string.download_notification_content_failed, notificationName));
        notificationBuilder.a(R.drawable.ic_notification_fail);
        notificationManager.notify(fileIndex, notificationBuilder.a());

    }

    @Override
    public void b(com.google.firebase.c.c.a_2 taskSnapshot) {

// completed processing
        broadcastStatus(1);
        notificationManager.cancel(fileIndex);
        notificationBuilder.a(0, 0, false);
        notificationBuilder.b(getString(R.string.download_notification_content_complete, notificationName));
        notificationBuilder.a(R.drawable.ic_notification_done);
        notificationManager.notify(fileIndex, notificationBuilder.a());

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String audioFileName = intent.getStringExtra("download-file-name");
        String relativePath = "audios/";
        // The url extra is joined with no separator, so it must end in "/": "reciter/" and
        // "001.mp3" give "audios/reciter/001.mp3".
        String audioPath = relativePath + intent.getStringExtra("download-file-url") + audioFileName;
        // Defaults to 0 when absent, which then shares notification id 0.
        fileIndex = intent.getIntExtra("download-file-index", 0);
        notificationName = intent.getStringExtra("notification-name");
        String targetPath = intent.getStringExtra("base-file-name");
        notificationTitle = intent.getStringExtra("notification-title");
        broadcastAction = intent.getAction();

        setupNotification();

        d firebase = d.a();
        h storageRef = firebase.c().a(audioPath);

        // The local copy keeps the same file name under the app's external files directory for
        // targetPath.
        com.google.firebase.c.c task = storageRef.a(new File(getExternalFilesDir(targetPath) + "/" + audioFileName));

        task.a((f) this);
        task.a((b) this);
        task.a((c) this);

    }
}
