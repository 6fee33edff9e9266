/*
 * Stand-in for the native-ad-loaded listener of Google Mobile Ads (not served) under its minified name,
 * as MultiHandler and NativeAdLoadListener implement it: B(ad) is onNativeAdLoaded(ad).
 * NativeAd.OnNativeAdLoadedListener extends it, so a listener implements either name.
 */
package u2;

import com.google.android.gms.internal.ads.Rb;

public interface b_2 {

    /** Called on the main thread with a loaded ad. */
    void B(Rb nativeAd);
}
