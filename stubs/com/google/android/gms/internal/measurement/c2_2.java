// Stand-in: a library-internal type that a merged class's role names (AppUtils); compile-only.
package com.google.android.gms.internal.measurement;

import futures.FutureHolder;

public class c2_2 {

    public static FutureHolder l(Object executor, String name, Object task) {
        return null;
    }
}
