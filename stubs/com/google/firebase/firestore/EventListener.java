/*
 * Stand-in for com.google.firebase.firestore.EventListener (Cloud Firestore, not served here): gets
 * a snapshot listener's result, or its error.
 */
package com.google.firebase.firestore;

public interface EventListener<T> {

    void onEvent(T value, FirebaseFirestoreException error);
}
