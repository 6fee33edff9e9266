package app.ads;

import com.google.android.gms.ads.VideoController;

/**
 * Video events of a native ad's media; the app needs no action on them, the default callbacks are
 * kept.
 */
public final class VideoLifecycleListener extends VideoController.VideoLifecycleCallbacks {
}
