/*
 * Stand-in for a native ad's image asset of Google Mobile Ads (not served) under its minified name, as
 * AdManager and QuotesAdapter read it: a NativeAd.Image whose w holds the drawable.
 */
package com.google.android.gms.internal.ads;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.nativead.NativeAd;

public class yj extends NativeAd.Image {
    /** The image's drawable. */
    public Object w;

    /** Returns w as a drawable. */
    @Override
    public Drawable getDrawable() {
        return (Drawable) w;
    }
}
