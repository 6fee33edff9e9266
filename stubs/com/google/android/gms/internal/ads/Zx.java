// Stand-in: a library-internal type that a merged class's role names (MultiHandler); compile-only.
package com.google.android.gms.internal.ads;

public class Zx {
    public Zx(String message, int code) {
    }
}
