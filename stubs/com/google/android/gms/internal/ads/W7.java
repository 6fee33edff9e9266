// Stand-in: a library-internal type that a merged class's role names (MultiHandler, MultiCallback); compile-only.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class W7 {
    public static Object ib;
    public static Object K9;
    public static Object L9;

    public static void a(Context context) {
    }
}
