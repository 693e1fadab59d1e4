// Stand-in for Firebase Storage's FirebaseStorage (com.google.firebase.storage, not served here): the bucket
// is a local folder, named by the system property "firebase.storage.bucket" (read at each getFile).
package com.google.firebase.storage;

/**
 * Needs no initialized FirebaseApp, which the real getInstance requires.
 */
public class FirebaseStorage {
    /** System property holding the path of the local folder that plays the bucket. */
    public static final String BUCKET_PROPERTY = "firebase.storage.bucket";

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
