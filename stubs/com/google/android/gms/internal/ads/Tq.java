// Stand-in: a library-internal type that a merged class's role names (AdLog); compile-only.
package com.google.android.gms.internal.ads;

public class Tq {
    public Object v;

    public Tq(int kind, wu strategy) {
    }
}
