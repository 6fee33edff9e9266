// Stand-in: a library-internal type that a merged class's role names (MultiHandler); compile-only.
package com.google.android.gms.internal.ads;

public class lj {
    public void D1(v2.o_2 result) {
    }

    public void A1(Zx error) {
    }
}
