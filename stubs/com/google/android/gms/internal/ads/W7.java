/*
 * Stand-in for the flag registry of Google Mobile Ads (not served) under its minified name, as
 * MultiHandler's and MultiCallback's roles name it (compile-only): a(context) loads the flags' settings,
 * which are fixed here, so it has nothing to do; ib, K9 and L9 name flags.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

public class W7 {
    public static Object ib;
    public static Object K9;
    public static Object L9;

    /** Loads the flags' settings; the stand-in's are fixed. */
    public static void a(Context context) {
    }
}
