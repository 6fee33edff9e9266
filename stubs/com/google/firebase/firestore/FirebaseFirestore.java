/*
 * Stand-in for com.google.firebase.firestore.FirebaseFirestore (Cloud Firestore, not served here).
 * Queries read <content.dir>/firebase/firestore.json: an object of collection name -> (document
 * id -> document fields).
 */
package com.google.firebase.firestore;

public class FirebaseFirestore {

    public static FirebaseFirestore instance;

    /**
     * Returns the one instance of the process.
     */
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /**
     * Returns a query over all documents of a top-level collection.
     */
    public Query collection(String collectionPath) {
        // A path with slashes is looked up here as one top-level key, not as an SDK subcollection.
        return new Query(this, collectionPath);
    }
}
