/*
 * Stand-in for com.google.firebase.firestore.QuerySnapshot (Cloud Firestore, not served here): the
 * documents of a query result, in the query's order.
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    public final Query query;
    public final List<QueryDocumentSnapshot> documents;

    /**
     * Public constructor in this stub; in Firestore a QuerySnapshot comes only from running a
     * query, and its constructor is not public.
     */
    public QuerySnapshot(Query query, List<QueryDocumentSnapshot> documents) {
        this.query = query;
        this.documents = documents;
    }

    /**
     * Returns the documents.
     */
    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<>(documents);
    }

    /**
     * Tells whether the result is empty.
     */
    public boolean isEmpty() {
        return documents.isEmpty();
    }

    /**
     * Returns the number of documents.
     */
    public int size() {
        return documents.size();
    }

    /**
     * Returns each document mapped onto a new object of the class.
     */
    public <T> List<T> toObjects(Class<T> valueType) {
        List<T> objects = new ArrayList<>();
        for (QueryDocumentSnapshot document : documents) {
            objects.add(document.toObject(valueType));
        }
        return objects;
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return documents.iterator();
    }
}
