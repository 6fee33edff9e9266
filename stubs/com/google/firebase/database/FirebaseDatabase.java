/*
 * Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database, not
 * served here). The database is the JSON tree in <content.dir>/firebase/database.json.
 */
package com.google.firebase.database;

public class FirebaseDatabase {

    public static FirebaseDatabase instance;

    /**
     * Returns the one instance of the process.
     */
    public static synchronized FirebaseDatabase getInstance() {
        // No initialized FirebaseApp is needed here; the SDK throws IllegalStateException without
        // one.
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * Returns a reference to the root of the tree.
     */
    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    /**
     * Returns a reference to a path ("a/b") in the tree.
     */
    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }
}
