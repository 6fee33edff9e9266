/*
 * Stand-in for the native ad options parcel of Google Mobile Ads (not served) under its minified name, as
 * QuotesAdapter and MainActivity hand it to f2.c_2's b.C0; of its settings only the video options (f)
 * are kept, the rest carry nothing here.
 */
package com.google.android.gms.internal.ads;

import l2.a1_2;

public class R8 {
    /** The video options, or null. */
    public final a1_2 f;

    public R8(int a, boolean b, int c, boolean d, int e, a1_2 f, boolean g, int h, int i, boolean j, int k) {
        this.f = f;
    }
}
