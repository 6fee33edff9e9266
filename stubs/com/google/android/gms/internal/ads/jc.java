// Stand-in: a library-internal type that a merged class's role names (MultiHandler); compile-only.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class jc {
    public jc(Context context, int format, Object request) {
    }

    public void u(y2.a_2 callback) {
    }
}
