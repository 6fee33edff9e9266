/*
 * Stand-in for the request converter of Google Mobile Ads (not served) under its minified name, as
 * QuotesAdapter uses it: a(context, request) gives the request that f2.d_2's b.u3 loads.
 */
package l2;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class e1_2 {

    /** Returns request as it is. */
    public static AdRequest a(Context context, G0_2 request) {
        return request;
    }
}
