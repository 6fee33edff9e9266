/*
 * Stand-in for com.google.android.gms.ads.nativead.MediaView (Google Mobile Ads SDK, not served): the view
 * that shows a native ad's main image or video. A plain FrameLayout; the blank ads show nothing in it.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {
    public MediaContent mediaContent;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the content to show. */
    public void setMediaContent(MediaContent mediaContent) {
        // Only stored here; unlike the SDK's MediaView, nothing is drawn from it.
        this.mediaContent = mediaContent;
    }
}
