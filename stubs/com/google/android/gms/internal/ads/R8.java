/*
 * Stand-in for the native ad options parcel of Google Mobile Ads (not served) under its minified name, as
 * QuotesAdapter hands it to f2.c_2's b.C0; it carries nothing.
 */
package com.google.android.gms.internal.ads;

public class R8 {

    public R8(int a, boolean b, int c, boolean d, int e, Object f, boolean g, int h, int i, boolean j, int k) {
    }
}
