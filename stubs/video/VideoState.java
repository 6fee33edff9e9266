/*
 * Stand-in for the video controller of Google Mobile Ads (not served) under the name AdManager uses:
 * VideoController's superclass. setLifecycleListener is setVideoLifecycleCallbacks; attach takes the
 * controller on the ad's side that this one drives.
 */
package video;

import com.google.android.gms.ads.VideoController;

public abstract class VideoState {
    /** The controller attached with attach, or null. */
    public VideoState remote;

    /** Sets the callbacks told of the video's playback events. */
    public abstract void setVideoLifecycleCallbacks(VideoController.VideoLifecycleCallbacks callbacks);

    /** setVideoLifecycleCallbacks(callbacks). */
    public void setLifecycleListener(VideoController.VideoLifecycleCallbacks callbacks) {
        setVideoLifecycleCallbacks(callbacks);
    }

    /** Attaches the ad's controller; the blank ads' media content hands back this same one. */
    public void attach(VideoState remote) {
        this.remote = remote;
    }
}
