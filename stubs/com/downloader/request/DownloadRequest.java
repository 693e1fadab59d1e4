// Stand-in for PRDownloader's DownloadRequest (com.downloader.request, not served here): start() fetches the URL
// with HttpURLConnection on a background thread into dirPath/fileName (through a ".temp" file renamed at the end),
// posting progress, completion or the error to the main looper.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "PRDownloader");
        thread.setDaemon(true);
        return thread;
    });
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only a progress listener can be set; the real request also takes start-or-resume, pause and
     * cancel listeners.
     */
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
        return this;
    }

    /** Starts the download and returns its id. */
    public int start(OnDownloadListener listener) {
        // Ids come from a counter, so the same url, dirPath and fileName get a new id on every
        // start; the real library derives the id from those three values.
        int id = NEXT_ID.getAndIncrement();
        EXECUTOR.execute(() -> {
            Error error = download();
            mainHandler.post(() -> {
                if (error == null) {
                    listener.onDownloadComplete();
                } else {
                    listener.onError(error);
                }
            });
        });
        return id;
    }

    private Error download() {
        // The .temp file is always written from byte zero; the real library can resume a paused
        // download from it.
        File temp = new File(dirPath, fileName + ".temp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            int code = connection.getResponseCode();
            if (code >= 400) {
                return new Error("HTTP " + code + " for " + url);
            }
            long total = connection.getContentLengthLong();
            File dir = new File(dirPath);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return new Error("Cannot create " + dirPath);
            }
            long current = 0;
            long lastStep = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    current += count;
                    // Reported once a percent, or once per 64 KB when the length is unknown.
                    long step = total > 0 ? current * 100 / total : current / 65536;
                    if (onProgressListener != null && step != lastStep) {
                        lastStep = step;
                        Progress progress = new Progress(current, total);
                        mainHandler.post(() -> onProgressListener.onProgress(progress));
                    }
                }
            }
            File target = new File(dirPath, fileName);
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                return new Error("Cannot write " + target);
            }
            return null;
        } catch (IOException e) {
            temp.delete();
            return new Error(e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
