/*
 * Stand-in for com.google.android.gms.ads.nativead.NativeAdView (Google Mobile Ads SDK, not served): the
 * FrameLayout that holds a native ad's views. It keeps the view registered for each asset and the ad set.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public View headlineView;
    public View bodyView;
    public View callToActionView;
    public View iconView;
    public View priceView;
    public View starRatingView;
    public View storeView;
    public View advertiserView;
    public MediaView mediaView;
    public NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Registers the view that shows the headline. */
    public void setHeadlineView(View view) {
        this.headlineView = view;
    }

    /** Returns the view registered for the headline, or null. */
    public View getHeadlineView() {
        return headlineView;
    }

    /** Registers the view that shows the body text. */
    public void setBodyView(View view) {
        this.bodyView = view;
    }

    /** Returns the view registered for the body text, or null. */
    public View getBodyView() {
        return bodyView;
    }

    /** Registers the view that shows the call-to-action. */
    public void setCallToActionView(View view) {
        this.callToActionView = view;
    }

    /** Returns the view registered for the call-to-action, or null. */
    public View getCallToActionView() {
        return callToActionView;
    }

    /** Registers the view that shows the icon. */
    public void setIconView(View view) {
        this.iconView = view;
    }

    /** Returns the view registered for the icon, or null. */
    public View getIconView() {
        return iconView;
    }

    /** Registers the view that shows the price. */
    public void setPriceView(View view) {
        this.priceView = view;
    }

    /** Returns the view registered for the price, or null. */
    public View getPriceView() {
        return priceView;
    }

    /** Registers the view that shows the star rating. */
    public void setStarRatingView(View view) {
        this.starRatingView = view;
    }

    /** Returns the view registered for the star rating, or null. */
    public View getStarRatingView() {
        return starRatingView;
    }

    /** Registers the view that shows the store name. */
    public void setStoreView(View view) {
        this.storeView = view;
    }

    /** Returns the view registered for the store name, or null. */
    public View getStoreView() {
        return storeView;
    }

    /** Registers the view that shows the advertiser. */
    public void setAdvertiserView(View view) {
        this.advertiserView = view;
    }

    /** Returns the view registered for the advertiser, or null. */
    public View getAdvertiserView() {
        return advertiserView;
    }

    /** Registers the view that shows the main image or video. */
    public void setMediaView(MediaView view) {
        this.mediaView = view;
    }

    /** Returns the media view registered, or null. */
    public MediaView getMediaView() {
        return mediaView;
    }

    /** Attaches the ad whose assets the registered views show. */
    public void setNativeAd(NativeAd nativeAd) {
        // Only stored in this stub: unlike the SDK, it attaches no click or impression tracking to
        // the registered views.
        this.nativeAd = nativeAd;
    }
}
