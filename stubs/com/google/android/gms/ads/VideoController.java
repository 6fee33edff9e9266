/*
 * Stand-in for com.google.android.gms.ads.VideoController (Google Mobile Ads SDK, not served). The blank
 * ads have no video, so the callbacks are kept but never called.
 */
package com.google.android.gms.ads;

public class VideoController {
    public VideoLifecycleCallbacks videoLifecycleCallbacks;

    /** Sets the callbacks told of the video's playback events. */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.videoLifecycleCallbacks = callbacks;
    }

    /** The video playback events. Every method does nothing unless overridden. */
    public abstract static class VideoLifecycleCallbacks {

        /** Called when the video has played to its end. */
        public void onVideoEnd() {
        }
    }
}
