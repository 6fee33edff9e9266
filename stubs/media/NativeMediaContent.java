/*
 * Stand-in for the media content of Google Mobile Ads (not served) under the name AdManager uses:
 * MediaContent's superclass. It holds the video controller, and source, the side that answers the
 * queries on it, is the content itself.
 */
package media;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.internal.ads.W8;

import video.VideoState;

public abstract class NativeMediaContent implements W8 {
    /** The controller of the video, present even when there is no video. */
    public final VideoState videoController = new VideoController();
    /** The source of the queries: this content. */
    public final W8 source = this;
}
