/*
 * Downloads one audio file per queued intent from Firebase Storage into the app's external files
 * directory and reports progress both as a status notification and as a local broadcast.
 * onHandleIntent reads the intent extras into fields, builds the notification, starts the download
 * task with this service registered as its progress, failure and success listener, and then
 * blocks. The listeners read the shared fields (file index, name, broadcast action, notification
 * builder) and finish by releasing the semaphore, which lets the blocked worker thread return and
 * the next intent start.
 */
package co.ixnotor.quran.managers;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import co.ixnotor.quran.R;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Semaphore;

public class AudioDownloaderService extends IntentService implements OnFailureListener, OnSuccessListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot>,
        OnProgressListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot> {

    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Set from each intent and used as both the notification id and the broadcast's file index, so
     * each file gets its own notification.
     */
    private int fileIndex;
    private String notificationName;
    private String notificationTitle;
    private String broadcastAction;
    /**
     * Starts with no permits, so the acquire in onHandleIntent blocks until onSuccess or onFailure
     * releases one; each download ends in exactly one of them, giving one release per acquire.
     */
    private final Semaphore downloadDone = new Semaphore(0);
    public AudioDownloaderService() {
        super("AudioDownloaderService");
    }

    /**
     * Picks the largest 1024-based unit not above the size, e.g. 1536 bytes gives exp 1, so 1536 /
     * 1024 = 1.5 and the result is "1.5 KiB"; anything under 1024 stays in plain bytes.
     */
    public static String formatSize(long bytes) {
        String value;

        if (bytes < 1024) {
            value = bytes + " B";
        } else {
            int exp = (int) (Math.log(bytes) / Math.log(1024));
            // exp is at least 1 here because bytes is at least 1024, so exp - 1 indexes from K
            // upward.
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

        // The channel id passed here has to equal the channelId created above on Android 8.0 and
        // later, or the notification has no channel to post to.
        notificationBuilder = new NotificationCompat.Builder(this, "co.ixnotor.quran.download_audio_id")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(notificationTitle)
                .setContentText(getString(R.string.download_notification_content, notificationName))
                .setAutoCancel(true);
    }

    private void broadcastStatus(int status) {
        Intent intent = new Intent(broadcastAction);
        intent.putExtra("download-file-index", fileIndex);
        intent.putExtra("download-status-broadcast", status);
        android.support.v4.content.LocalBroadcastManager.getInstance(this)
                .sendBroadcast(intent);
    }

    @Override
    public void onProgress(com.google.firebase.storage.FileDownloadTask.TaskSnapshot taskSnapshot) {
        // Whole percent of bytes received, e.g. 512 KiB of 2048 KiB gives 25; multiplying by 100
        // before dividing keeps it from truncating to 0.
        final int progress = (int) ((100 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount());

        final String prog = formatSize(taskSnapshot.getBytesTransferred());
        final String target = formatSize(taskSnapshot.getTotalByteCount());

// running process
        broadcastStatus(0);
        notificationBuilder.setProgress(100, progress, false);
        notificationBuilder.setContentText(notificationName + " " + prog + "/" + target);
        // Reusing fileIndex as the id replaces the same notification on every progress tick
        // instead of stacking new ones.
        notificationManager.notify(fileIndex, notificationBuilder.build());
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();

// fail processing
        broadcastStatus(2);
        // The progress notification is removed and a final one without a progress bar is posted
        // under the same id.
        notificationManager.cancel(fileIndex);
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText(getString(R.string.download_notification_content_failed, notificationName));
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_fail);
        notificationManager.notify(fileIndex, notificationBuilder.build());
        downloadDone.release();
    }

    @Override
    public void onSuccess(com.google.firebase.storage.FileDownloadTask.TaskSnapshot taskSnapshot) {

// completed processing
        broadcastStatus(1);
        notificationManager.cancel(fileIndex);
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText(getString(R.string.download_notification_content_complete, notificationName));
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_done);
        notificationManager.notify(fileIndex, notificationBuilder.build());
        downloadDone.release();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String audioFileName = intent.getStringExtra("download-file-name");
        String relativePath = "audios/";
        // The URL extra sits directly between the fixed folder and the file name, so it must carry
        // its own trailing slash, e.g. "a/" and "b.mp3" give "audios/a/b.mp3".
        String audioPath = relativePath + intent.getStringExtra("download-file-url") + audioFileName;
        fileIndex = intent.getIntExtra("download-file-index", 0);
        notificationName = intent.getStringExtra("notification-name");
        String targetPath = intent.getStringExtra("base-file-name");
        notificationTitle = intent.getStringExtra("notification-title");
        broadcastAction = intent.getAction();

        setupNotification();

        FirebaseStorage firebase = FirebaseStorage.getInstance();
        StorageReference storageRef = firebase.getReference().child(audioPath);

        // The local copy goes into a subdirectory of the app's external files directory named by
        // the base-file-name extra, under the same file name as the remote object.
        com.google.firebase.storage.FileDownloadTask task = storageRef.getFile(new File(getExternalFilesDir(targetPath) + "/" + audioFileName));

        task.addOnProgressListener(this);
        task.addOnFailureListener(this);
        task.addOnSuccessListener(this);

        // The listeners read this intent's fields, so the next queued intent waits until they have run.
        downloadDone.acquireUninterruptibly();
    }
}
