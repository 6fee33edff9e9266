/*
 * Stand-in for the video options parcel of Google Mobile Ads (not served) under its minified name, as
 * MainActivity wraps its VideoOptions for the native ad options (R8).
 */
package l2;

import com.google.android.gms.ads.VideoOptions;

public class a1_2 {
    public final VideoOptions a;

    public a1_2(VideoOptions options) {
        this.a = options;
    }
}
