/*
 * Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK, not served) under its minified
 * name: new G0_2(builder) = builder.build().
 */
package l2;

import com.google.android.gms.ads.AdRequest;

public class G0_2 extends AdRequest {

    public G0_2(F0_2 builder) {
        super(builder);
    }
}
