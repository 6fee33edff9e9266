// Stand-in: a library-internal type that a merged class's role names (ResultCallback); compile-only.
package com.google.firebase.storage;

public class e extends Exception {
    public static e b(int code, Exception cause) {
        return null;
    }
}
