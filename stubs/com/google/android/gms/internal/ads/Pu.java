// Stand-in: a library-internal type that a merged class's role names (AdLog); compile-only.
package com.google.android.gms.internal.ads;

public class Pu {

    public boolean hasNext() {
        return false;
    }

    public Object next() {
        return null;
    }
}
