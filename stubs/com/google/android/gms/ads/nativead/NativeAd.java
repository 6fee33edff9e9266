/*
 * Stand-in for com.google.android.gms.ads.nativead.NativeAd (Google Mobile Ads SDK, not served): a loaded
 * native ad's assets. The stand-in's ads are blank: an empty headline, no optional assets, and media
 * content without video, as a real ad may have. Its minified superclass Rb names the same members as the
 * first commit's callers do; each is implemented here as the public getter.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.internal.ads.Rb;
import com.google.android.gms.internal.ads.yj;

public class NativeAd extends Rb {
    public String headline = "";
    public String body;
    public String callToAction;
    public String price;
    public String store;
    public Double starRating;
    public String advertiser;
    public MediaContent mediaContent = new MediaContent();

    /** Returns the headline. */
    public String getHeadline() {
        return headline;
    }

    /** Returns the body text, or null. */
    public String getBody() {
        return body;
    }

    /** Returns the call-to-action text, or null. */
    public String getCallToAction() {
        return callToAction;
    }

    /** Returns the icon, or null. */
    public Image getIcon() {
        return c;
    }

    /** Returns the price, or null. */
    public String getPrice() {
        return price;
    }

    /** Returns the store name, or null. */
    public String getStore() {
        return store;
    }

    /** Returns the star rating, or null. */
    public Double getStarRating() {
        return starRating;
    }

    /** Returns the advertiser, or null. */
    public String getAdvertiser() {
        return advertiser;
    }

    /** Returns the main image or video. */
    public MediaContent getMediaContent() {
        return mediaContent;
    }

    /** Releases the ad; a blank ad holds nothing to release. */
    @Override
    public void destroy() {
    }

    @Override
    public String e() {
        return getHeadline();
    }

    @Override
    public String c() {
        return getBody();
    }

    @Override
    public String d() {
        return getCallToAction();
    }

    @Override
    public yj f() {
        return c;
    }

    @Override
    public String g() {
        return getPrice();
    }

    @Override
    public String j() {
        return getStore();
    }

    @Override
    public Double i() {
        return getStarRating();
    }

    @Override
    public String b() {
        return getAdvertiser();
    }

    @Override
    public MediaContent l() {
        return getMediaContent();
    }

    @Override
    public void a() {
        destroy();
    }

    /** An image asset of a native ad. */
    public abstract static class Image {

        /** Returns the image as a drawable. */
        public abstract Drawable getDrawable();
    }

    /**
     * Receives each native ad that an AdLoader loads. Its minified form u2.b_2 has B(ad) for it: a
     * listener implements one of the two, and each default hands on to the other.
     */
    public interface OnNativeAdLoadedListener extends u2.b_2 {
        /** Called on the main thread with a loaded ad. */
        default void onNativeAdLoaded(NativeAd nativeAd) {
            B(nativeAd);
        }

        @Override
        default void B(Rb nativeAd) {
            onNativeAdLoaded((NativeAd) nativeAd);
        }
    }
}
