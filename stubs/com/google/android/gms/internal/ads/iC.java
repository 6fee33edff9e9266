// Stand-in: a library-internal type that a merged class's role names (ImageNotificationBuilder); compile-only.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class iC {
    public static Vr d(Context context, int kind) {
        return null;
    }
}
