/*
 * Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK, not served): a banner view. It is
 * a plain FrameLayout that can be added to layouts or inflated from XML; a load completes with a blank ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public String adUnitId;
    public AdSize adSize;
    public AdListener adListener;
    public boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the ad unit that loads are made for. */
    public void setAdUnitId(String adUnitId) {
        // Can be set again here; the SDK throws IllegalStateException when the ad unit is set a
        // second time.
        this.adUnitId = adUnitId;
    }

    /** Returns the ad unit, or null when none has been set. */
    public String getAdUnitId() {
        return adUnitId;
    }

    /** Sets the banner size. */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Returns the banner size, or null when none has been set. */
    public AdSize getAdSize() {
        return adSize;
    }

    /** Sets the listener told of load events; it may be set after loadAd, as it is read when the load ends. */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads a blank ad: on the main looper the listener, if any, gets onAdLoaded, unless the view has
     * been destroyed by then. Nothing contacts a network.
     */
    public void loadAd(AdRequest request) {
        // Loads even with no ad unit or size set, which the SDK rejects with
        // IllegalStateException.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /** Stops the view: pending loads report nothing. */
    public void destroy() {
        destroyed = true;
    }

    /** Pauses the view; a blank ad has nothing to pause. */
    public void pause() {
    }

    /** Resumes the view; a blank ad has nothing to resume. */
    public void resume() {
    }
}
