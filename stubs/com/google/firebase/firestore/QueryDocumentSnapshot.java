/*
 * Stand-in for com.google.firebase.firestore.QueryDocumentSnapshot (Cloud Firestore, not served
 * here): a document in a query result, which always exists.
 */
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {

    public QueryDocumentSnapshot(String id, Map<String, Object> data) {
        super(id, data);
    }
}
