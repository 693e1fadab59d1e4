/*
 * Downloads a zip archive from Firebase Storage, extracts it into the app's external files
 * directory and deletes the archive, reporting progress through one shared notification and a
 * local broadcast. onHandleIntent stores the intent extras in fields, starts the download with
 * this service as listener and blocks on a semaphore. onProgress updates the percentage and
 * notification; onSuccess unzips and then reports completion, or routes to onFailure if extraction
 * fails. Either ending releases the semaphore once so the next queued intent can run.
 */
package co.ixnotor.quran.managers;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import co.ixnotor.quran.R;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.Semaphore;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DataDownloaderService extends IntentService implements OnFailureListener, OnSuccessListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot>,
        OnProgressListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot> {

    private String fileName;
    private String basePath;
    private String notificationTitle;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private String broadcastAction;
    /**
     * Last computed download percent, kept in a field so broadcastStatus can attach it to every
     * status broadcast.
     */
    private int percentage;
    /**
     * No initial permits: onHandleIntent waits here until onSuccess or onFailure releases, and the
     * early return in onSuccess after calling onFailure keeps it to a single release per download.
     */
    private final Semaphore downloadDone = new Semaphore(0);

    public DataDownloaderService() {
        super("DataDownloaderService");
    }

    public static String formatSize(long bytes) {
        String value;

        if (bytes < 1024) {
            value = bytes + " B";
        } else {
            int exp = (int) (Math.log(bytes) / Math.log(1024));
            String pre = ("KMGTPE").charAt(exp - 1) + "i";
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
            String channelId = "co.ixnotor.quran.download_data";
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }

        notificationBuilder = new NotificationCompat.Builder(this, "co.ixnotor.quran.download_data")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("Downloading")
                .setContentText(getString(R.string.download_notification_content))
                .setAutoCancel(true);
    }

    private void broadcastStatus(int status) {
        Intent intent = new Intent(broadcastAction);
        intent.putExtra("download-percentage ", percentage);
        intent.putExtra("download-status-broadcast", status);
        android.support.v4.content.LocalBroadcastManager.getInstance(this)
                .sendBroadcast(intent);
    }

    /**
     * path must end with a separator, because entry names are appended to it directly. Read errors
     * stop the whole extraction and give false, and entries already written stay on disk.
     */
    private boolean unzip(String path, String zipFile) {
        // The archive is read from path + zipFile, so this is the same file onHandleIntent
        // downloaded into that directory.
        try (ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(path + zipFile)))) {
            ZipEntry zipEntry;
            int BUFFER_SIZE = 1024;

            byte[] buffer = new byte[BUFFER_SIZE];
            int count;

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String entryName = zipEntry.getName();
                // Entry names are joined to the base path as given, so a name with ".." could
                // point outside it; the check below is what stops that.
                File file = new File(path + entryName);

                // Entries resolving outside the base directory are skipped rather than failing the
                // whole extraction.
                if (!isInsideDirectory(path, file)) {
                    zipInputStream.closeEntry();
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }

                // No parent directories are created here, so a file entry needs its directory to
                // exist already, from an earlier directory entry or the base path; otherwise
                // FileOutputStream throws and the extraction returns false.
                try (OutputStream outputStream = new FileOutputStream(file)) {
                    // ZipInputStream.read returns -1 at the end of the current entry, not the
                    // whole archive, so this copies exactly one entry in 1024-byte chunks.
                    while ((count = zipInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, count);
                    }
                }
                zipInputStream.closeEntry();
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links; with base /d/files, entry
     * "../x" resolves to /d/x and is rejected, and appending the separator keeps a sibling such as
     * /d/files2 from passing the prefix test.
     */
    private static boolean isInsideDirectory(String path, File file) throws IOException {
        String base = new File(path).getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    @Override
    public void onProgress(com.google.firebase.storage.FileDownloadTask.TaskSnapshot taskSnapshot) {
        // Whole percent of bytes received, e.g. 3 MiB of 12 MiB gives 25.
        final int progress = (int) ((100 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount());

        final String prog = formatSize(taskSnapshot.getBytesTransferred());
        final String target = formatSize(taskSnapshot.getTotalByteCount());

        percentage = progress;

        broadcastStatus(0);
        notificationBuilder.setProgress(100, progress, false);
        notificationBuilder.setContentText(prog + "/" + target);
        // Notification id is fixed at 1, so every data download shares and replaces one
        // notification.
        notificationManager.notify(1, notificationBuilder.build());
    }

    @Override
    public void onFailure(Exception e) {

        // fail processing
        broadcastStatus(2);
        notificationManager.cancel(1);
        notificationBuilder.setProgress(0, 0, false);
        // notificationTitle is used only in the final failed and completed texts; the progress
        // notification keeps the fixed title set in setupNotification.
        notificationBuilder.setContentText(getString(R.string.download_notification_content_failed, notificationTitle));
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_fail);
        notificationManager.notify(1, notificationBuilder.build());
        downloadDone.release();
    }

    @Override
    public void onSuccess(com.google.firebase.storage.FileDownloadTask.TaskSnapshot taskSnapshot) {
        boolean unpacked;

        // Extraction happens before the completed notification and broadcast, so a failed one is
        // reported as a failure. The zip is deleted even if extraction stopped early.
        if (basePath == null) {
            // With no base path the archive lives at the root of the app's external files
            // directory, matching where onHandleIntent saved it.
            unpacked = unzip(getExternalFilesDir(null) + "/", fileName + ".zip");

            if ((new File(getExternalFilesDir(null) + "/" + fileName + ".zip").delete())) {
                Log.i("TAG", "onSuccess: zip deleted after unzip");
            }
        } else {
            unpacked = unzip(getExternalFilesDir(basePath) + "/", fileName + ".zip");

            if ((new File(getExternalFilesDir(basePath) + "/" + fileName + ".zip").delete())) {
                Log.i("TAG", "onSuccess: zip deleted after unzip");
            }
        }
        // onFailure posts the failed state and releases the semaphore, so returning here skips the
        // completed branch and avoids a second release.
        if (!unpacked) {
            onFailure(new IOException(fileName + ".zip could not be unpacked"));
            return;
        }

        // completed processing
        broadcastStatus(1);
        notificationManager.cancel(1);
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText(getString(R.string.download_notification_content_complete, notificationTitle));
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_done);
        notificationManager.notify(1, notificationBuilder.build());
        downloadDone.release();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An absent base-path extra selects the root of the external files directory and the
        // storage root; otherwise it names both the local subdirectory and the remote prefix.
        basePath = intent.getStringExtra("base-path");
        fileName = intent.getStringExtra("file-name");
        notificationTitle = intent.getStringExtra("notification-title");
        broadcastAction = intent.getAction();

        setupNotification();

        FirebaseStorage firebase = FirebaseStorage.getInstance();

        StorageReference storageRef;
        File fileToDownload;

        if (basePath == null) {
            storageRef = firebase.getReference().child(fileName + ".zip");
            fileToDownload = new File(getExternalFilesDir(null) + "/" + fileName + ".zip");
        } else {
            // basePath is joined to the file name directly for the remote reference, so it needs a
            // trailing slash, e.g. "data/" and "x" give "data/x.zip", while the local path adds
            // its own "/" after getExternalFilesDir(basePath).
            storageRef = firebase.getReference().child(basePath + fileName + ".zip");
            fileToDownload = new File(getExternalFilesDir(basePath) + "/" + fileName + ".zip");
        }

        com.google.firebase.storage.FileDownloadTask task = storageRef.getFile(fileToDownload);

        task.addOnProgressListener(this);
        task.addOnFailureListener(this);
        task.addOnSuccessListener(this);

        // The listeners read this intent's fields, so the next queued intent waits until they have run.
        downloadDone.acquireUninterruptibly();
    }
}
