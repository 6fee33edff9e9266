/*
 * Stand-in for com.google.android.ump.ConsentInformation (UMP consent SDK, not served) under its minified
 * name, as MainActivity holds it: the consent information itself, which UserMessagingPlatform makes. b is
 * its holder, c the lock of d, set once an update has been requested, and a() = canRequestAds().
 */
package W2;

import com.google.android.ump.ConsentInformation;

public class S_2 extends ConsentInformation {
    public final b_2 b;
    public final Object c = new Object();
    public boolean d;

    public S_2(b_2 b) {
        this.b = b;
    }

    /** canRequestAds(). */
    public boolean a() {
        return canRequestAds();
    }
}
