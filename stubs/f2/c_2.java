/*
 * Stand-in for com.google.android.gms.ads.AdLoader.Builder (Google Mobile Ads SDK, not served) under its
 * minified name, as QuotesAdapter and MainActivity build it: b(listener) = forNativeAd, c(listener) =
 * withAdListener, b.C0(options) sets the native ad options, a() = build().
 */
package f2;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.internal.ads.R8;

public class c_2 extends AdLoader.Builder {
    /** The builder's remote side. */
    public final Remote b = new Remote();

    public c_2(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    /** forNativeAd(listener). */
    public c_2 b(NativeAd.OnNativeAdLoadedListener listener) {
        forNativeAd(listener);
        return this;
    }

    /** withAdListener(listener). */
    public c_2 c(AdListener listener) {
        withAdListener(listener);
        return this;
    }

    /** build(). */
    public d_2 a() {
        return new d_2(this);
    }

    /** Takes the native ad options. */
    public class Remote {

        /** Sets the native ad options, with the video options that options carries, if any. */
        public void C0(R8 options) throws RemoteException {
            NativeAdOptions.Builder builder = new NativeAdOptions.Builder();
            if (options.f != null) {
                builder.setVideoOptions(options.f.a);
            }
            withNativeAdOptions(builder.build());
        }
    }
}
