/*
 * Stand-in for com.google.android.gms.ads.MediaContent (Google Mobile Ads SDK, not served): a native ad's
 * main image or video. The blank native ad's media content has no video. Its minified superclass
 * media.NativeMediaContent holds the controller and names the content as its own source (W8): e() and
 * l() are the public getters.
 */
package com.google.android.gms.ads;

import media.NativeMediaContent;

public class MediaContent extends NativeMediaContent {
    public boolean hasVideo;

    /** Returns the controller of the video, present even when there is no video. */
    public VideoController getVideoController() {
        return (VideoController) videoController;
    }

    /** Tells whether the content holds a video. */
    public boolean hasVideoContent() {
        return hasVideo;
    }

    /** getVideoController(). */
    @Override
    public VideoController e() {
        return getVideoController();
    }

    /** hasVideoContent(). */
    @Override
    public boolean l() {
        return hasVideoContent();
    }
}
