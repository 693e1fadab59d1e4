// Stand-in for Firebase Storage's StorageReference (com.google.firebase.storage, not served here): a path in the
// bucket folder (FirebaseStorage.BUCKET_PROPERTY); getFile copies that object to a local file.
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        // Joins with a plain slash, without the slash cleanup Firebase Storage applies to child
        // paths.
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public FileDownloadTask getFile(File destinationFile) {
        String bucket = System.getProperty(FirebaseStorage.BUCKET_PROPERTY);
        return new FileDownloadTask(bucket == null ? null : new File(bucket, path), path, destinationFile);
    }
}
