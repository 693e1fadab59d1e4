// Stand-in for Firebase Storage's FileDownloadTask (com.google.firebase.storage, not served here): copies the
// object from the bucket folder on its own thread in 8 KB chunks, and delivers a progress event per chunk, then
// success, or failure (a missing object, no bucket set, a write error), to its listeners on the main looper.
// The listener types are the served play-services-tasks'; one added after the end still gets the result.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Firebase Storage, where FileDownloadTask is a Task with pause, cancel, getResult and the
 * rest, this stub offers only the three listener adders and no way to cancel.
 */
public class FileDownloadTask {
    private static final int CHUNK_SIZE = 8 * 1024;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();
    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TaskSnapshot result;
    private Exception exception;

    FileDownloadTask(final File source, final String path, final File destination) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                copy(source, path, destination);
            }
        }, "FileDownloadTask").start();
    }

    private void copy(File source, String path, File destination) {
        try {
            if (source == null) {
                throw new IllegalStateException("No bucket: set " + FirebaseStorage.BUCKET_PROPERTY);
            }
            if (!source.isFile()) {
                throw new FileNotFoundException("Object does not exist at location: " + path);
            }
            long total = source.length();
            long transferred = 0;
            try (InputStream in = new FileInputStream(source);
                 OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[CHUNK_SIZE];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    transferred += count;
                    progress(new TaskSnapshot(transferred, total));
                }
            }
            finish(new TaskSnapshot(transferred, total), null);
        } catch (IOException | RuntimeException e) {
            // Failures reach listeners as the raw IOException or RuntimeException, whereas
            // Firebase Storage hands them over wrapped in a StorageException.
            finish(null, e);
        }
    }

    private void progress(final TaskSnapshot snapshot) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<OnProgressListener<? super TaskSnapshot>> listeners;
                synchronized (FileDownloadTask.this) {
                    listeners = new ArrayList<>(progressListeners);
                }
                for (OnProgressListener<? super TaskSnapshot> listener : listeners) {
                    listener.onProgress(snapshot);
                }
            }
        });
    }

    private synchronized void finish(TaskSnapshot snapshot, Exception e) {
        complete = true;
        result = snapshot;
        exception = e;
        for (OnSuccessListener<? super TaskSnapshot> listener : successListeners) {
            deliver(listener, null);
        }
        for (OnFailureListener listener : failureListeners) {
            deliver(null, listener);
        }
    }

    private void deliver(final OnSuccessListener<? super TaskSnapshot> success, final OnFailureListener failure) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (exception == null && success != null) {
                    success.onSuccess(result);
                } else if (exception != null && failure != null) {
                    failure.onFailure(exception);
                }
            }
        });
    }

    public synchronized FileDownloadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    public synchronized FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        if (complete) {
            deliver(listener, null);
        } else {
            successListeners.add(listener);
        }
        return this;
    }

    public synchronized FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        if (complete) {
            deliver(null, listener);
        } else {
            failureListeners.add(listener);
        }
        return this;
    }

    public class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
