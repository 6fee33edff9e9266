/*
 * Stand-in for com.google.firebase.storage.FirebaseStorage (Firebase Storage, not served here).
 * The bucket is the folder <content.dir>/www/.
 */
package com.google.firebase.storage;

public class FirebaseStorage {

    public static FirebaseStorage instance;

    /**
     * Returns the one instance of the process.
     */
    public static synchronized FirebaseStorage getInstance() {
        // One instance for the whole process in this stub, while Firebase keeps one per app and
        // bucket.
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /**
     * Returns a reference to the root of the bucket.
     */
    public StorageReference getReference() {
        return new StorageReference("");
    }
}
