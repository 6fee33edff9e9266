/*
 * Stand-in for the UMP consent SDK's provider of the consent information (not served) under its minified
 * name, as MainActivity reads W2.b_2's A: a() = UserMessagingPlatform.getConsentInformation(context).
 */
package W2;

import com.google.android.ump.UserMessagingPlatform;

public class M {
    public final b_2 holder;

    public M(b_2 holder) {
        this.holder = holder;
    }

    /** Returns the process's one consent information. */
    public Object a() {
        return UserMessagingPlatform.getConsentInformation(holder.context);
    }
}
