/*
 * Stand-in for the Analytics "log event" call under its minified name, which AppUtils builds and
 * hands to j0_2.c: running it records the event in FirebaseAnalytics.loggedEvents.
 */
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class e0_2 implements Runnable {
    public final j0_2 client;
    public final String origin;
    public final String name;
    public final Bundle params;
    public final boolean flag;

    public e0_2(j0_2 client, String origin, String name, Bundle params, boolean flag) {
        this.client = client;
        this.origin = origin;
        this.name = name;
        this.params = params;
        this.flag = flag;
    }

    /**
     * Records the event with a copy of its parameters.
     */
    @Override
    public void run() {
        FirebaseAnalytics.loggedEvents.add(new FirebaseAnalytics.LoggedEvent(name, params == null ? new Bundle() : new Bundle(params)));
    }
}
