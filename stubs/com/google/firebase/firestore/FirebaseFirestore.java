/*
 * Stand-in for com.google.firebase.firestore.FirebaseFirestore (Cloud Firestore, not served here).
 * Queries read <content.dir>/firebase/firestore.json: an object of collection name -> (document
 * id -> document fields). Also has the minified members that MainActivity calls: b() and a(path),
 * and i, the provider of the client that a snapshot listener registers with.
 */
package com.google.firebase.firestore;

public class FirebaseFirestore {

    public static FirebaseFirestore instance;

    public final S2.e i = new S2.e();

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
        return new Query(this, collectionPath);
    }

    /** getInstance() under its minified name. */
    public static FirebaseFirestore b() {
        return getInstance();
    }

    /** collection(path) under its minified name, as the minified query type. */
    public F4.x_2 a(String collectionPath) {
        return new F4.x_2(collection(collectionPath));
    }
}
