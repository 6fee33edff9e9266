/*
 * Stand-in for com.google.android.gms.ads.VideoOptions and its Builder (Google Mobile Ads SDK, not
 * served): the video settings of a native ad request.
 */
package com.google.android.gms.ads;

public class VideoOptions {
    public final boolean startMuted;

    public VideoOptions(Builder builder) {
        this.startMuted = builder.startMuted;
    }

    /** Builds VideoOptions. */
    public static class Builder {
        public boolean startMuted = true;

        /** Sets whether videos start without sound. */
        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        /** Returns the options. */
        public VideoOptions build() {
            return new VideoOptions(this);
        }
    }
}
