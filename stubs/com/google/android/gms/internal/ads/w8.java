/*
 * Stand-in for flags of Google Mobile Ads (not served) under its minified name. j, named by
 * MultiHandler's role (compile-only), is unset.
 */
package com.google.android.gms.internal.ads;

public class w8 {
    public static Flag j;

    /** A flag and its value. */
    public static class Flag {
        public final Object value;

        public Flag(Object value) {
            this.value = value;
        }

        /** Returns the value. */
        public Object s() {
            return value;
        }
    }
}
