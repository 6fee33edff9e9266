// Stand-in: a library-internal type that a merged class's role names (MultiHandler, MultiCallback); compile-only.
package com.google.android.gms.internal.ads;

public interface gx {
    void q(Object result);

    void r(Throwable error);
}
