/*
 * Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK, not served) under its minified
 * name, as MainActivity holds its banner: the AdView itself, whose a(), c() and d() are destroy, pause
 * and resume.
 */
package f2;

import android.content.Context;

import com.google.android.gms.ads.AdView;

public class g_2 extends AdView {

    public g_2(Context context) {
        super(context);
    }
}
