/*
 * Stand-in for the loaded native ad of Google Mobile Ads (not served) under its minified name, as
 * AdManager, MainActivity, MultiHandler and NativeAdLoadListener hold it: NativeAd's superclass. It
 * declares the minified members those lines call; NativeAd implements each as its public getter.
 */
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.MediaContent;

public abstract class Rb {
    /** The icon, or null (getIcon()). */
    public yj c;

    /** getHeadline(). */
    public abstract String e();

    /** getBody(). */
    public abstract String c();

    /** getCallToAction(). */
    public abstract String d();

    /** getIcon(). */
    public abstract yj f();

    /** getPrice(). */
    public abstract String g();

    /** getStore(). */
    public abstract String j();

    /** getStarRating(). */
    public abstract Double i();

    /** getAdvertiser(). */
    public abstract String b();

    /** getMediaContent(). */
    public abstract MediaContent l();

    /** destroy(). */
    public abstract void a();

    /** Releases the ad. */
    public abstract void destroy();
}
