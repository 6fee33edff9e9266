// Stand-in: a library-internal type that a merged class's role names (CallbackAdapter); compile-only.
package com.google.android.gms.internal.ads;

import wrapper.WrappedObject;

public interface Vw {
    WrappedObject a_4();
}
