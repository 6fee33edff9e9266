/*
 * Stand-in for flags of Google Mobile Ads (not served) under its minified name. c, read by MainActivity
 * before its native ad load, is off: the load is not handed to a background thread. j, named by
 * MultiHandler's role (compile-only), is unset.
 */
package com.google.android.gms.internal.ads;

public class w8 {
    public static final Flag c = new Flag(Boolean.FALSE);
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
