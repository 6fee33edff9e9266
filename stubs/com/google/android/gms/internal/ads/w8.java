// Stand-in: a library-internal type that a merged class's role names (MultiHandler); compile-only.
package com.google.android.gms.internal.ads;

public class w8 {
    public static Flag j;

    public static class Flag {
        public Object s() {
            return null;
        }
    }
}
