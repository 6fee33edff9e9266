/*
 * Stand-in for com.google.android.ump.ConsentRequestParameters (UMP consent SDK, not served) under its
 * minified name, as MainActivity makes it: new f_2(kind) = new ConsentRequestParameters.Builder().build();
 * kind is the minifier's constructor tag and selects nothing here.
 */
package P4;

import com.google.android.ump.ConsentRequestParameters;

public class f_2 extends ConsentRequestParameters {

    public f_2(int kind) {
        super(new ConsentRequestParameters.Builder());
    }
}
