/*
 * Stand-in for com.google.android.gms.ads.nativead.NativeAdOptions and its Builder (Google Mobile Ads SDK,
 * not served): the settings of a native ad request.
 */
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    public final VideoOptions videoOptions;

    public NativeAdOptions(Builder builder) {
        this.videoOptions = builder.videoOptions;
    }

    /** Builds NativeAdOptions. */
    public static class Builder {
        public VideoOptions videoOptions;

        /** Sets the video settings. */
        public Builder setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        /** Returns the options. */
        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
