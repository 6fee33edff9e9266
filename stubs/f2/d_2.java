/*
 * Stand-in for com.google.android.gms.ads.AdLoader (Google Mobile Ads SDK, not served) under its minified
 * name, as QuotesAdapter and MainActivity use it: a is the context, b.u3(request, count) =
 * loadAds(request, count) and b.q3(request) = loadAd(request).
 */
package f2;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

public class d_2 extends AdLoader {
    public final Context a;
    /** The loader's remote side. */
    public final Remote b = new Remote();

    public d_2(c_2 builder) {
        super(builder);
        this.a = builder.context;
    }

    /** Loads ads. */
    public class Remote {

        /** loadAds(request, count). */
        public void u3(AdRequest request, int count) throws RemoteException {
            loadAds(request, count);
        }

        /** loadAd(request). */
        public void q3(AdRequest request) throws RemoteException {
            loadAd(request);
        }
    }
}
