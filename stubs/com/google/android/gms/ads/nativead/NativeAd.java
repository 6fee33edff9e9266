/*
 * Stand-in for com.google.android.gms.ads.nativead.NativeAd (Google Mobile Ads SDK, not served): a loaded
 * native ad's assets. The stand-in's ads are blank: an empty headline, no optional assets, and media
 * content without video, as a real ad may have.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

public class NativeAd {
    public String headline = "";
    public String body;
    public String callToAction;
    public Image icon;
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
        return icon;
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
    public void destroy() {
    }

    /** An image asset of a native ad. */
    public abstract static class Image {

        /** Returns the image as a drawable. */
        public abstract Drawable getDrawable();
    }

    /** Receives each native ad that an AdLoader loads. */
    public interface OnNativeAdLoadedListener {
        /** Called on the main thread with a loaded ad. */
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
