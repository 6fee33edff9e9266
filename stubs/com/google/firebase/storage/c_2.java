/*
 * Stand-in for com.google.firebase.storage.FirebaseStorage under its minified name, as the app
 * calls it: a() = getInstance(), c() = getReference().
 */
package com.google.firebase.storage;

public class c_2 extends FirebaseStorage {

    /** getInstance(). */
    public static c_2 a() {
        return new c_2();
    }

    /** getReference(). */
    public f_2 c() {
        return new f_2(getReference().path);
    }
}
