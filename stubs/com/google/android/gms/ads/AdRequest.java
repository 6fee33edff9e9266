/*
 * Stand-in for com.google.android.gms.ads.AdRequest and its Builder (Google Mobile Ads SDK, not served).
 * A request carries no targeting here; it only marks a load, and keeps the test devices that its builder
 * held: as in the SDK, a new builder starts with the emulators' id among them.
 */
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
    /** The device id of emulators, a test device of every request. */
    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

    /** The ids of the devices that get test ads. */
    public final Set<String> testDevices;

    public AdRequest(Builder builder) {
        this.testDevices = new HashSet<>(builder.testDevices);
    }

    /** Builds an AdRequest: new AdRequest.Builder().build(). */
    public static class Builder {
        /**
         * This builder has only build(); the SDK builder also takes keywords, a content URL and
         * network extras.
         */
        public final Set<String> testDevices = new HashSet<>();

        /** Starts with the emulators' id among the test devices. */
        public Builder() {
            testDevices.add(DEVICE_ID_EMULATOR);
        }

        /** Returns a new request. */
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
