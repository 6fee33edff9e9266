/*
 * Stand-in for the media content's source of Google Mobile Ads (not served) under its minified name, as
 * AdManager queries it: e() gives the video controller and l() tells whether there is a video.
 * MediaContent is its own source.
 */
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import video.VideoState;

public interface W8 {

    /** getVideoController(). */
    VideoState e() throws RemoteException;

    /** hasVideoContent(). */
    boolean l() throws RemoteException;
}
