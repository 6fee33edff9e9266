/*
 * Stand-in for com.google.android.gms.ads.MediaContent (Google Mobile Ads SDK, not served): a native ad's
 * main image or video. The blank native ad's media content has no video.
 */
package com.google.android.gms.ads;

public class MediaContent {
    /** The controller of the video, present even when there is no video. */
    public final VideoController videoController = new VideoController();
    public boolean hasVideo;

    /** Returns the controller of the video, present even when there is no video. */
    public VideoController getVideoController() {
        return videoController;
    }

    /** Tells whether the content holds a video. */
    public boolean hasVideoContent() {
        return hasVideo;
    }
}
