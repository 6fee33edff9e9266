/*
 * Stand-in for the Analytics measurement client under its minified name (FirebaseAnalytics.a),
 * which AppUtils calls directly: c(call) runs one measurement call.
 */
package com.google.android.gms.internal.measurement;

public class j0_2 {

    /**
     * Runs a measurement call, here at once on the caller's thread.
     */
    public void c(Runnable call) {
        call.run();
    }
}
