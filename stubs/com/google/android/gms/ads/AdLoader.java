/*
 * Stand-in for com.google.android.gms.ads.AdLoader and its Builder (Google Mobile Ads SDK, not served):
 * loads native ads. Each load completes on the main looper with a blank NativeAd.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    public final Context context;
    public final String adUnitId;
    public final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    public final AdListener adListener;
    /**
     * Options are kept but never read here, while the SDK applies them to the ads it loads.
     */
    public final NativeAdOptions nativeAdOptions;
    /** Ads requested and not yet handed to the listener. */
    public int pending;

    public AdLoader(Builder builder) {
        this.context = builder.context;
        this.adUnitId = builder.adUnitId;
        this.nativeAdListener = builder.nativeAdListener;
        this.adListener = builder.adListener;
        this.nativeAdOptions = builder.nativeAdOptions;
    }

    /** Loads one native ad. */
    public void loadAd(AdRequest request) {
        loadAds(request, 1);
    }

    /**
     * Loads count native ads: each is handed to the native-ad listener in its own message on the main
     * looper, and isLoading() is false by the time the last one is handed over. Nothing contacts a
     * network.
     */
    public void loadAds(AdRequest request, int count) {
        // The request is ignored and every load succeeds; in the SDK a load can fail and the
        // builder's ad listener then gets onAdFailedToLoad, which this stub never calls.
        Handler handler = new Handler(Looper.getMainLooper());
        for (int i = 0; i < count; i++) {
            pending++;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pending--;
                    if (nativeAdListener != null) {
                        nativeAdListener.onNativeAdLoaded(new NativeAd());
                    }
                }
            });
        }
    }

    /** Tells whether requested ads are still to come. */
    public boolean isLoading() {
        return pending > 0;
    }

    /** Builds an AdLoader for one ad unit. */
    public static class Builder {
        public final Context context;
        public final String adUnitId;
        public NativeAd.OnNativeAdLoadedListener nativeAdListener;
        public AdListener adListener;
        public NativeAdOptions nativeAdOptions;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        /** Sets the listener that receives each loaded native ad. */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        /** Sets the listener told of load events. */
        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /** Sets the native ad options. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.nativeAdOptions = options;
            return this;
        }

        /** Returns the loader. */
        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
