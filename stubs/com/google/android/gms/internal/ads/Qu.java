// Stand-in: a library-internal type that a merged class's role names (AdLog); compile-only.
package com.google.android.gms.internal.ads;

public class Qu {

    public Object g(Tq splitter, CharSequence text) {
        return null;
    }
}
