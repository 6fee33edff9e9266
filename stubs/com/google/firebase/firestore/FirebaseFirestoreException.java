/*
 * Stand-in for com.google.firebase.firestore.FirebaseFirestoreException (Cloud Firestore, not
 * served here): a failed query, e.g. an unreadable firestore.json.
 */
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    public final Code code;

    public FirebaseFirestoreException(String message, Code code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    /**
     * Returns the error code.
     */
    public Code getCode() {
        return code;
    }

    public enum Code {
        /**
         * Only UNKNOWN here; the SDK's Code also has PERMISSION_DENIED and others.
         */
        UNKNOWN
    }
}
