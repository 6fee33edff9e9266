/*
 * Stand-in for com.google.android.gms.ads.AdRequest.Builder (Google Mobile Ads SDK, not served) under its
 * minified name, as QuotesAdapter fills it: d holds the test device ids.
 */
package l2;

import com.google.android.gms.ads.AdRequest;

import java.util.HashSet;

public class F0_2 extends AdRequest.Builder {
    public final HashSet d = new HashSet();
}
